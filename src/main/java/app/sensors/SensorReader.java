/*
 * Holds the latest reading of one Android sensor and publishes it as thing data each time it runs.
 * The constructor registers a listener at the fastest delay, and that listener overwrites
 * lastValues and accuracy on every event. run turns those values into strings and sends them; stop
 * unregisters the listener and clears the values.
 */
package app.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import app.log.Logger;

import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.things.ThingData;

import java.util.ArrayList;
import java.util.List;

public class SensorReader implements Runnable{

    private static final String TAG = "a";
    private String thingId;
    private int accuracy = 0;
    /**
     * Only stored; how often run is called is decided by whoever schedules this reader.
     */
    private long period = 0;
    private Sensor sensor;
    private Node node;

    private float[] lastValues;
    private SensorManager sensorManager;
    private SensorEventListener listener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            SensorReader.this.accuracy = accuracy;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            lastValues = event.values;
        }
    };

    public SensorReader(SensorManager sensorManager, Node node, String thingId, Sensor sensor, long period){
        this.sensor = sensor;
        this.period = period;
        this.node = node;
        this.sensorManager = sensorManager;
        this.thingId = thingId;
        sensorManager.registerListener(listener, this.sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public String getThingId(){
        return thingId;
    }
    public void stop(){
        if(sensorManager != null && sensor != null) {
            sensorManager.unregisterListener(listener, sensor);
            Log.d("Builtin", " Sensor [ " + sensor.getName() + " ] listener unregistered.");
            lastValues = null;
        }
    }

    @Override
    public void run() {

        List<String> dataList = new ArrayList<>();
        // Nothing is sent before the first sensor event arrives or after stop clears the values;
        // such runs only log.
        if(lastValues != null)
        {
            for (int i=0; i<lastValues.length; i++)
            {
                dataList.add(String.valueOf(lastValues[i]));

            }

            ThingData data = new ThingData();
            data.setDataAccuracy(accuracy);
            data.setDataList(dataList);

            // The thing is looked up on the node by the sensor's name, not by thingId.
            node.getThingByID(sensor.getName()).sendData(data);
        }
        else
            Logger.log(TAG, "Last Values is NULL");

    }
}
