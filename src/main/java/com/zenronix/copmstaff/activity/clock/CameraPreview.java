package com.zenronix.copmstaff.activity.clock;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zenronix.copmstaff.util.LogUtils;

import java.util.List;

/**
 * 相机预览。The camera belongs to the caller, which opens and releases it: the preview only starts
 * and stops it with its surface, so a hidden preview (photo shown) can be shown again on the same
 * camera. Sizes: the preview size closest to the layout's shape, the picture width closest to 1920
 * (the size BitmapManager draws its watermark for).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private final Camera mCamera;
    private final FrameLayout mLayout;
    private int mCameraId;

    public CameraPreview(Context context, Camera camera, FrameLayout layout) {
        super(context);
        mCamera = camera;
        mLayout = layout;
        getHolder().addCallback(this);
    }

    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    /**
     * 设备上是否有该摄像头
     */
    public boolean isSupport(int cameraId) {
        return cameraId >= 0 && cameraId < Camera.getNumberOfCameras();
    }

    public int getMaxZoom() {
        Camera.Parameters parameters = mCamera.getParameters();
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    public void setZoom(int zoom) {
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = mCamera.getParameters();
            // The camera's sizes are landscape, the layout portrait.
            Camera.Size preview = closest(parameters.getSupportedPreviewSizes(),
                    (float) mLayout.getHeight() / Math.max(1, mLayout.getWidth()), 0);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = closest(parameters.getSupportedPictureSizes(), 0, 1920);
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtils.d(TAG, "预览失败：" + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // the camera was already released (camera switched)
        }
    }

    /** Portrait screen: the sensor's mounting angle, mirrored back for a front camera. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation % 360;
    }

    /** By aspect ratio when ratio > 0, else by width. */
    private Camera.Size closest(List<Camera.Size> sizes, float ratio, int width) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            float diff = ratio > 0 ? Math.abs((float) size.width / size.height - ratio) : Math.abs(size.width - width);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
