package se.lanledor.mm;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * init must run before internalSave or internalLoad, because both read the static context it sets.
 */
public class GameSpecificData {

	private static Context mContext = null;
	private static GameSpecificData _instance = null;
    
	/**
	 * Only getInstance calls this, and only while no instance exists, so clearing the statics here
	 * cannot drop a context set by init.
	 */
	private GameSpecificData()
	{
		mContext = null;
		_instance = null;
	}
	
    public static synchronized GameSpecificData getInstance() {
        if(_instance == null) {
            _instance = new GameSpecificData();
        }
        return _instance;
    }
	
    public void init(Context theContext)
	{
		mContext = theContext;
	}
	
    //Tries to save the given data under the given name at a location internal to the applications data structure
    public static void internalSave(final String fileName, final byte[] data) {
    	// The write is queued on the UI thread, so this method returns before the file is written.
    	// A load that runs right after may still see the old content.
    	Runnable doSave = new Runnable() {
    		public void run() {
    	    	FileOutputStream fos = null;
    	    	try {
    				fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    			}
    	    	if (fos != null)
    	    	{
    		    	try {
    		    		fos.write(data);
    		    		fos.close();
    		    	} catch (IOException e) {
    		    	    e.printStackTrace();
    		    	}
    	    	}
    		}
    	};
    	
    	MegaMoto.getInstance().runOnUiThread(doSave);
    }
    
    //Tries to load the data saved under the given name at a location internal to the applications data structure
    public static byte[] internalLoad(String fileName) {
    	FileInputStream fis = null;
    	int iSize = 0;
    	byte[] byteBuffer = null;
    	
    	try {
			fis = mContext.openFileInput(fileName);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		
		try {
			// available() is taken as the file size and filled by one read. The result is null
			// when the file is missing or empty.
			if (fis != null) iSize = fis.available();
			if (iSize > 0)
			{
				byteBuffer = new byte[iSize];
				fis.read(byteBuffer);
			}
			if (fis != null) fis.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		return byteBuffer;
    }
}
