// Stand-in for com.king.camera.scan.CameraScan (ZXingLite's camera-scan module, served by no registry
// Maven can reach). The library drives the camera through CameraX, which is not on the class path
// either, so this stand-in opens no camera: startCamera() reports that none started and the torch
// stays off. The rest is the scan pipeline: a frame's luminance handed to analyzeFrame() goes through
// the analyzer while analysis is on, and a result is reported (with a short vibration if set).
package com.king.camera.scan;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.king.camera.scan.analyze.Analyzer;

public class CameraScan<T> {
    /** Intent extra that holds the scanned text. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private volatile boolean analyzeImage = true;
    private boolean vibrate;
    private boolean needAutoZoom;
    private boolean torchEnabled;
    private boolean cameraStarted;

    public CameraScan(Context context) {
        this.context = context;
    }

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);
    }

    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * false stops frames from being analysed (e.g. once a result was taken).
     */
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        analyzeImage = analyze;
        return this;
    }

    /**
     * Vibrate briefly when a result is found.
     */
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Zoom in on small codes; with no camera there is nothing to zoom.
     */
    public CameraScan<T> setNeedAutoZoom(boolean needAutoZoom) {
        this.needAutoZoom = needAutoZoom;
        return this;
    }

    /**
     * Starts the camera preview. No camera is driven here, so none starts: returns false.
     */
    public boolean startCamera() {
        cameraStarted = false;
        return false;
    }

    /**
     * The torch is part of the camera: it can only be on while the camera runs.
     */
    public void enableTorch(boolean enable) {
        torchEnabled = enable && cameraStarted;
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    /**
     * Where a camera source passes each frame; the result, if any, is reported on the main thread.
     */
    public void analyzeFrame(byte[] luminance, int width, int height) {
        Analyzer<T> a = analyzer;
        if (!analyzeImage || a == null) {
            return;
        }
        AnalyzeResult<T> result = a.analyze(luminance, width, height);
        if (result == null || result.getResult() == null) {
            return;
        }
        mainHandler.post(() -> {
            OnScanResultCallback<T> cb = callback;
            if (!analyzeImage || cb == null) {
                return;
            }
            if (vibrate) {
                vibrate();
            }
            cb.onScanResultCallback(result);
        });
    }

    @SuppressWarnings("deprecation")
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(150);
            }
        } catch (SecurityException ignored) {
            // no VIBRATE permission
        }
    }

    /**
     * Stops analysis and drops the analyzer and callback.
     */
    public void release() {
        analyzeImage = false;
        torchEnabled = false;
        cameraStarted = false;
        analyzer = null;
        callback = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
