// Stand-in for com.king.zxing.BarcodeCameraScanActivity (ZXingLite, served by no registry Maven can
// reach): the base of a barcode scan screen and its overridable hooks. onCreate sets the layout (unless
// isContentView() says the subclass did), then initUI() wires the flashlight button, builds the
// CameraScan, lets initCameraScan() configure it with createAnalyzer() and the result callback, and
// starts the camera. No camera is driven here (see CameraScan), so the screen opens, says that the
// camera could not be opened, and waits until it is left.
package com.king.zxing;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;

public abstract class BarcodeCameraScanActivity extends AppCompatActivity {
    private CameraScan<Result> cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isContentView()) {
            setContentView(getLayoutId());
        }
        initUI();
    }

    /**
     * true: onCreate sets getLayoutId() as the content view; false: the subclass set it itself.
     */
    public boolean isContentView() {
        return true;
    }

    public abstract int getLayoutId();

    /**
     * Id of the flashlight button in the layout, View.NO_ID for none.
     */
    public int getFlashlightId() {
        return View.NO_ID;
    }

    public void initUI() {
        int flashlightId = getFlashlightId();
        if (flashlightId != View.NO_ID) {
            View flashlight = findViewById(flashlightId);
            if (flashlight != null) {
                flashlight.setOnClickListener(v -> onClickFlashlight());
            }
        }
        cameraScan = new CameraScan<>(this);
        initCameraScan(cameraScan);
        startCamera();
    }

    public void initCameraScan(CameraScan<Result> cameraScan) {
        cameraScan.setAnalyzer(createAnalyzer()).setOnScanResultCallback(this::onScanResultCallback);
    }

    public abstract Analyzer<Result> createAnalyzer();

    public abstract void onScanResultCallback(AnalyzeResult<Result> result);

    public CameraScan<Result> getCameraScan() {
        return cameraScan;
    }

    /**
     * Switches the torch.
     */
    protected void onClickFlashlight() {
        if (cameraScan != null) {
            cameraScan.enableTorch(!cameraScan.isTorchEnabled());
        }
    }

    /**
     * Unlike the library, which checks for the CAMERA permission and requests it when missing,
     * this asks for no permission and shows a toast whenever startCamera() gives false.
     */
    public void startCamera() {
        if (cameraScan != null && !cameraScan.startCamera()) {
            Toast.makeText(this, "无法打开相机，不能扫描二维码", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (cameraScan != null) {
            cameraScan.release();
        }
        super.onDestroy();
    }
}
