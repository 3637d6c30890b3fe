package se.lanledor.mm;

/**
 * Java side of the native game library. Every method here is implemented in native code, so names,
 * parameter types and the package must keep matching the native symbols, or the call fails at
 * runtime with UnsatisfiedLinkError.
 */
public class Delegate{

	//*************  Native calls that check for and start/stop the game ***************
	
	//This is the first call that must always be made, the one that will either continue
	//and start up the game engine or not.
	public native boolean nativeInit(String apkPath, String sdpath);
	//called every tick. If it returns true the game should perform a rendering if false
	//it should not
	public native boolean tickGame();
	//closes the native game
	public native void nativeClose();
	
	//*************  Callbacks from native call that is needed for accelerometer ***************
	public native void reportAccelerometer(float x,float y, float z);
    public native void setSdCardResourcePath(String path);
	public native void setTexFormat(String fmt);
	public native void setGLVersion(boolean v);
    /**
     * Renderer in this code calls resetGL only after the game has loaded, and calls nativeResize
     * on every surface size change.
     */
	public native void nativeResize(int w, int h);
	public native void resetGL();
	
	//*************  Callbacks from native code that needs to hook into store code ***************
	public native void purchaseStateChanged(boolean bSucc,String receipt);
	public native void updateInventory();
    public native void facebookInvitesSent(String[] invites);
	public native void continueCreateGame();
	public native void didDownloadNews(String news);
	public native void fbUserDetailsDownloaded(String name,String email,String uid, boolean bSucc);
	public native void setScreenSize(float w, float y);
	public native String getKey();
	public native String[] getInfo();
	public native void loadFacebookPicFromData(byte[] data, int len, int id, String uid);
	public native void setFacebookScore(int score, String uid);

	
	//*************  Callbacks from the native game ***************************************
	public native void render();
	public native void onPause();
	//this will make the game play and animate a loading screen. While playing this animation it 
	//will load a resource in each tic. Sown or all resouces are loaded when this function returns true
	public native boolean renderLoadingScreen(float fpers);
	
	public native void saveProgress();

	public native void reportOnKeyUp(int keyCode);
    public native void reportOnKeyDown(int keyCode);
    /**
     * rX and rY hold coordinates by touch index, and anzTouches tells how many entries are valid.
     */
    public native void reportTouches(int action ,int [] rX, int [] rY, int anzTouches);
	
	public native void showQuitPopup();
	
	public native void onFacebookStausChanged(int status);
	
	public native void onAdLoaded(int id, int ms);

	public native void onAdRemoved();
	
	public native void startGame();
}
