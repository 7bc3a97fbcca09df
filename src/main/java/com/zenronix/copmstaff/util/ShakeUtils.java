/*
 * Detects shakes from accelerometer readings and reports each one to the OnShakeListener.
 * getInstance shares one instance per context. onResume registers for the default accelerometer
 * and onPause unregisters, while the listening flag prevents a second registration. A reading past
 * the threshold on any axis counts as a shake, and further shakes are ignored until the interval
 * has passed.
 */
package com.zenronix.copmstaff.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测: listens to the accelerometer between onResume and onPause and reports a shake when
 * one axis goes past the threshold, at most once per interval.
 */
public class ShakeUtils implements SensorEventListener {
    /**
     * In m/s². Readings include gravity, about 9.8 on the vertical axis of a phone at rest, which
     * stays below this value.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    private static final long SHAKE_INTERVAL = 1500;
    private static ShakeUtils instance;

    private final Context context;
    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private boolean listening;
    /**
     * Starting one interval back lets the first shake through: for any now above 0, now minus
     * -1500 is more than 1500.
     */
    private long lastShakeTime = -SHAKE_INTERVAL;

    private ShakeUtils(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized ShakeUtils getInstance(Context context) {
        // A different context replaces the instance, so a listener set on the old instance is not
        // carried over.
        if (instance == null || instance.context != context) {
            instance = new ShakeUtils(context);
        }
        return instance;
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    public void onResume() {
        if (listening || sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Registration can fail. In that case listening stays false, so a later onResume tries
            // again.
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            LogUtils.d("ShakeUtils", "没有加速度传感器");
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listening = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float[] values = event.values;
        if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD || Math.abs(values[2]) > SHAKE_THRESHOLD) {
            long now = SystemClock.elapsedRealtime();
            // E.g. after a shake at 10000 ms, a reading at 11200 (gap 1200) is ignored and one at
            // 11600 (gap 1600) is reported.
            if (now - lastShakeTime > SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
