/*
 * Scans a QR code from the camera preview and returns its text. The surface callback opens the
 * camera once the preview surface exists, onResume reopens it if the surface is still alive, and
 * onPause releases it. Each preview frame goes to onPreviewFrame, which returns the first decoded
 * text under RESULT with RESULT_OK and finishes. The back button finishes without a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iflytek.classroomattendance.R;
import com.iflytek.core.base.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码：预览帧中解出的文字以 RESULT 返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String RESULT = "result";
    private Camera mCamera;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; onResume checks it before
     * starting the camera.
     */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHolder != null) startCamera();
    }

    private void startCamera() {
        // surfaceCreated and onResume can both run after a pause, so this keeps the camera from
        // being opened twice.
        if (mCamera != null) return;
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any failure (camera busy, no camera, bad surface) releases what was opened and
            // leaves mCamera null, so a later onResume can try again.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (mCamera == null) return;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The luminance source reads only the first width*height bytes, which in the default
            // NV21 frame are the luminance plane; the crop is the whole frame.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // Stopping before finish ends frame delivery, so a later frame cannot decode again and
            // replace the result.
            stopCamera();
            setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }
}
