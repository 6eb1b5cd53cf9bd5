// Stand-in for com.king.zxing.analyze.MultiFormatAnalyzer (ZXingLite, served by no registry Maven can
// reach): decodes a frame's luminance with zxing's MultiFormatReader, within the DecodeConfig's scan
// area and formats.
package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer<Result> {
    private final DecodeConfig config;
    private final MultiFormatReader reader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config == null ? new DecodeConfig() : config;
        reader.setHints(this.config.getHints());
    }

    @Override
    public synchronized AnalyzeResult<Result> analyze(byte[] luminance, int width, int height) {
        if (luminance == null || width <= 0 || height <= 0 || luminance.length < width * height) {
            return null;
        }
        float ratio = config.getAreaRectRatio();
        int size = ratio > 0 && ratio < 1 ? (int) (Math.min(width, height) * ratio) : 0;
        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (size > 0 || config.getAreaRectHorizontalOffset() != 0 || config.getAreaRectVerticalOffset() != 0) {
            areaWidth = size > 0 ? size : width;
            areaHeight = size > 0 ? size : height;
            left = clamp((width - areaWidth) / 2 + config.getAreaRectHorizontalOffset(), 0, width - areaWidth);
            top = clamp((height - areaHeight) / 2 + config.getAreaRectVerticalOffset(), 0, height - areaHeight);
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, left, top, areaWidth, areaHeight, false);
        Result result = decode(new BinaryBitmap(new HybridBinarizer(source)));
        if (result == null && config.isMultiAnalysis()) {
            result = decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            if (result == null) {
                result = decode(new BinaryBitmap(new HybridBinarizer(source.invert())));
            }
        }
        return result == null ? null : new AnalyzeResult<>(result);
    }

    private Result decode(BinaryBitmap bitmap) {
        try {
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
