/*
 * Computes the device's compass heading from the accelerometer and magnetometer and passes it to
 * orientation listeners. The sensors are looked up in onCreate, registered in onStart and
 * onResume, and released in onPause and onStop. Each reading is smoothed, combined into a rotation
 * matrix and turned into an azimuth in degrees.
 */
package es.renlarel.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class Brujula extends AppCompatActivity0 implements SensorEventListener {

	public interface OrientationListener{
		public void onAzimuthChanged(float azimuth);
	}
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;

	private final float[] accelerometerValues = new float[3];
	private final float[] magneticValues = new float[3];
	/**
	 * Null unless something in the package assigns a list; while it is null, readings are computed
	 * but no one is told.
	 */
	ArrayList<OrientationListener> orientationListeners = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterSensors();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensors();
	}

	public void registerSensors(){
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
	}
	public void unregisterSensors(){
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Guards the two filter arrays, which every event both updates and reads.
		synchronized (this) {

			// low-pass filter: weight kept from the previous reading
			float alpha = 0.8f;

			// Each component becomes 80% old plus 20% new, e.g. old 10 and new 20 give 12, so
			// noise is damped at the cost of some lag. Both arrays start at zero, so the values
			// ramp up over the first events.
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				magneticValues[0] = magneticValues[0] * alpha + event.values[0] * (1-alpha);
				magneticValues[1] = magneticValues[1] * alpha + event.values[1] * (1-alpha);
				magneticValues[2] = magneticValues[2] * alpha + event.values[2] * (1-alpha);
			}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				accelerometerValues[0] = accelerometerValues[0] * alpha + event.values[0] * (1-alpha);
				accelerometerValues[1] = accelerometerValues[1] * alpha + event.values[1] * (1-alpha);
				accelerometerValues[2] = accelerometerValues[2] * alpha + event.values[2] * (1-alpha);
			}
			final float[] rotationR = new float[9];
			final float[] rotationI = new float[9];
			// Returns false while the vectors are unusable, e.g. both still close to zero, and the
			// event is then dropped.
			boolean success = SensorManager.getRotationMatrix(rotationR, rotationI,
					accelerometerValues, magneticValues);
			if (success) {
				final float[] orientation = new float[3];
				SensorManager.getOrientation(rotationR, orientation);
				// orientation[0] is the azimuth in radians; it is converted to degrees and negated
				// for listeners, e.g. 1.5708 rad becomes 90 and listeners receive -90.
				final float rotation = (float) Math.toDegrees(orientation[0]);
				if (orientationListeners !=null){
					for (OrientationListener listener : orientationListeners){
						listener.onAzimuthChanged(-rotation);
					}
				}
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	@Override
	protected void onStart() {
		super.onStart();
		registerSensors();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterSensors();
	}
}
