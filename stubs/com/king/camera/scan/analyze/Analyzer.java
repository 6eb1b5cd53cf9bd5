// Stand-in for com.king.camera.scan.analyze.Analyzer (ZXingLite's camera-scan module, served by no
// registry Maven can reach): looks for a result in one camera frame.
package com.king.camera.scan.analyze;

import com.king.camera.scan.AnalyzeResult;

/**
 * The parameters differ from the library, whose Analyzer takes a CameraX ImageProxy and reports
 * through a listener; this one takes the luminance plane and returns the result.
 */
public interface Analyzer<T> {
    /**
     * @param luminance the frame's luminance (Y) plane, one byte a pixel, row after row
     * @return what was found, or null when the frame holds nothing
     */
    AnalyzeResult<T> analyze(byte[] luminance, int width, int height);
}
