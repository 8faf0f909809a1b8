/*
 * Turns accelerometer readings into shake events. Each reading is divided by standard gravity and
 * the size of the resulting vector is taken. A value above 2.0 counts as a shake, and shakes
 * closer together than 500 ms are dropped. Callers pair `start` and `stop`, typically with screen
 * visibility. A null context or a device without an accelerometer leaves the detector inert.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测器
 * 用于检测设备晃动，触发特定事件
 */
public class ShakeDetector implements SensorEventListener {
    private static final String TAG = "ShakeDetector";
    
    // 震动阈值
    private static final float SHAKE_THRESHOLD = 2.0f;
    // 震动间隔时间
    private static final int SHAKE_INTERVAL = 500;
    
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Wall-clock time of the last reported shake; 0 lets the first strong reading fire at once.
     */
    private long lastShakeTime = 0;
    private OnShakeListener listener;
    
    /**
     * 摇一摇回调接口
     */
    public interface OnShakeListener {
        void onShake();
    }
    
    public ShakeDetector(Context context) {
        // With a null context both fields stay null, and `start` and `stop` do nothing.
        if (context == null) {
            return;
        }
        
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }
    
    /**
     * 设置摇一摇监听器
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }
    
    /**
     * 开始监听
     */
    public void start() {
        if (accelerometer != null && sensorManager != null) {
            // `SENSOR_DELAY_UI` gives a moderate sample rate, enough to catch a shake.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }
    
    /**
     * 停止监听
     */
    public void stop() {
        if (sensorManager != null) {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 计算加速度
            float gX = x / SensorManager.GRAVITY_EARTH;
            // Dividing by gravity gives values in g, so a device at rest reads about 1.0.
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // 计算加速度向量的长度
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // Example: readings of 15, 15 and 9.81 give about 1.53, 1.53 and 1.0 g. That is
            // sqrt(5.68) ≈ 2.38, above 2.0, so it counts as a shake; a device at rest (about 1.0)
            // never does.
            if (gForce > SHAKE_THRESHOLD) {
                long currentTime = System.currentTimeMillis();
                // One vigorous shake produces many high readings; this gap keeps it to one
                // callback every 500 ms at most.
                if (currentTime - lastShakeTime > SHAKE_INTERVAL) {
                    lastShakeTime = currentTime;
                    
                    if (listener != null) {
                        listener.onShake();
                    }
                }
            }
        }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理精度变化
    }
}
