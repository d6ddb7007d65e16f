/*
 * Registers this listener for every sensor the device reports and forwards each reading to the
 * app's InputManager while sensor input is enabled. The constructor fetches the sensor list only
 * when an activity exists. registerSensors then records which accelerometer, orientation or
 * magnetic sensors actually registered, and unregisterSensors removes the listener and resets that
 * state.
 */
package com.zenneTia.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenneTia.appframe.AppFrame;

import java.util.List;

public final class SensorHandler implements SensorEventListener {

	//accelerometer and magnetic values
	public static float[] accelerometerValues;
	public static float[] magneticValues;
	
	public  static boolean available;
	public static int maxSensors = 13;
    private boolean accelAvailable;
    private boolean orientationAvailable;
    private boolean magneticAvailable;
    private boolean supported;

	private SensorManager sensorManager;
	private List sensorList;
	
	public SensorHandler() {
		
		if(AppFrame.getInstance().getActivity() != null) {
			available = AppFrame.getInstance().hasSensors();
			// Assumed true until registerSensors checks each sensor.
			accelAvailable = true;
			orientationAvailable = true;
			magneticAvailable = true;
			sensorManager = (SensorManager)AppFrame.getInstance().getActivity().getSystemService(Context.SENSOR_SERVICE);
			sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
			
			supported = !(sensorList == null || sensorList.isEmpty());
		}			
	}
	
	public void registerSensors(int sensorRate) {
		// Reset first so that only sensors whose registration returns true are counted; sensorRate
		// is passed through as the delay argument.
		accelAvailable = false;
		orientationAvailable = false;
		magneticAvailable = false;
		
		if(!sensorList.isEmpty()) {
			for(int i = 0; i < sensorList.size(); ++i) {				 				
				Sensor sensor = (Sensor)sensorList.get(i);				
				int type = sensor.getType();				
				if(sensorManager.registerListener(this, sensor, sensorRate)) {
					switch(type) {
						case Sensor.TYPE_ACCELEROMETER:
							accelAvailable = true;
						break;
						case Sensor.TYPE_ORIENTATION:
		                    orientationAvailable = true;
	                    break;
						case Sensor.TYPE_MAGNETIC_FIELD:
							magneticAvailable = true;
						break;						
					}
				}
			}
		}	
	}
	
	public boolean isSupported() { return supported; }
	
	public boolean hasActiveSensor() {
		return (accelAvailable || orientationAvailable || magneticAvailable);
	}
	
	public void unregisterSensors() {
		if(supported) {
			if(!sensorList.isEmpty()) {
				try {
					sensorManager.unregisterListener(this);
					// Clearing the list means a later registerSensors call on this handler finds
					// it empty and registers nothing.
					sensorList.clear();
				}catch(Exception e) {
					// ignored
				}
			}
			accelAvailable = false;
			orientationAvailable = false;
			magneticAvailable = false;
			// These arrays are static, so this clears them for every handler.
			accelerometerValues = null;
			magneticValues = null;	
		}		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Readings are dropped unless sensor input is on and the app has an input manager.
		if(InputManager.sensorEnabled && AppFrame.getInstance().inputManager != null) {
			AppFrame.getInstance().inputManager.onSensorEvent(sensorEvent);
		}
	}
}
