/*
 * Scans QR codes from the live camera preview. The camera opens when the preview surface is
 * created and is released when the surface is destroyed. Each preview frame goes to a single
 * background thread, and the decoding flag keeps at most one frame in flight. A frame without a
 * code clears the flag so the next frame is tried, while a hit posts the result to the UI thread
 * and finishes the activity.
 */
package com.zenronix.copmstaff.activity.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.youth.xframe.widget.XToast;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描二维码：相机预览的画面在解码线程里用zxing识别，读到第一个二维码即以 RESULT_OK 返回 codedContent；返回键取消
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private Camera camera;
    /**
     * One worker thread, so frames are decoded in order and never in parallel.
     */
    private final ExecutorService decodeThread = Executors.newSingleThreadExecutor();
    /** 正在解码一帧或已读到结果时，不再取新的画面 */
    private volatile boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview, and the frame data keeps the sensor's
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, "打开相机失败:" + e.getMessage());
            XToast.error("无法打开相机");
            // Without a camera there is nothing to scan, so the screen closes right away.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is removed before stopping, so no frames arrive for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        // Set before the hand-off, so frames arriving meanwhile are dropped. It stays true after a
        // hit, so no second result is delivered.
        decoding = true;
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeThread.execute(() -> decode(data, size.width, size.height));
    }

    private void decode(byte[] data, int width, int height) {
        // The default NV21 preview begins with the full luminance plane, which is all the reader
        // needs. The whole frame is used, with no crop.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            LogUtils.d(TAG, "扫码结果:" + result.getText());
            // setResult and finish run on the UI thread.
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra("codedContent", result.getText()));
                finish();
            });
        } catch (ReaderException e) {
            // 这一帧里没有二维码，等下一帧
            decoding = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the worker and drops any queued frame when the activity goes away.
        decodeThread.shutdownNow();
        super.onDestroy();
    }
}
