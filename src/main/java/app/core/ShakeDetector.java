/*
 * Turns accelerometer readings into shake callbacks. start registers for sensor updates at UI
 * rate, and each reading is turned into a total g-force. A reading above 2 g calls the listener at
 * most once per 500 ms, until stop unregisters.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OnShakeListener shakeListener;

    // 摇一摇阈值 (用于检测晃动的力度)
    private static final float SHAKE_THRESHOLD_GRAVITY = 2F;
    public long lastShakeTime = 0;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        // A null context leaves both sensor fields null, so start does nothing and no shake is
        // ever reported.
        if (context == null) return;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    public void start() {
        if (accelerometer != null && sensorManager != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // Magnitude of the three axes in g; at rest, gravity alone gives about 1. For example,
            // (0, 0, 9.81) gives 1.0, while (15, 10, 12) m/s² gives about 2.21 and counts as a
            // shake.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // The combined force must exceed 2 g, which is about 2 × 9.81 ≈ 19.6 m/s².
            if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                long now = System.currentTimeMillis();
                // 防止一次晃动触发连续多次回调
                if (now - lastShakeTime > 500) {
                    // lastShakeTime moves only when a callback fires, and its start value of 0
                    // lets the first shake through. For example, peaks at 0, 300 and 600 ms fire
                    // at 0 and at 600.
                    lastShakeTime = now;
                    if (shakeListener != null) {
                        shakeListener.onShake();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
