/*
 * Draws three rings and a 45-degree beam that sweeps once per TURN_TIME while the animator runs.
 * The scan methods map onto the animator's start, pause, resume, cancel and end. The single
 * listener from setAnimatorListener receives those events.
 */
package com.zenronix.copmstaff.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 雷达扫描动画: rings with a sweeping beam while a Bluetooth scan runs. The animator listener set
 * here hears the start (beginScan) and the end (endScan or cancelScan) of the sweep.
 */
public class RadarScanView extends View {
    private static final long TURN_TIME = 1500;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Measured in degrees. The animator repeats without end and starts again from 0 after each
     * turn.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private AnimatorListenerAdapter listener;
    private float angle;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setColor(0x66FF8E26);
        beamPaint.setStyle(Paint.Style.FILL);
        beamPaint.setColor(0x99FF8E26);
        animator.setDuration(TURN_TIME);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            // Stores the angle that onDraw uses for the beam and asks for a redraw.
            invalidate();
        });
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        // The old listener is removed first so that only one listener receives events. An
        // AnimatorListenerAdapter is also a pause listener, so it hears pauseScan and continueScan
        // as well.
        if (this.listener != null) {
            animator.removeListener(this.listener);
            animator.removePauseListener(this.listener);
        }
        this.listener = listener;
        animator.addListener(listener);
        animator.addPauseListener(listener);
    }

    public void beginScan() {
        animator.start();
    }

    public void pauseScan() {
        animator.pause();
    }

    public void continueScan() {
        animator.resume();
    }

    public void cancelScan() {
        animator.cancel();
    }

    public void endScan() {
        animator.end();
        // Resets the beam angle. Once the animator is no longer started, onDraw draws only the
        // rings.
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation so it does not keep redrawing a detached view.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves room for the stroke: a 300 × 200 view gives centre (150, 100), radius 97 and
        // rings of about 32, 65 and 97.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) return;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (animator.isStarted()) {
            // The wedge runs from angle − 45 to angle, measured clockwise from 3 o'clock, so at 90
            // it covers 45 to 90 degrees.
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle - 45, 45, true, beamPaint);
        }
    }
}
