/*
 * Runs a compass screen whose reading comes from device orientation combined with the current
 * location. onCreate picks a layout from the CompassStyle preference: 3 gives the drawn
 * CompassDraw view, and any other value gives the rotating arrow image. Each setup method installs
 * its own sensor listener. onResume registers that listener with the accelerometer and
 * magnetometer and starts GPS and network updates into LocationTracker, and onPause removes both.
 * The listener does nothing until LocationTracker has written a non-zero latitude or longitude;
 * after that it turns the latest pair of readings into an azimuth and then a bearing. onResume and
 * onPause also silence and restore the ringer when the SilenceMode preference is on.
 */
package dan.naharie.Sidor.Compass;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import dan.naharie.Sidor.R;

import orientation.BearingCalculator;
import orientation.OrientationSensors;
import app.dialogs.PermissionHelper;
import app.dialogs.SilenceModeHelper;

@SuppressWarnings("deprecation")
public class AndroidDetOrientationActivity extends Activity{
	
	private SensorManager sensorManager;
	private Sensor accelerometer,magnetometer;
	private SensorEventListener sensorListener;
	private LocationManager locationManager;
	private LocationTracker locationTracker;
	
	/**
	 * Cleared when the user opens another screen of the app or presses Back, so that onPause skips
	 * restoring the ringer; onResume sets it again.
	 */
	private boolean active = true;
	
	/**
	 * Both values at zero mean no fix has arrived yet, and the sensor listeners return early in
	 * that state.
	 */
	private double latitude = 0,longitude = 0;
	/**
	 * Last bearing in whole degrees, truncated by the int cast (123.8 becomes 123); the arrow
	 * listener uses it as the start angle of the next rotation.
	 */
	int bearing = 0;
	
    /**
     * Last azimuth, passed back into OrientationSensors.computeAzimuth as its third argument on
     * each update.
     */
    private float azimuth = 0;
    
    private CompassDraw compassView;
    
    ImageView arrowView;
    
    /**
     * Fills the custom title requested in onCreate. It runs after setContentView because the views
     * it looks up come from the window_title layout installed by setFeatureInt; it also hides the
     * settings icon and sets the title text.
     */
    private void setupTitleBar()
    {
    	getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
    	ImageView settings = (ImageView)findViewById(R.id.settingImageView);
    	settings.setVisibility(View.GONE);
    	TextView title = (TextView)findViewById(R.id.titleTextView);
    	title.setText(R.string.compass);
    }
    
    /**
     * Layout for style 3: the bearing is drawn by CompassDraw and also shown as a number in
     * textView1.
     */
    private void setupCompassView()
    {
    	setContentView(R.layout.comopass);
        setupTitleBar();
        
        compassView = (CompassDraw)findViewById(R.id.viewCompass);
        
        sensorListener = new SensorEventListener() {
        	
            // Latest reading of each sensor; both must have arrived at least once before any
            // azimuth is computed.
            float[] accelerometerValues, magnetometerValues;

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {				
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (latitude==0 && longitude==0) return;
                float azimuth;
                switch (event.sensor.getType())
                {
	                case Sensor.TYPE_ACCELEROMETER:
	                	accelerometerValues = event.values;
	                	break;
	                case Sensor.TYPE_MAGNETIC_FIELD:
	                	magnetometerValues = event.values;
	                	break;
	                // Events from any other sensor type change nothing.
	                default:
	                	return;
                }
                if (accelerometerValues!=null && magnetometerValues!=null)
                {
                    azimuth = OrientationSensors.computeAzimuth(accelerometerValues, magnetometerValues, AndroidDetOrientationActivity.this.azimuth);
                    AndroidDetOrientationActivity.this.azimuth = azimuth;
                    TextView textView1 = (TextView)findViewById(R.id.textView1);
                    // CompassDraw.computeBearing both returns the bearing and schedules the view's
                    // redraw, so one call updates the drawing and the text.
                    AndroidDetOrientationActivity.this.bearing = (int)compassView.computeBearing(AndroidDetOrientationActivity.this.azimuth,AndroidDetOrientationActivity.this.latitude,AndroidDetOrientationActivity.this.longitude);
					textView1.setText(Integer.toString(AndroidDetOrientationActivity.this.bearing)+"-מעלות לירושלים"   );
                }
			}
        };
    }
    
    /**
     * Layout for styles other than 3. Style 1 hides the rosette, style 2 swaps the background,
     * frame and arrow images, and any other number keeps the layout's own images.
     */
    private void setupArrowView(int compassStyle)
    {
    	setContentView(R.layout.comopass2);
        setupTitleBar();
        
        arrowView = (ImageView)findViewById(R.id.ImageViewArrow);
        
        if (compassStyle==1)
        {
        	ImageView rosetta =  (ImageView)findViewById(R.id.ImageViewRosetta);
        	rosetta.setVisibility(View.GONE);
        	BitmapFactory.decodeResource(getResources(),R.drawable.compass_arrow);
        }
        else if (compassStyle==2)
        {
        	LinearLayout backGround = (LinearLayout)findViewById(R.id.CompassBackground);
        	backGround.setBackgroundResource(R.drawable.compass_background2);
        	
        	ImageView frame = (ImageView)findViewById(R.id.ImageViewFrame);
        	frame.setImageResource(R.drawable.compass_frame2);
        	
        	ImageView arrow = (ImageView)findViewById(R.id.ImageViewArrow);
        	arrow.setImageResource(R.drawable.compass_arrow2);
        	
        	BitmapFactory.decodeResource(getResources(),R.drawable.compass_arrow2);
        }
        
        sensorListener = new SensorEventListener() {
        	
            float[] accelerometerValues, magnetometerValues;

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {				
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (latitude==0 && longitude==0) return;
                float azimuth;
                switch (event.sensor.getType())
                {
	                case Sensor.TYPE_ACCELEROMETER:
	                	accelerometerValues = event.values;
	                	break;
	                case Sensor.TYPE_MAGNETIC_FIELD:
	                	magnetometerValues = event.values;
	                	break;
	                default:
	                	return;
                }
                if (accelerometerValues!=null && magnetometerValues!=null)
                {
                    azimuth = OrientationSensors.computeAzimuth(accelerometerValues, magnetometerValues, AndroidDetOrientationActivity.this.azimuth);
                    AndroidDetOrientationActivity.this.azimuth = azimuth;
                    // The old bearing is read before it is overwritten, so each animation starts
                    // where the previous one ended.
                    int prevBearing =
                    AndroidDetOrientationActivity.this.bearing;
                    AndroidDetOrientationActivity.this.bearing = (int)BearingCalculator.computeBearing(AndroidDetOrientationActivity.this.azimuth,AndroidDetOrientationActivity.this.latitude,AndroidDetOrientationActivity.this.longitude);
                    // Rotates the arrow about its centre (pivot at 0.5, 0.5 of its own size) from
                    // the old angle to the new one over 210 ms. setFillAfter keeps it at the end
                    // angle instead of snapping back to the layout orientation.
                    RotateAnimation rotateAnimation = new RotateAnimation(prevBearing, 
                    		AndroidDetOrientationActivity.this.bearing, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(210);
                    rotateAnimation.setFillAfter(true);
                    arrowView.startAnimation(rotateAnimation);
                }
			}
        };
    }
    
    /**
     * Permission path used from Android M on. When neither fine nor coarse location is granted, it
     * asks through PermissionHelper and returns, so updates start only on a later onResume once
     * access has been given.
     */
    private void requestLocationUpdatesIfPermitted()
    {
    	int accessFineLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
    	boolean fineLocationpermissionGranted = accessFineLocationPermission == PackageManager.PERMISSION_GRANTED;
    	
    	int accessCoarseLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    	boolean coarseLocationpermissionGranted = accessCoarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    	
    	if (!fineLocationpermissionGranted && !coarseLocationpermissionGranted)
    	{
    		PermissionHelper.ensureLocationPermission(this);
    		return;
    	}
    	
        boolean gpsEnabled = this.locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        
        // With GPS off only a toast is shown, and the network provider is not requested either, so
        // no location arrives and the listeners stay idle.
        if (!gpsEnabled) {
        	Toast.makeText(this,"אנא הפעל גי.פי.אס", Toast.LENGTH_LONG).show();
        }
        else{
            // Both providers feed the same tracker at most once a second and after a move of at
            // least 1 m; whichever provider reports last sets the position.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1 , locationTracker);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1 , locationTracker);
        }
    }
    
    /**
     * Path used before Android M, where updates are requested without the permission check or the
     * GPS-enabled test.
     */
    private void startLocationUpdates(){
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationTracker);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationTracker);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shortcut, menu);
        return true;
    }

    /**
     * Each menu choice opens its screen through an implicit intent action; true is returned even
     * for items not listed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.AboutMenue: openAbout();
            break;
            case R.id.InstructionMenue: openInstruction();
            break;
            case R.id.PrefMenue: openPrefs();
            break;
        }
        return true;
    }

    /**
     * Clearing active before leaving keeps onPause from restoring the ringer while another screen
     * of the app is in front.
     */
    public void openAbout() {
    	active = false;
    	startActivity(new Intent("android.intent.action.ABOUT"));
    }
    public void openInstruction() {
    	active = false;
    	startActivity(new Intent("android.intent.action.INSTRUCTION"));
    }
    public void openPrefs() {
    	active = false;
    	startActivity(new Intent("android.intent.action.PREFS"));
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	active = false;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be requested before any setContentView call, and the setup methods make that
        // call next.
        requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
    
        int compassStyle = 1;
        
        try
        {
        	// The preference is stored as a string. A non-numeric value, or any exception inside
        	// the chosen setup method, lands in the catch, which falls back to arrow style 1.
        	compassStyle = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("CompassStyle", "1"));
        	if (compassStyle==3)
        	{
        		setupCompassView();
        	}
        	else setupArrowView(compassStyle);        	
        }
        catch (Exception ex)
        {
        	setupArrowView(1);
        }
        
        // Location updates are not started here; onResume, which follows onCreate, starts them.
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);


        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        locationTracker = new LocationTracker();
        
        boolean accRegistered, magRegistered;
        // From KitKat on, the fourth argument lets events be batched for up to 1,000,000 µs, which
        // is one second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            accRegistered = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI, 1_000_000);
            magRegistered = sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI, 1_000_000);
        } else {
         accRegistered = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
         magRegistered = sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
       
        // If either sensor cannot be registered, the toast names the one that failed, checking the
        // accelerometer first, and the listener is unregistered from every sensor.
        if (!accRegistered || !magRegistered)
        {
        	Toast.makeText(this, "לא ניתן לקבוע מיקום ירושלים, סנסור ה" + (!accRegistered?"תאוצה":"מצפן") + " אינו נתמך במכשירך", Toast.LENGTH_LONG).show();
        	sensorManager.unregisterListener(sensorListener);
        }
    }
    
    @Override
    protected void onPause() {
    	// Sensor and location updates stop before anything else, so no callbacks arrive while the
    	// screen is hidden.
    	sensorManager.unregisterListener(sensorListener);
    	locationManager.removeUpdates(locationTracker);
    	PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
    	// The ringer mode saved under SilenceModeActive (normal if none is stored) is put back
    	// only when the screen is on, SilenceMode is enabled and active is still true.
    	if (powerManager.isScreenOn())
    	{
    		boolean SilenceMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false);
    		if (SilenceMode)
    		{
	    		AudioManager audiomanage = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    		if (active)
	    		{
		    		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					SilenceModeHelper.setRingerModeIfAllowed(audiomanage,getSharedPreferences("SilenceModeActive", MODE_PRIVATE).getInt("SilenceModeActive", AudioManager.RINGER_MODE_NORMAL), notificationManager);
	    		}
    		}
    	}
    	
        super.onPause();
    }

    @Override
    protected void onResume() {
    	try
    	{
	    	// The listener is registered here again without a batching latency, and this runs on
	    	// every resume, including the first one after onCreate.
	    	sensorManager.registerListener(sensorListener, accelerometer,SensorManager.SENSOR_DELAY_UI);
	        sensorManager.registerListener(sensorListener, magnetometer,SensorManager.SENSOR_DELAY_UI);                
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  requestLocationUpdatesIfPermitted(); }
	        else startLocationUpdates();
    	}
    	catch (Exception e)
    	{
    		Toast.makeText(this,"בעיה בקליטת נתוני ג'י.פי.אס" , Toast.LENGTH_LONG).show();
    	}
    	
    	active = true;
    	boolean SilenceMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("SilenceMode", false);
		if (SilenceMode)
		{
			AudioManager audiomanage = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    		// Switches to silent through SilenceModeHelper, and only when the ringer is not
    		// already silent.
    		if (audiomanage.getRingerMode()!=AudioManager.RINGER_MODE_SILENT)
    		{
				SilenceModeHelper.setRingerModeIfAllowed(audiomanage,AudioManager.RINGER_MODE_SILENT, (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE) );
    		}
		}
		
		super.onResume();
    }
    
    /**
     * Only records the latest coordinates, which the sensor listeners read on their next event;
     * the provider callbacks are left empty.
     */
    private class LocationTracker implements LocationListener{

    	
    	
    	@Override
		public void onLocationChanged(Location location) {
    		AndroidDetOrientationActivity.this.latitude = location.getLatitude();
    		AndroidDetOrientationActivity.this.longitude = location.getLongitude();
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
    	
    }
}
