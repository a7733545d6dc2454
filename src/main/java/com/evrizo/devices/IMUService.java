/*
 * A started service that records accelerometer and gyroscope readings in windows of about one
 * minute. onStartCommand creates the sample queues and starts tracking. onSensorChanged buffers
 * samples and tracks the spread of gyroscope magnitudes. When a window closes, either processQueue
 * hands copies of the queues to a background thread that writes two RAW_DATA records to
 * RawDataEventsDB, or, if the gyroscope barely moved, sensors are released and a
 * significant-motion trigger is armed. When that trigger fires, it restarts tracking.
 */
package com.evrizo.devices;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.IBinder;
import android.util.Log;

import com.valtazo.RESTLayer.DateUtils;
import com.evrizo.persistence.RawDataEventStruct;
import com.evrizo.persistence.RawDataEventsDB;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IMUService extends Service implements SensorEventListener{
	
	public static final String TAG = "IMU_SERVICE"; 
    
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static IMUService instance = null;
	private  SensorManager mSensorManager = null;
	private  SignificantMotionListener mSigMotionListener = null;
    /**
     * Epoch milliseconds at which the current window began. It is set on registration and at each
     * window rollover.
     */
    private long mtimestart = 0;
	public static String sLabel = "";
    /**
     * Guards against registering the listener twice and tells isTracking whether raw sensors are
     * active.
     */
    boolean bRegistered = false;
    // IMU sensors
    public List<IMUSample> acc_queue;
    /**
     * Snapshot lists handed to the save thread, so the live queues can be cleared while it runs.
     */
    public List<IMUSample> acc_process_queue;
    public List<IMUSample> gyro_queue;
    public List<IMUSample> gyro_process_queue;
    
    public static long count = 0;
	public static String _data = ""; 
	
	/**
	 * Sentinels: any gyroscope magnitude (always ≥ 0) below 1000 replaces both of them. With no
	 * gyroscope samples in a window, the range is -1000 - 1000 = -2000.
	 */
	private static double _maxMagnitude = -1000; private static double _minMagnitude = 1000; 
	
	public int numSteps = 0;
    public long last_seen = 0;

	public static IMUService getInstance()
	{
	    return instance;
	}
	
	private void registerListener() {
        this.numSteps = 0;
        if (!bRegistered){
        	bRegistered = true;
        	mtimestart = System.currentTimeMillis();
        	// Both sensors feed this one listener, and onSensorChanged tells them apart by sensor
        	// type.
        	mSensorManager.registerListener(this,  mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        	mSensorManager.registerListener(this,  mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI);
        }
    }
	
	private void registerSignificantMotion() {
		mSigMotionListener.register();
    }
	
	public boolean isTracking () {
		return (bRegistered || mSigMotionListener.isRegistered());
	}
		
	private void unregisterListener() {
		// Unregistering without a sensor argument detaches this listener from both sensors at
		// once.
		if (bRegistered)
			mSensorManager.unregisterListener(this);
		
		bRegistered = false;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	     Log.i(TAG, "onAccuracyChanged().");

		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		IMUSample ns = new IMUSample();
		ns.x = event.values[0];
		ns.y = event.values[1];
		ns.z = event.values[2];
		// Each side is truncated to whole seconds separately, so now 61000 and start 59900 give 61
		// - 59 = 2, though only 1.1 s passed.
		ns.timestamp = now/1000 - mtimestart/1000; //relative timestamp in seconds
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			acc_queue.add(ns);
		else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			// Only gyroscope samples get a magnitude; accelerometer samples keep the default 0.
			ns.mag = Math.sqrt(ns.x * ns.x + ns.y * ns.y + ns.z * ns.z);
			if (ns.mag > _maxMagnitude)
				_maxMagnitude = ns.mag;
			if (ns.mag < _minMagnitude)
				_minMagnitude = ns.mag;
			gyro_queue.add(ns);
		}
		
		last_seen = now;
		
		// A window closes on the first sensor event at least 60000 ms after mtimestart. If events
		// pause, the window runs longer.
		if (now - mtimestart > (60000 - 1)) {
			if (this.isDeviceMoving()) {
				processQueue (now);
			} else { 
				Log.d(TAG, "Skipping Raw DATA: device not moving");
				stopTracking();
				// Stopping first and then arming the trigger leaves only the trigger active, so
				// isTracking stays true.
				registerSignificantMotion(); // enable trigger sensor that notifies when device moves 
			}
			// regardless of result processQueue empty queues and set a new timestap
			_maxMagnitude = -1000;
			_minMagnitude = 1000;
			mtimestart = now;			
			acc_queue.clear(); 
			gyro_queue.clear();
		}				
	}
	
	protected void processQueue (long now) {
		acc_process_queue = new ArrayList<>(acc_queue);
		gyro_process_queue = new ArrayList<>(gyro_queue);
		// start of the window being saved, taken before mtimestart is reset by the caller
		final long start = mtimestart;
		
		Runnable saveWindowRunnable = new Runnable() {  // run the update in a new thread
            public void run() {

		        Log.d(TAG, "New thread: Saving Events local cache ");
		        
		        // The end is always start plus 60000, not the time of the last sample.
		        long end = start + 60000;
	        	RawDataEventsDB evsdb = new RawDataEventsDB(getApplicationContext());
				RawDataEventStruct esACC = new RawDataEventStruct();
				esACC.type = "RAW_DATA";
				esACC.label = "ACC";
				esACC.value = "";
				esACC.descriptor = "x,y,z,t;";
				esACC.startDate = DateUtils.toISO8601(start);
				esACC.endDate = DateUtils.toISO8601(end);
				// The key is the label plus the ISO start, so the ACC and GYRO records of one
				// window get different keys.
				esACC.key = esACC.label + esACC.startDate;
				
				RawDataEventStruct esGYRO = new RawDataEventStruct();
				esGYRO.type = "RAW_DATA";
				esGYRO.label = "GYRO";
				esGYRO.value = "";
				esGYRO.descriptor = "x,y,z,t;";
				esGYRO.startDate = DateUtils.toISO8601(start);
				esGYRO.endDate = DateUtils.toISO8601(end);
				esGYRO.key = esGYRO.label + esGYRO.startDate;
				
				
				String acc_data = "";
				// Each sample becomes "x,y,z,t;" with four decimals. For example, 0.5, -9.81, 0.02
				// at second 3 gives "0.5000,-9.8100,0.0200,3;".
				for (IMUSample is : acc_process_queue) {
					acc_data = acc_data + new DecimalFormat("#0.0000").format(is.x) +",";
					acc_data = acc_data + new DecimalFormat("#0.0000").format(is.y) +","; 
					acc_data = acc_data + new DecimalFormat("#0.0000").format(is.z)  +",";
					acc_data = acc_data + String.valueOf(is.timestamp) + ";";
				}
				
				String gyro_data = "";
				for (IMUSample is : gyro_process_queue) {
					gyro_data = gyro_data + new DecimalFormat("#0.0000").format(is.x) +",";
					gyro_data = gyro_data + new DecimalFormat("#0.0000").format(is.y) +","; 
					gyro_data = gyro_data + new DecimalFormat("#0.0000").format(is.z)  +",";
					gyro_data = gyro_data + String.valueOf(is.timestamp) + ";";
				}
									
				esACC.other = acc_data;
				esGYRO.other = gyro_data;
				
				evsdb.newEvent(esACC);
				evsdb.newEvent(esGYRO);
				
			}
		};
		Thread thread = new Thread(saveWindowRunnable); 
		thread.start(); // run it as an async thread

	}
	
	
	/**
	 * Gyroscope magnitudes between 0.02 and 0.09 give a range of 0.07, so the device counts as not
	 * moving.
	 */
	protected boolean isDeviceMoving() {
		boolean ret = false;
		
		// moving when the gyroscope magnitude range reaches 0.1
		double range = _maxMagnitude - _minMagnitude;
				
		if (range < 0.1) // little movement
			ret = false;	
		else
			ret = true;
	
		return ret;
	}
	
	@Override
	public void onCreate()  { 
		super.onCreate(); 
        instance = this; 
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The trigger listener is built here and cancelled in onDestroy.
        mSigMotionListener = new SignificantMotionListener(this);
 	
	}
	
	@Override
	public void onDestroy() { 
		instance = null;
		unregisterListener();
		mSigMotionListener.cancel();
		this.stopForeground (true);
	}
	
	public void startTracking() {
		Log.i(TAG, "START TRACKING");
		// Resetting the extremes before registering starts the next window's movement check fresh.
		_maxMagnitude = -1000;
		_minMagnitude = 1000;
		registerListener();
	 }

	 public void stopTracking() {		
		 Log.i(TAG, "STOP TRACKING");
		 unregisterListener();
	}
	
	@Override
	public IBinder onBind(Intent intent) { 
		return null; 
	}
	
    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
       super.onStartCommand(intent,flags,startId);

       // Every start command replaces both queues with new empty lists.
       acc_queue = new ArrayList<>();
       gyro_queue = new ArrayList<>();
       
       startTracking();
       
       // START_STICKY asks Android to recreate the service after it is killed.
       return START_STICKY;		
    }   
    
    /*
     * Extends TriggerEventListener to detect significant motion on the device
     */
    public class SignificantMotionListener extends TriggerEventListener {
    	
    	private SensorManager mSensorManager = null;
    	private Sensor mSigMotion;
    	private boolean _bRegistered = false;
    	IMUService _parent;
    	
    	SignificantMotionListener(IMUService parent){
    		_parent = parent;
    		_bRegistered = false;
    		mSensorManager = (SensorManager) IMUService.this.getSystemService(SENSOR_SERVICE);
        	// getDefaultSensor returns null on devices without this sensor. In that case register
        	// does nothing, and cancel only clears the flag.
        	mSigMotion = mSensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
    	}
    	
    	public boolean isRegistered() {
    		return _bRegistered;
    	}
    	
    	public void register () {
    		if (mSigMotion != null) {
        		// The flag is set only when Android accepts the trigger request.
        		boolean ok = mSensorManager.requestTriggerSensor(this, mSigMotion);
        		if (ok)
        			_bRegistered = true;
        	}  	
    	}

    	public void cancel () {
    		if (mSigMotion != null)
    			mSensorManager.cancelTriggerSensor(this, mSigMotion);
    		_bRegistered = false;
    	}
    	
    	@Override
    	public  void onTrigger(TriggerEvent event) {
           Log.d(TAG, "Got significant motion");
           
           if (mSigMotion != null)
        	   mSensorManager.cancelTriggerSensor(this, mSigMotion);
           // Clearing the flag before restarting makes isTracking depend on the raw listeners
           // alone.
           _bRegistered = false;
           
          // startTracking re-registers both sensors, which sets a new mtimestart and opens a fresh
          // window.
          _parent.startTracking(); // start tracking again, raw data is being recorded
        }
      }
    
    /**
     * One reading: x, y and z come from event values 0 to 2, and timestamp is whole seconds since
     * the window start.
     */
    public class IMUSample {
    	double x; double y; double z; 
    	double mag;
    	long timestamp;
    	String descr;
    	
    	
    }


}
