// Stand-in for com.king.zxing.DecodeConfig (ZXingLite, served by no registry Maven can reach): what
// MultiFormatAnalyzer decodes and where in the frame.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class DecodeConfig {
    private Collection<BarcodeFormat> formats;
    private boolean multiAnalysis = true;
    private float areaRectRatio = 1f;
    private int areaRectVerticalOffset;
    private int areaRectHorizontalOffset;

    /**
     * Formats to decode; null (the default) decodes every format zxing knows.
     */
    public DecodeConfig setFormat(Collection<BarcodeFormat> formats) {
        this.formats = formats == null ? null : new ArrayList<>(formats);
        return this;
    }

    /**
     * true (the default): when the first pass finds nothing, the frame is tried again with a second
     * binarizer and inverted (light code on dark ground).
     */
    public DecodeConfig setMultiAnalysis(boolean multiAnalysis) {
        this.multiAnalysis = multiAnalysis;
        return this;
    }

    /**
     * Side of the square scan area as a share of the frame's shorter side, 0 < ratio <= 1; 1 (the
     * default) with no offsets scans the whole frame.
     */
    public DecodeConfig setAreaRectRatio(float ratio) {
        this.areaRectRatio = ratio;
        return this;
    }

    /** Pixels the scan area is moved down from the centre (negative: up). */
    public DecodeConfig setAreaRectVerticalOffset(int offset) {
        this.areaRectVerticalOffset = offset;
        return this;
    }

    /** Pixels the scan area is moved right from the centre (negative: left). */
    public DecodeConfig setAreaRectHorizontalOffset(int offset) {
        this.areaRectHorizontalOffset = offset;
        return this;
    }

    public boolean isMultiAnalysis() {
        return multiAnalysis;
    }

    public float getAreaRectRatio() {
        return areaRectRatio;
    }

    public int getAreaRectVerticalOffset() {
        return areaRectVerticalOffset;
    }

    public int getAreaRectHorizontalOffset() {
        return areaRectHorizontalOffset;
    }

    /**
     * zxing decode hints for these settings.
     */
    public Map<DecodeHintType, Object> getHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }
}
