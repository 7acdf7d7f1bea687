/*
 * Turns accelerometer events into shake callbacks. start registers this object, onSensorChanged
 * compares each accepted sample with the previous one and calls the OnShakeListener when the
 * change is fast enough, and stop unregisters. The previous sample and its time are kept between
 * events, and a time of 0 means there is no baseline yet.
 */
package com.zenmenix.investor.itf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device, read from the accelerometer.
 */
public class ShakeListener implements SensorEventListener {
	/** Change of acceleration per ms, times 10000, that counts as a shake. */
	private static final int SHAKE_SPEED = 3000;
	/**
	 * Events closer than this many ms to the last accepted one are dropped without touching the
	 * stored sample.
	 */
	private static final int MIN_INTERVAL = 70;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean started;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Starts listening; a repeated call does nothing.
	 */
	public void start() {
		if (started || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// started becomes true only if registration succeeded; resetting the time makes the
			// next event a baseline only.
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			lastUpdateTime = 0;
		}
	}

	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < MIN_INTERVAL) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean first = lastUpdateTime == 0;
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// Example: a change of (15, 20, 0) over 80 ms gives 25 / 80 * 10000 = 3125, which is a
		// shake; a change of (3, 4, 0) over 100 ms gives 500, which is not.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SHAKE_SPEED && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
