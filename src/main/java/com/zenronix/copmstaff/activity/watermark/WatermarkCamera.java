/*
 * Runs a full-screen camera screen: a live preview with an overlay view on top, plus buttons for
 * zoom, camera switching, flash and discarding a shown photo. onResume opens the camera with the
 * current id and rebuilds the preview layout around it. onPause stops and releases the camera and
 * sets mCamera to null. A single click handler routes each button to its method. Flags for zoom,
 * flash, focusing and photo-taken live in fields that these handlers read and reset.
 */
package com.zenronix.copmstaff.activity.watermark;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.activity.clock.CameraPreview;
import com.zenronix.copmstaff.activity.clock.OverCameraView;

import java.io.File;

public class WatermarkCamera extends BaseActivity implements View.OnClickListener {

    private FrameLayout mPreviewLayout;

    private Button button_capture;

    private ImageView switch_flash, photo_preview, overturn_camera, close;

    private TextView save, delete, photograph;

    private ConstraintLayout camear_function, ll_clock_message;

    /**
     * isFlashing is toggled by switchFlash, isTakePhoto is cleared when a photo is discarded, and
     * isFoucing is cleared when autofocus completes.
     */
    private boolean isFlashing, isTakePhoto, isFoucing;

    /**
     * Starts on the back-facing camera; switchCamera advances this id modulo the device's camera
     * count.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Camera mCamera;

    private OverCameraView mOverCameraView;

    private CameraPreview cameraPreview;

    private Runnable mRunnable;

    /**
     * Tracks whether the preview is zoomed, and is kept in step with the "1.0X"/"2.0X" label on
     * button_capture.
     */
    private boolean isZoom = false;

    private File mFile;

    /**
     * Created with the activity, so it posts to the main thread; here it is only used to cancel
     * mRunnable.
     */
    private Handler mHandler = new Handler();

    /**
     * When focusing finishes, the focusing state is cleared in both the activity and the overlay,
     * the touch-focus rectangle is hidden, and any pending mRunnable is cancelled.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFoucing = false;
            mOverCameraView.setFoucuing(false);
            mOverCameraView.disDrawTouchFocusRect();
            mHandler.removeCallbacks(mRunnable);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.watermark_camera_activity);
        initview();
        initStatusBar();



    }

    private void initview() {
        mPreviewLayout = findViewById(R.id.camera_preview_layout);
        camear_function = findViewById(R.id.camear_function);
        button_capture = findViewById(R.id.button_capture);
        switch_flash = findViewById(R.id.switch_flash);
        photo_preview = findViewById(R.id.photo_preview);
        overturn_camera = findViewById(R.id.overturn_camera);
        ll_clock_message = findViewById(R.id.ll_clock_message);
        save = findViewById(R.id.save);
        delete = findViewById(R.id.delete);
        photograph = findViewById(R.id.photograph);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        delete.setOnClickListener(this);
        button_capture.setOnClickListener(this);
        switch_flash.setOnClickListener(this);
        save.setOnClickListener(this);
        overturn_camera.setOnClickListener(this);
    }


    private void openCamera() {
        // The overlay view is reused across reopenings, so it must be detached first; adding a
        // view that already has a parent throws.
        mPreviewLayout.removeAllViews();

        mCamera = Camera.open(mCameraId);
        // A new preview is built each time because it is bound to the newly opened Camera
        // instance.
        cameraPreview = new CameraPreview(this, mCamera, mPreviewLayout);
        cameraPreview.setCameraId(mCameraId);
        if (mOverCameraView == null) {
            mOverCameraView = new OverCameraView(this);
        }

        // The preview is added before the overlay, so the overlay is drawn above it in the
        // FrameLayout.
        mPreviewLayout.addView(cameraPreview);
        mPreviewLayout.addView(mOverCameraView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening on every resume pairs with the release in onPause.
        openCamera();

    }

    // The camera is released while the screen is not shown; onResume opens it again.
    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.close:
                finish();
                break;
            //切换变焦
            case R.id.button_capture:
                onClickZoom();
                break;
            //取消保存
            case R.id.delete:
                cancleSavePhoto();
                break;
            //转动摄像头
            case R.id.overturn_camera:
                switchCamera();
                break;
            //切换闪光灯
            case R.id.switch_flash:
                switchFlash();
                break;

        }
    }

    /**
     * Brings back the capture controls, deletes the photo file, hides the photo preview and its
     * save and delete buttons, then restarts the live preview.
     */
    private void cancleSavePhoto() {
        camear_function.setVisibility(View.VISIBLE);
        ll_clock_message.setVisibility(View.VISIBLE);
        photograph.setVisibility(View.VISIBLE);

        if (mFile.exists()) {
            mFile.delete();
        }

        photo_preview.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        mCamera.startPreview();
        isTakePhoto = false;
        return;
    }

    private void switchCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before release, so no frames reach the camera once
            // it is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mHandler.removeCallbacks(mRunnable);
        }
        // With two cameras, id 0 becomes 1 and 1 becomes 0; with three cameras, id 2 wraps to 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        // The new camera is opened only when the preview reports this id as supported.
        if (cameraPreview.isSupport(mCameraId)) {
            try {
                // The zoom state and label go back to unzoomed for the newly opened camera.
                isZoom = false;
                button_capture.setText("1.0X");
                openCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void switchFlash() {
        isFlashing = !isFlashing;
        switch_flash.setImageResource(isFlashing ? R.drawable.flash_on : R.drawable.flash_off);
    }

    private void onClickZoom() {
        // Zoom toggles between 0 and a quarter of the maximum using integer division, so a max of
        // 60 gives 15 and a max of 3 gives 0.
        int maxZoom = cameraPreview.getMaxZoom();
        if (!isZoom) {
            cameraPreview.setZoom(maxZoom / 4);
            isZoom = true;
            button_capture.setText("2.0X");
        } else {
            cameraPreview.setZoom(0);
            isZoom = false;
            button_capture.setText("1.0X");
        }
    }

    /*
     * 初始化状态栏
     * */
    private void initStatusBar() {
        // Makes the status bar transparent without fitting the layout to system windows, and sets
        // a white navigation bar with dark icons.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).navigationBarColor(R.color.white).navigationBarDarkIcon(true).fullScreen(false).init();
    }

}
