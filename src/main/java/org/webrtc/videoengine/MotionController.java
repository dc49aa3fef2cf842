/*
 * Collects accelerometer, magnetometer, gyroscope, gravity and game-rotation-vector readings and
 * forwards them, throttled, to native code identified by nativePtr. create builds an instance or
 * returns null, start registers every available sensor at the requested period, and stop
 * unregisters them all. Each accelerometer or magnetometer event recomputes a rotation matrix
 * remapped for the display rotation, and Euler angles in degrees. Any event can then trigger
 * nativeOnSensorUpdated with the latest copies of all readings, once the interval has passed since
 * the last call.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.velrodor.logging.Log;

public class MotionController implements SensorEventListener{
    private static final String LOG_TAG = "motion_controller";
    /**
     * Each is null when the device lacks that sensor, and start then skips it.
     */
    private Sensor
            accelerometerSensor,
            gyroSensor,
            gravitySensor,
            magneticSensor,
            rotationVectorSensor;


    private float[]
            acceleration=new float[3],
            magnetic=new float[3],
            gravity=new float[3],
            gyro=new float[3],
            quaternion=new float[4],
            R = new float[9],
            rotationMatrix = new float[9],
            I = new float[9],
            orientation = new float[3];
    /**
     * Degrees, as last computed by updateEulerAngles; zero until a rotation matrix has succeeded.
     */
    private float yaw, pitch, roll;
    /**
     * nativePtr is passed back unchanged on each native call. notifPrevMs is the wall-clock time
     * of the last native call; starting at 0 lets the first event through.
     */
    private long nativePtr, notifPrevMs;
    private SensorManager sensorManager;
    private boolean started;
    private final Context context;
    private WindowManager windowManager;
    private Display display;
    /**
     * Display rotation used by the last matrix update; -1 before any update and after stop.
     */
    private int screenRotation=-1;
    /**
     * Volatile because onAccuracyChanged writes it; true only at high accuracy of the rotation
     * vector sensor.
     */
    private volatile boolean rotationVectorAccuracyValid;


    /**
     * Serves both as the sensor sampling period and as the minimum gap between native callbacks.
     */
    private int sensorUpdateIntervalMs;


    private MotionController(Context context, long nativePtr){
        this.context = context;
        this.nativePtr = nativePtr;
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor =sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER           );
        magneticSensor      =sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD          );
        gyroSensor          =sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE               );
        gravitySensor       =sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY                 );
        rotationVectorSensor=sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR    );

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Catches any failure while building and returns null instead, so callers must null-check.
     */
    static MotionController create(Context context, long nativePtr){
        Log.e(LOG_TAG,"create context=" + context + ", nativePtr=" + nativePtr);
        MotionController ret = null;
        try{
            ret = new MotionController(context, nativePtr);
        }
        catch (Throwable t) {
            Log.e(LOG_TAG,"Failed to create MotionController, err=" + t.getMessage());
        }
        return ret;
    }

    /**
     * interval is in seconds: 0.05 gives 50 ms, and anything under 10 ms is raised to 10.
     * registerListener expects microseconds, hence ×1000. Returns true even if no sensor
     * registered; while started, it returns true without re-registering or changing the interval.
     */
    boolean start(float interval) {
        final int updateIntervalMs = (int)(interval * 1000);
        Log.e(LOG_TAG, "start started=" + started + ", updateIntervalUsec=" + updateIntervalMs);
        if (started) {
            return true;
        }

        sensorUpdateIntervalMs = updateIntervalMs;
        sensorUpdateIntervalMs = Math.max(sensorUpdateIntervalMs, 10);

        boolean accelerometerSupported = false;
        if (accelerometerSensor != null) {
            accelerometerSupported = sensorManager.registerListener(this, accelerometerSensor, sensorUpdateIntervalMs * 1000);
        }

        boolean compassSupported = false;
        if (magneticSensor != null) {
            compassSupported = sensorManager.registerListener(this, magneticSensor, sensorUpdateIntervalMs * 1000);
        }

        boolean gyroSupported = false;
        if (gyroSensor != null) {
            gyroSupported = sensorManager.registerListener(this, gyroSensor, sensorUpdateIntervalMs * 1000);
        }

        boolean gravitySupported = false;
        if (gravitySensor != null) {
            gravitySupported = sensorManager.registerListener(this, gravitySensor, sensorUpdateIntervalMs * 1000);
        }

        boolean rotationVectorSupported = false;
        if (rotationVectorSensor != null) {
            rotationVectorSupported = sensorManager.registerListener(this, rotationVectorSensor, sensorUpdateIntervalMs * 1000);
        }

        Log.e(LOG_TAG, "start updateIntervalMs=" + updateIntervalMs +
                ", accelerometerSupported=" + accelerometerSupported +
                ", compassSupported=" + compassSupported +
                ", gyroSupported=" + gyroSupported +
                ", gravitySupported=" + gravitySupported +
                ", rotationVectorSupported=" + rotationVectorSupported
        );

        started=true;
        return started;
    }

    void stop() {
        Log.e(LOG_TAG, "stop started=" + started);
        if (!started) {
            return;
        }

        // Unregisters this listener from every sensor in one call.
        sensorManager.unregisterListener(this);
        screenRotation = -1;
        started = false;
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events still queued after stop are ignored.
        if(!started)
            return;

        if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
            // Copies are stored because the framework may reuse event.values after this call
            // returns.
            acceleration = event.values.clone();
            updateEulerAngles();
        }else if (event.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD) {
            magnetic = event.values.clone();
            updateEulerAngles();
        }else if (event.sensor.getType()==Sensor.TYPE_GYROSCOPE) {
            gyro = event.values.clone();
        }else if (event.sensor.getType()==Sensor.TYPE_GRAVITY) {
            gravity = event.values.clone();
        }else if (event.sensor.getType()==Sensor.TYPE_GAME_ROTATION_VECTOR) {
            // Written in place into the 4-element array in w, x, y, z order.
            SensorManager.getQuaternionFromVector(quaternion, event.values);
        }

        long now = System.currentTimeMillis();
        // With a 50 ms interval and a last call at 1000, events up to 1050 are skipped and one at
        // 1051 triggers.
        if (notifPrevMs+ sensorUpdateIntervalMs < now) {
            notifPrevMs = now;
            nativeOnSensorUpdated(nativePtr, this, acceleration,magnetic,gravity,gyro,quaternion,roll,pitch,yaw,rotationMatrix);
        }
    }

    /**
     * True only when every reading array and the remapped matrix are non-null.
     */
    private boolean sensorMeasurementsReady() {
        return acceleration != null &&
                magnetic != null &&
                gravity != null &&
                gyro != null &&
                quaternion != null &&
                rotationMatrix != null;
    }

    private void updateEulerAngles() {
        // Get rotation matrix given the acceleration and geomagnetic readings
        if(!SensorManager.getRotationMatrix(R, I, acceleration, magnetic)){
            Log.e(LOG_TAG, "updateEulerAngles - failed to get rotation matrix!");
            return;
        }

        int rotation = display.getRotation();

        // Rotations of 90 and 270 degrees remap with the device X axis, 0 and 180 with the Y axis,
        // both with minus Z.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, rotationMatrix);
        } else {
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, rotationMatrix);
        }
        screenRotation = rotation;

        // Fills azimuth, pitch and roll in that order, which become yaw, pitch and roll.
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation values are in radians
        yaw   = (float) Math.toDegrees(orientation[0]);
        pitch = (float) Math.toDegrees(orientation[1]);
        roll  = (float) Math.toDegrees(orientation[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e(LOG_TAG, accuracyToString(sensor, accuracy));
        // Only the rotation vector's accuracy is kept; the other sensors are just logged.
        if (sensor.equals(rotationVectorSensor)) {
            rotationVectorAccuracyValid = (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
    }

    /**
     * An unmatched sensor gives an empty name, and accuracy values other than low, medium and high
     * print "bad".
     */
    private String accuracyToString(Sensor sensor, int accuracy) {
        String sensName = "";
        if (sensor.equals(accelerometerSensor)) {
            sensName = "accel";
        }
        else if (sensor.equals(magneticSensor)) {
            sensName = "magnetic";
        }
        else if (sensor.equals(gyroSensor)) {
            sensName = "gyro";
        }
        else if (sensor.equals(gravitySensor)) {
            sensName = "gravity";
        }
        else if (sensor.equals(rotationVectorSensor)) {
            sensName = "rot.vector";
        }
        sensName += " accuracy: ";

        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                sensName += "low";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                sensName += "medium";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                sensName += "high";
                break;
            default:
                sensName += "bad";
                break;
        }
        return sensName;
    }

    /**
     * Receives the current arrays and the last computed angles, with sender set to this instance.
     */
    native void nativeOnSensorUpdated(long motionControllerPtr, Object sender, float[] acceleration, float[] magnetic, float[] gravity, float[] gyro, float[] quaternion, float roll,float pitch,float yaw, float[] rot_mat);
}
