// Stand-in for com.king.camera.scan.AnalyzeResult (ZXingLite's camera-scan module, served by no
// registry Maven can reach): the result an Analyzer found in one frame.
package com.king.camera.scan;

public class AnalyzeResult<T> {
    private final T result;

    public AnalyzeResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
