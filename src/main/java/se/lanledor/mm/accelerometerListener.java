/*
 * Forwards accelerometer readings to the native game through Delegate, choosing the axis order
 * from the display type.
 */
package se.lanledor.mm;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

//Accelerometer listener for the game.
class accelerometerListener implements SensorEventListener {
    Delegate mDelegate = null;
    
    accelerometerListener(Delegate delegate) {
        mDelegate = delegate;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {      
    }

    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
        	if (MegaMoto.mbPhoneDisplay)
        	{
        		mDelegate.reportAccelerometer(event.values[0],event.values[1],event.values[2]);
        	}
        	else
        	{
        		// On non-phone displays the axes are rotated a quarter turn, so readings (1, 2, 3)
        		// are reported as (2, -1, 3).
        		mDelegate.reportAccelerometer(event.values[1],-event.values[0],event.values[2]);
        	}
        }
    }
}
