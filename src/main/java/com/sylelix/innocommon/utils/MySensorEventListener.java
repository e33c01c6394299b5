/*
 * Sensor callback that samples accelerometer values into the static x1, y1 and z1, which getValue
 * returns as "x,y,z". Sampling runs only when the option enables gyro upload, and at most once per
 * interval less two seconds. The listener unregisters itself when the report policy is not
 * ReportPolicyInterval.
 */
package com.sylelix.innocommon.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.pb.Option;

public class MySensorEventListener implements SensorEventListener{

	private static double x1, y1, z1;
	private static SensorManager sensorManager;
	private static Sensor sensor;
	private static MySensorEventListener listener;
	private static long time = 0;

	public static void start(){
	}

	/**
	 * Both static fields are cleared, so later calls do nothing until they are set again.
	 */
	public static void close(){
        try {
			if(sensorManager != null && listener != null ){
			    sensorManager.unregisterListener(listener);
			    listener = null;
				sensorManager = null;
            }
        } catch (Exception e) {
            Tools.e(e);
        }
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if(!InnoMainImpl.getOption().isUpGyro()) return;
			// Example: an interval of 60 gives a 58000 ms wait. An interval of 2 or less gives no
			// wait, so every event passes.
			if ((System.currentTimeMillis() - time) < (InnoMainImpl.getOption().getInterval() - 2) * 1000) return;
			// The timestamp is updated before the change test, so an event that stores nothing
			// still restarts the wait.
			time = System.currentTimeMillis();

			// Each difference is signed: only an axis value more than 0.01 above its stored value
			// triggers an update, not a drop.
			if (event.values[0] - x1 > 0.01
					|| event.values[1] - y1 > 0.01
					|| event.values[2] - z1 > 0.01) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					// Each axis is divided by 10 and rounded to hundredths; for example 9.81
					// becomes round(98.1) / 100 = 0.98.
					x1 = (double) Math.round(event.values[0] / 10f * 100) / 100;
					y1 = (double) Math.round(event.values[1] / 10f * 100) / 100;
					z1 = (double) Math.round(event.values[2] / 10f * 100) / 100;
				}
			}

			if(InnoMainImpl.getOption().getReport() != Option.ReportPolicyInterval)
				close();

		} catch (Exception e) {
			Tools.e(e);
		}
	}
	
	public static String getValue() {
		return x1+","+y1+","+z1;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
