/*
 * Turns accelerometer readings into shake callbacks by measuring how fast the reading changes
 * between samples. It takes at most one sample every 70 ms and calls the listener when the scaled
 * change reaches 3000. register and unregister are driven by the owning screen.
 */
package com.weldarex.pad.enreader.activity.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	private Context context;
	private OnShakeListener listener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastTime;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	/**
	 * Compared against the change magnitude divided by the milliseconds between samples, times
	 * 10000. A shake therefore needs a change of at least 0.3 per millisecond.
	 */
	private static final int SHAKE_THRESHOLD = 3000;
	/**
	 * In milliseconds; samples that arrive sooner are ignored and do not move lastTime.
	 */
	private static final int MIN_SHAKE_INTERVAL = 70;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeDetector(Context ctx) {
		context = ctx;
		register();
	}

	public void register() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener shakeListener) {
		listener = shakeListener;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Worked example: 100 ms between kept samples and a change of 30 in total gives 30 / 100 *
	 * 10000 = 3000, which fires. On the first event lastTime is 0, so the interval is huge and the
	 * speed rounds to nothing, and no shake fires.
	 */
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		// 每 70 毫秒检测一次
		long interval = curTime - lastTime;
		if (interval >= MIN_SHAKE_INTERVAL) {
			lastTime = curTime;

			float x = event.values[0], y = event.values[1], z = event.values[2];
			float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;

			double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
			if (speed >= SHAKE_THRESHOLD) {
				listener.onShake();
			}
		}
	}

}
