/*
 * The sensor's lastUpdate and lastSum carry state between readings. A reading less than 100 ms
 * after the kept one is dropped without updating either.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Runs the sensor's onShake when the acceleration changes faster than SHAKE_SPEED, judged on
 * readings at least 100 ms apart.
 */
public final class ShakeListener implements SensorEventListener {
	// change of the summed acceleration, in (m/s^2) per 10 s
	public static final float SHAKE_SPEED = 800;
	public final ShakeSensor sensor;

	public ShakeListener(ShakeSensor sensor) {
		this.sensor = sensor;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = event.timestamp / 1000000;
		long elapsed = now - sensor.lastUpdate;
		if (elapsed < 100) {
			return;
		}
		float sum = event.values[0] + event.values[1] + event.values[2];
		// For example, a sum that moves by 10 over 100 ms gives 10 / 100 * 10000 = 1000, above
		// 800, so it counts as a shake.
		float speed = Math.abs(sum - sensor.lastSum) / elapsed * 10000;
		// lastUpdate 0 means there is no earlier reading, so the first reading never counts as a
		// shake.
		if (sensor.lastUpdate != 0 && speed > SHAKE_SPEED && sensor.onShake != null) {
			sensor.onShake.run();
		}
		sensor.lastUpdate = now;
		sensor.lastSum = sum;
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
	}
}
