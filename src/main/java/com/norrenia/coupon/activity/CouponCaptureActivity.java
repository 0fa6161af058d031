/*
 * Reads a coupon code with the camera and returns it to the caller. The camera is opened in
 * onResume and released in onPause. The preview starts once both the camera and the preview
 * surface exist, whichever comes second. A preview frame goes to the zbar decoder only when no
 * decode is in flight, and a non-empty decode result sets RESULT_OK and finishes.
 */
package com.norrenia.coupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.znq.zbarcode.utils.DecodeUtils;
import com.znq.zbarcode.utils.ProcessDataTask;

import java.io.IOException;

/**
 * Scans a coupon's code: the camera's preview frames go one at a time to the zbar decoder, and the
 * first code read goes back as "coupon_code" with RESULT_OK. When the camera can't be used the
 * scan ends with RESULT_SCAN_FAILED.
 */
public class CouponCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        ProcessDataTask.DecodeListener {
    public static final int RESULT_SCAN_FAILED = 1002;

    private Camera camera;
    private boolean decoding;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            failed();
            return;
        }
        camera.setPreviewCallback(this);
        // A surface that survived a pause gets no new surfaceCreated call, so the preview is
        // started from here instead.
        if (surfaceHolder != null) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview callback is cleared before release, so no frame is handed over for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            failed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a decode runs are dropped rather than queued.
        if (decoding) {
            return;
        }
        decoding = true;
        Camera.Size size = camera.getParameters().getPreviewSize();
        DecodeUtils.getInstance().decodeData(data, size.width, size.height, this);
    }

    @Override
    public void decodeResult(String result) {
        // Cleared even on an empty result, so the next frame is tried.
        decoding = false;
        if (!TextUtils.isEmpty(result) && !isFinishing()) {
            setResult(RESULT_OK, new Intent().putExtra("coupon_code", result));
            finish();
        }
    }

    private void failed() {
        setResult(RESULT_SCAN_FAILED);
        finish();
    }
}
