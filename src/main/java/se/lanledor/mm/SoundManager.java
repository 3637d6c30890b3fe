package se.lanledor.mm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;

/**
 * All state is static. Every instance from getInstance works on the same player and pool, and
 * cleanup clearing _instance does not reset that state.
 */
public class SoundManager {
	//make a couple of static class member variables
	private static SoundManager _instance = null;
	private static MediaPlayer mMediaPlayer = null;
	private static SoundPool mSoundPool = null;
	private static AudioManager mAudioManager = null;

    private static AssetManager mAssetManager = null;
	
    //keep track settings for music and sound volumes.
	private static float mfMusicVolume = 0.5f;
	private static float mfSoundVolume = 0.5f;

	private static ZipResourceFile expansionFile = null;
	
	private static boolean bPaused = false;
	
	//the constructor
	private SoundManager()
	{
		;
	}
	
	
	//the class instance getter
	public static SoundManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new SoundManager();
		}
		return _instance;
	}
	
    static boolean hasInstance()
    {
        return _instance != null;
    }
	
	public static boolean bIsSilent()
	{
		return false;
	}
	
	/**
	 * Call this before loadSoundEffect, playSoundEffect, setRate or setSoundVolume(int, float). It
	 * creates the SoundPool they use without null checks, and it resets both volumes to 0.5 and
	 * clears the pause flag.
	 */
	public static void initSounds(Context theContext, String strPathToExpansionFile, int versionCode)
	{
		unloadAllAndCreateNewPool();
		mAudioManager = (AudioManager) theContext.getSystemService(Context.AUDIO_SERVICE);

		mfSoundVolume = 0.5f;
		mfMusicVolume = 0.5f;
		bPaused = false;
		
		try{
			// If opening fails, expansionFile keeps its previous value, which is null on the first
			// call. The load methods then report failure.
			expansionFile = new ZipResourceFile(strPathToExpansionFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (expansionFile == null)
		{
			mAssetManager = theContext.getAssets();
		}	
        mMediaPlayer = null;
        
    }
	    
    //loads the music with the given name from the expansion file, returns false if it couldn't be loaded
    public static boolean loadMusic (String name)
    {	
    	// Music is read only from the expansion zip. This returns false when the zip did not open
    	// or has no such entry.
    	if(expansionFile == null) return false;
    	  
    	AssetFileDescriptor afd = expansionFile.getAssetFileDescriptor(name);
		if (afd == null) return false;
		// If already having a media player then stop and release it
    	
        if(mMediaPlayer != null) { 
    		mMediaPlayer.stop();
        	mMediaPlayer.release();
    		mMediaPlayer = null;
        }
     
        // Create a new media player
        if (mMediaPlayer == null) {
        	mMediaPlayer = new MediaPlayer();
        }             
          
        try {
    		// Offset and length select the entry's bytes inside the zip file.
    		mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
    				afd.getLength());
    		// The player holds its own copy of the descriptor, so this one can be closed now.
    		afd.close();
    		
    		if (bIsSilent())
    		{
    			mMediaPlayer.setVolume(0.0f, 0.0f);
    		}
    		else
    		{
    			mMediaPlayer.setVolume(mfMusicVolume, mfMusicVolume);
    		}
    		// prepare blocks until the player is ready. After a true return, playMusic can start
    		// it.
    		mMediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
          
        return true;
    }

    //should be called when the ringer mode has changed
    public void ringerModeChanged ()
    {
    	// While paused, nothing changes here. resume restarts the player at its current volume.
    	if (mMediaPlayer == null || bPaused) return;
    	
		if (bIsSilent() == true)
		{
			mMediaPlayer.setVolume(0.0f, 0.0f);
			if (mSoundPool != null) mSoundPool.autoPause();
		}
		else
		{
			mMediaPlayer.setVolume(mfMusicVolume, mfMusicVolume);
			if (mSoundPool != null) mSoundPool.autoResume();
		}	                
    }
    
    /**
     * Returns null when the path cannot be listed.
     */
    String[] getSoundsList(AssetManager mgr, String path) {
  	   String[] list;
   	   try {
   	      list = mgr.list(path);
   	   } catch (IOException e) {
   	      Log.v("List error:", "can't list" + path);
   	      list = null;
   	   }
   	   return list;
   	}

    //call this function to start playing the loaded music    
    public static void playMusic(boolean bRepeat)
    {
    	if(mMediaPlayer != null) 
    	{
    		mMediaPlayer.setLooping(bRepeat);
    		mMediaPlayer.start();
    	}	
    } 
    
    //call this function to stop playing loaded music
    public static void stopMusic()
    {
    	// stopMusic also releases the player, so loadMusic must run again before the next
    	// playMusic.
    	if(mMediaPlayer != null) {
    		mMediaPlayer.stop();
        	mMediaPlayer.release();
    		mMediaPlayer = null;
        }
    }
    
    //call this function to pause music and sounds
    public static void pause()
    {
    	if(mMediaPlayer != null) 
    	{
    		mMediaPlayer.pause();
    	}
    	
    	if (mSoundPool != null)
    	{
    		mSoundPool.autoPause();
    	}
    	bPaused = true;
    }
    
    //call this function to resume paused music and sounds
    public static void resume()
    {
    	// Only acts after pause, so repeated calls do nothing.
    	if (bPaused)
    	{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.start();
			}

			if (mSoundPool != null)
			{
				mSoundPool.autoResume();
			}
			bPaused = false;
    	}
    }

    //Set the music volume
    public static void setMusicVolume (float fVolume)
    {
    	// The value is kept even without a player, so the next loadMusic applies it.
    	mfMusicVolume = fVolume;

		if (mMediaPlayer != null)
		{
	    	if (bIsSilent() == true)
	    	{
	    		mMediaPlayer.setVolume(0.0f, 0.0f);
	    	}
	    	else
	    	{
				mMediaPlayer.setVolume(fVolume, fVolume);
	    	}
		}
    }

    //Set the volume used for sound effects played from now on.
    public static void setSoundVolume (float fVolume)
    {
    	// Affects only later playSoundEffect calls. Streams already playing keep their volume, and
    	// setSoundVolume(int, float) changes those.
    	mfSoundVolume = fVolume;
    }
   
    //Tells wether the music is currently playing or not
    public static boolean isPlayingMusic ()
    {
    	if(mMediaPlayer != null) 
    		return mMediaPlayer.isPlaying();
   		return false;
    }
    
    // Loads a new sound to be played, returns -1 if the file couldnt be loaded. Otherwise
    // a unique id for the sound will be returned, this id is used to unload and to play.
    public static int loadSoundEffect (String name)
    {
    	// Returns -1 for a missing zip or entry, otherwise the SoundPool sound id. SoundPool loads
    	// in the background, so playing right away may start nothing.
    	if(expansionFile == null) return -1;
  	  
    	AssetFileDescriptor afd = expansionFile.getAssetFileDescriptor(name);
		if (afd == null) return -1;
		
		// The pool holds its own copy of the descriptor, so this one can be closed.
		int iSoundID = mSoundPool.load(afd,0);
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iSoundID;
    }
	
    // plays the specified sound with the unique id, returns the id of the started stream.
    // already playing sounds will not be interrupted, so there might be several sounds with the same id
    // currently playing, more sounds than the max specified in the constructor wont be allowed to play.
    public static int playSoundEffect (int iSoundID, int iLoop)
    {
    	// SoundPool.play returns 0 when no stream starts. iLoop 0 plays once, -1 loops forever,
    	// and 2 plays three times in all.
    	int iStreamID = 0;
    	
    	if (bIsSilent() == true)
    	{
    		iStreamID = mSoundPool.play(iSoundID, 0.0f, 0.0f, 1, iLoop, 1.0f);
    	}
    	else
    	{
    		iStreamID = mSoundPool.play(iSoundID, mfSoundVolume, mfSoundVolume, 1, iLoop, 1.0f);
    	}
    	return iStreamID;
    }

    /**
     * SoundPool clamps the rate to 0.5 to 2.0, where 1.0 is normal speed.
     */
    static public void setRate(int iStreamID, float fRate)
    {
    	mSoundPool.setRate(iStreamID, fRate);
    }

	// Set the volume for a specific stream
    public static void setSoundVolume (int iStreamID, float fVolume)
    {
    	if (bIsSilent() == true)
    	{
    		fVolume = 0.0f;
    	}
    	
    	mSoundPool.setVolume(iStreamID, fVolume, fVolume);
    }
    
    // Stops the current playing sound with the ID iStreamID, that ID is returned from "playSoundEffect(int)"
    public static void stopSound(int iStreamID)
    {
    	if (mSoundPool != null) mSoundPool.stop(iStreamID);
    }
    
    // Unloads a sound from the manager.
    // Try to make sure no sounds are playing when this is called
    public static void unloadSound (int iSoundID)
    {
    	if (mSoundPool != null)
    	{
    		mSoundPool.stop(iSoundID);
    		mSoundPool.unload(iSoundID);
    	}
    }
    
    public static void unloadAllAndCreateNewPool()
    {
    	releaseSounds();
    	// At most 4 effect streams play at once. Sound ids from the released pool are not valid in
    	// the new one.
    	mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public static boolean loadComplete()
    {
    	return true;
    }
    
    
    //release sound objects. should be done to clean up before exiting the game
    public static void releaseSounds()
    {
    	if(mSoundPool != null) 
    	{
    		mSoundPool.release();
    		mSoundPool = null;
    	}
    }

    //release music objects. should be done to clean up before exiting the game
    public static void releaseMusic()
    {
    	if(mMediaPlayer != null) { 
    		mMediaPlayer.release();
    		mMediaPlayer = null;
    	}    
    }
    
    // release all resources, should be called for cleanup before exiting the game
    public static void cleanup ()
    {
    	// After cleanup the pool is gone, so initSounds must run again before sounds are loaded or
    	// played.
    	releaseMusic();

    	// release all effects
    	if(mSoundPool != null) {
    		mSoundPool.release();
    		mSoundPool = null;
    	}        
    	
    	if (mAudioManager != null)
    	{
	        // Frees the system sound effects loaded through the AudioManager.
	        mAudioManager.unloadSoundEffects();
    		mAudioManager = null;
    	}
    	
    	//setting the instance to null manually, so it'll be gced
    	_instance = null;
    	
    	bPaused = false;
    }
    
};
