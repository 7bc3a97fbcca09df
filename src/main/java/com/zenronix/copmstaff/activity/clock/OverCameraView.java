/*
 * Draws a tap-to-focus square over the camera preview and drives the focus. setTouchFoucusRect
 * places the square, converts it to a camera focus area and starts autofocus. setFoucuing and
 * disDrawTouchFocusRect let the caller recolour or remove the square once focusing ends. The
 * square is green while focusing and white otherwise.
 */
package com.zenronix.copmstaff.activity.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import java.util.Collections;

/**
 * 预览上层：点击对焦时画出对焦框，并让相机对焦该区域。
 */
public class OverCameraView extends View {

    private final Paint mPaint = new Paint();
    private Rect mTouchFocusRect;
    /**
     * Chooses the square's colour in onDraw, and each new tap sets it true.
     */
    private boolean isFoucuing;

    public OverCameraView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SystemUtil.dp2px(context, 1));
        mPaint.setColor(Color.GREEN);
    }

    /**
     * 在 (x, y) 处画对焦框，并以该区域对焦；对焦结束时 callback 被调用。
     */
    public void setTouchFoucusRect(Camera camera, Camera.AutoFocusCallback autoFocusCallback, float x, float y) {
        // The square is 70dp on a side, centred on the tap.
        int half = SystemUtil.dp2px(getContext(), 35);
        mTouchFocusRect = new Rect((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        isFoucuing = true;
        invalidate();
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // View coordinates to the camera's -1000..1000 area.
                int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
                // Example: a 1080-wide view and a left edge of 500 give 500*2000/1080 = 925, minus
                // 1000 = -75. Edges that fall outside the view, as after a tap near the border, go
                // past ±1000 and are clamped.
                Rect area = new Rect(clamp(mTouchFocusRect.left * 2000 / w - 1000), clamp(mTouchFocusRect.top * 2000 / h - 1000),
                        clamp(mTouchFocusRect.right * 2000 / w - 1000), clamp(mTouchFocusRect.bottom * 2000 / h - 1000));
                // A single area with the maximum weight of 1000.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            // Failure is reported through the same callback, so the caller can still finish its
            // focus handling when the parameters or autoFocus throw.
            autoFocusCallback.onAutoFocus(false, camera);
        }
    }

    /**
     * Only stores the flag, so the colour changes at the next redraw.
     */
    public void setFoucuing(boolean foucuing) {
        isFoucuing = foucuing;
    }

    public void disDrawTouchFocusRect() {
        mTouchFocusRect = null;
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouchFocusRect != null) {
            mPaint.setColor(isFoucuing ? Color.GREEN : Color.WHITE);
            canvas.drawRect(mTouchFocusRect, mPaint);
        }
    }
}
