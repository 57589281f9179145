/*
 * Turns rotation-vector sensor events into a pitch and a roll, kept in one shared Vector2, and
 * announces each update through onChange. start registers for the default rotation-vector sensor
 * at game rate and does nothing on a device without that sensor. stop unregisters the listener.
 * Listeners read the current angles through getRotation.
 */
package yo.host.parallax;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.geom.Vector2;

/**
 * The device's tilt from the rotation-vector sensor: x is the pitch and y the roll, in radians.
 */
public final class ParallaxController implements SensorEventListener {
    public final Signal<Event> onChange = new Signal<>();
    private final SensorManager sensorManager;
    /**
     * Updated in place on every event, and getRotation returns this same object, so a caller
     * holding it sees new values without calling again.
     */
    private final Vector2 rotation = new Vector2(0, 0);
    /**
     * Scratch arrays reused on every event: a 3×3 rotation matrix and the three orientation
     * angles.
     */
    private final float[] matrix = new float[9];
    private final float[] angles = new float[3];

    public ParallaxController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public Vector2 getRotation() {
        return rotation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        SensorManager.getOrientation(matrix, angles);
        // getOrientation fills the array as azimuth, pitch, roll; the azimuth at index 0 is
        // dropped.
        rotation.x = angles[1];
        rotation.y = angles[2];
        onChange.dispatch(new Event("change"));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
