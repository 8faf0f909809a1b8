/*
 * Turns device orientation readings into a compass heading in degrees within [0, 360) and, when
 * the host allows it, passes it to the host's direction setter. start() picks a sensor and
 * registers this listener on a main-looper handler, so events arrive on the UI thread. Each event
 * goes through computeHeading and then a 0.6-degree change filter built on lastHeading, which
 * stop() clears.
 */
package app.map2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 优先使用 TYPE_ROTATION_VECTOR，否则退回 TYPE_ORIENTATION；根据俯仰角和屏幕旋转选择坐标重映射，
 * 输出航向角写入 {@link MapHost#setMyDirection}。单次变化超过阈值才刷新，避免过度抖动。
 */
public class CompassSensor implements SensorEventListener {
    public final MapHost host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SensorManager sensorManager;
    public Sensor rotationSensor;
    /**
     * NaN means no heading has been accepted yet, so the first reading always passes the change
     * filter.
     */
    public float lastHeading = Float.NaN;

    public CompassSensor(MapHost host) {
        this.host = host;
    }

    public void start() {
        Context context = host != null ? host.getAppContext() : null;
        if (context == null) return;
        // Drops any earlier registration first, so calling start() twice does not deliver each
        // event twice.
        stop();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return;
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // getDefaultSensor returns null when the sensor is absent; the legacy orientation sensor
        // is the fallback, and with neither, nothing is registered.
        if (rotationSensor == null) {
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI, handler);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // After a restart, the first reading is therefore always applied, however close it is to
        // the old value.
        lastHeading = Float.NaN;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) return;
        float heading = computeHeading(event);
        if (Float.isNaN(heading)) return;
        // Small jitter is dropped: from 90.0, a reading of 90.5 is ignored while 90.7 passes. The
        // difference is not taken around the circle, so a move from 359.9 to 0.1 counts as 359.8
        // degrees.
        if (!Float.isNaN(lastHeading) && Math.abs(heading - lastHeading) <= 0.6f) return;
        // Stored before the host check, so the filter compares against the last computed heading
        // even while the host is not applying it.
        lastHeading = heading;
        if (host == null || !host.shouldApplyCompassToMapHeading()) {
            return;
        }
        host.setMyDirection(heading);
    }

    public final float computeHeading(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            if (event.values.length > 0) {
                float azimuth = event.values[0];
                return azimuth < 0 ? azimuth + 360f : azimuth;
            }
            return Float.NaN;
        }
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return Float.NaN;
        }
        float[] rotationMatrix = new float[9];
        float[] orientation = new float[3];
        rotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // This first orientation, taken before remapping, is used only for pitch, converted from
        // radians; -0.8 rad is about -45.8 degrees, beyond the 35-degree limit, so the device
        // counts as upright.
        float pitch = (float) Math.toDegrees(orientation[1]);
        boolean upright = pitch > 35f || pitch < -35f;
        int displayRotation = host != null ? host.getDisplayRotationOrMinus1() : 0;
        // An unknown rotation (-1 from the host, or 0 with no host) is treated as the natural
        // orientation.
        if (displayRotation < 0) displayRotation = 0;
        int worldAxisX = SensorManager.AXIS_X;
        int worldAxisY = SensorManager.AXIS_Z;
        if (upright) {
            worldAxisX = SensorManager.AXIS_X;
            worldAxisY = SensorManager.AXIS_MINUS_Y;
        } else {
            // When the device is held flatter, the axes are swapped to follow how the screen is
            // turned, so the heading tracks the top of the display.
            switch (displayRotation) {
                case android.view.Surface.ROTATION_90:
                    worldAxisX = SensorManager.AXIS_Y;
                    worldAxisY = SensorManager.AXIS_MINUS_X;
                    break;
                case android.view.Surface.ROTATION_180:
                    worldAxisX = SensorManager.AXIS_MINUS_X;
                    worldAxisY = SensorManager.AXIS_MINUS_Y;
                    break;
                case android.view.Surface.ROTATION_270:
                    worldAxisX = SensorManager.AXIS_MINUS_Y;
                    worldAxisY = SensorManager.AXIS_X;
                    break;
                case android.view.Surface.ROTATION_0:
                default:
                    worldAxisX = SensorManager.AXIS_X;
                    worldAxisY = SensorManager.AXIS_Y;
                    break;
            }
        }
        float[] remapped = new float[9];
        // remapCoordinateSystem returns false for an invalid axis pair, and the event is then
        // skipped as NaN.
        if (!SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisX, worldAxisY, remapped)) {
            return Float.NaN;
        }
        SensorManager.getOrientation(remapped, orientation);
        // getOrientation gives azimuth in radians within [-pi, pi]; -1.5708 becomes -90 and then
        // 270 degrees.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        if (azimuth < 0) azimuth += 360f;
        return azimuth;
    }

    /** 旋转向量仅有 3 维时补 1 得 4 维后再 getRotationMatrixFromVector */
    public static void rotationMatrixFromVector(float[] rotationMatrix, float[] orientation) {
        // With fewer than 3 values, rotationMatrix is left untouched.
        if (orientation == null || orientation.length < 3) return;
        if (orientation.length >= 4) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, orientation);
            return;
        }
        float[] fixed = new float[4];
        fixed[0] = orientation[0];
        fixed[1] = orientation[1];
        fixed[2] = orientation[2];
        fixed[3] = 1f;
        SensorManager.getRotationMatrixFromVector(rotationMatrix, fixed);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
