/*
 * The class only holds shared state. ShakeListener reads and writes lastUpdate and lastSum and
 * runs onShake; with a null onShake, shakes do nothing.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Shake detection on the accelerometer: a shake runs onShake. */
public final class ShakeSensor {
	public SensorManager sensorManager;
	public Sensor accelerometer;
	// time of the last reading in ms
	public long lastUpdate;
	// the last acceleration, summed over the three axes
	public float lastSum;
	public SensorEventListener listener;
	public Runnable onShake;
}
