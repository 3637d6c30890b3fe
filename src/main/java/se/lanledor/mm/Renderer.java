package se.lanledor.mm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer. The native game is started on the GL thread at the first surface size change, not
 * in the constructor.
 */
public class Renderer implements GLSurfaceView.Renderer
{
	private Context context;
	private Delegate delegate;
	private SensorManager mSensorManager  = null;
	private accelerometerListener accListener = null;

	
	boolean mbSurfaceCreated = false;
	boolean mbGameLoaded = false;
	boolean bHasAccelerometer = false;
    
    double mfSystime = 0.0;
    
    boolean mbRunGame = false;

    private final char DEFAULT_O_BUTTON_LABEL = '\u25cb';
        	
    public Renderer(Context context,Delegate delegate,GLSurface view) {
		super(); 
		this.context = context;   
		this.delegate = delegate;
		
		//Set up the accelerometer
		accListener = new accelerometerListener(delegate);
		mSensorManager = (SensorManager)(context.getSystemService(Context.SENSOR_SERVICE));
        // Devices without an accelerometer skip registration. The same flag guards the unregister
        // in onPause and the register in onResume.
        bHasAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
		if(bHasAccelerometer){
	    	mSensorManager.registerListener(accListener,
	    			mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
	    			SensorManager.SENSOR_DELAY_GAME);
		}
	}
    
    //******************* Setup non render thread functions ****************************************

	//this function should return true if O and X buttons are swapped
	//for the current device
	public boolean isXOkeysSwapped()
	{
		return false;
	}

    //*************** Communcation between surface and activity **************************************
	public void onPause()
	{
		if(bHasAccelerometer) {
	    	mSensorManager.unregisterListener(accListener);
		}
	}
	
    public void onResume()
    {
        //Register the accelerometer listener again
		if(bHasAccelerometer){
	    	mSensorManager.registerListener(accListener,
	    			mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	    			SensorManager.SENSOR_DELAY_GAME);
		}
    }
	
	//*****************  App life cycle function *************************************************
	//called when the quit button has been pressed. ends the current app
	public void handleQuit() {
        mbRunGame = false;
		// mbRunGame is cleared first, so onDrawFrame stops calling render before the native game
		// is closed.
		delegate.nativeClose();
        MegaMoto.finishApp();
    }
	
	//*****************  Setting up the game ****************************
	private String getPath()
	{
		final PackageManager packMgmr = context.getPackageManager();
	    ApplicationInfo applicationInfo;
		try {
			applicationInfo = packMgmr.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	    	// The native engine gets its assets from the APK path, so a missing package aborts
	    	// here instead of continuing without it.
	    	throw new RuntimeException("Unable to locate assets, aborting...");
		}
	    return applicationInfo.sourceDir;
	}
	
	private void initGame(){
		String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String Path		  	= getPath();
		
		// This runs from onSurfaceChanged, so nativeInit happens on the GL thread with a context
		// current. If it fails, the loading screen stays and the next size change tries again.
		// mbGameLoaded is set only after billing setup and removal of the loading screen.
		if(!delegate.nativeInit(Path,absolutePath)) return;
		MegaMoto.getInstance().setupBilling();
		MegaMoto.getInstance().removeLoadingScreen();
		mbGameLoaded = true;
		Log.d("!!!!!!!!!!!!!!!!!DEBUG", "INIT GAME!!!!!!!!!!!!");
	}
	
	//***************** The actual renderer functions of the GLSurfaceview. They should only be called from
	//*****************   the thread of the GLSurfaceView
	//called when the surface is created
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// On the first creation nothing is loaded yet, and initGame runs later in
		// onSurfaceChanged. On later recreations the native side must rebuild its GL state.
		if(mbGameLoaded){
			delegate.resetGL();
		}
	}
	
	//the function that's called when the size of the surface changes
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// The first size change starts the game, so nativeResize always follows nativeInit.
		if(!mbGameLoaded){
			initGame();
		}
		delegate.nativeResize(w,h);
	}
	
	//the gl render call
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// clear screen with black color (default clear color)
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Drawing needs both initGame and loadComplete. Until then only the cleared frame shows.
		if(mbRunGame && mbGameLoaded) {
			delegate.render();
		}
	}
	
	//used to tell the renderer that the loading is complete so that the game should actually play
    public void loadComplete() {
    	mbRunGame = true;
    }
}
