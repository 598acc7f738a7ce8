/*
 * Plays sound files through one SoundPool, keyed by path. Two maps stay in step: path to sound id,
 * and sound id to the stream id from the most recent play, so stopSound can find the stream to
 * halt. Each file is read first from Cocos2dxActivity.m_strFullPath plus the path and, if that
 * fails, from the app assets. loadPlaySound loads and plays in a single call through run(), and
 * release swaps in a new pool and empty maps.
 */
package com.jaldenix.NLib.Sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

 public class Sound implements Runnable {
    private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG("Sound", msg);
	}

    private HashMap<Integer, Integer> mSoundIdStreamIdMap;
    private HashMap<String, Integer> mPathSoundIDMap;
    private Context mContext;
    private SoundPool mSoundPool;    
    private float mLeftVolume;
    private float mRightVolume;
    /**
     * Both maps use -1 to mean no sound or no stream.
     */
    private final int INVALID_SOUND_ID = -1;
    private final int INVALID_STREAM_ID = -1;
    /**
     * These three fields carry loadPlaySound's arguments into run(), which takes no parameters.
     */
    float loadPlayVolume = 1.0f;
    String loadPlayName;
    boolean loadPlayLoop = false;
    
    private static final int SOUND_LOOP_TIME = 0;  //0=no loop, -1=loop forever
    private static final int SOUND_PRIORITY = 0;
    private static final float SOUND_RATE = 1.0f;
    private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 100;
    private static final int SOUND_QUALITY = 5;
    
    static final String TAG = "Sound";
    
    public Sound() {
    	mContext = Cocos2dxActivity.m_Activity;
        initData(); 
    }
    
    /**
     * Any exception on the external file, such as a missing path, falls through to the asset
     * lookup. If both attempts fail, the result is -1 and the first exception's message is logged
     * together with the second exception.
     */
    private int createSoundIdFromAsset(String path){
    	int nSoundId = INVALID_SOUND_ID;
    	
    	try {
    		// 먼저 외부 경로에서 읽고, 실패하면 에셋에서 읽는다.
    		FileInputStream data = new FileInputStream(Cocos2dxActivity.m_strFullPath + path);
			FileDescriptor fd = data.getFD();
	 		// available() serves as the length, so the whole file from offset 0 is loaded.
	 		nSoundId = mSoundPool.load(fd, 0, data.available(), 0);
	 		data.close();

		} catch (Exception e) {
			try {
				AssetFileDescriptor afd = mContext.getAssets().openFd(path);
				nSoundId = mSoundPool.load(afd, 0);
			} catch (Exception e1) {
				Log.e(TAG, "error: " + e.getMessage(), e1);	
			}
		}
    	
    	return nSoundId;
    }
    
    /**
     * A cached path returns its id without reloading. A new id is stored with stream -1, so
     * stopSound sees nothing playing yet. A failed load is not cached, so the next call tries
     * again.
     */
    public int preloadSound(String path) {
    	int nSoundId = INVALID_SOUND_ID;
    	
    	if(mPathSoundIDMap.get(path) != null)
    		nSoundId = mPathSoundIDMap.get(path);
    	else {
    		nSoundId = createSoundIdFromAsset(path);
    		
            if (nSoundId != INVALID_SOUND_ID) {
                mSoundIdStreamIdMap.put(nSoundId, INVALID_STREAM_ID);
                mPathSoundIDMap.put(path, nSoundId);
            }
    	}
    	
    	return nSoundId;
    }
    
    /**
     * Returns false for a name that was never loaded. Otherwise it frees the sample and removes it
     * from both maps.
     */
    public boolean unloadSound(String name) {
        int nSoundId = INVALID_SOUND_ID;
        if(mPathSoundIDMap.get(name) != null)
        	nSoundId = mPathSoundIDMap.get(name);
        
        boolean bRet = (nSoundId != INVALID_SOUND_ID);

        if (bRet) {
            mSoundPool.unload(nSoundId);
            mSoundIdStreamIdMap.remove(nSoundId);
            mPathSoundIDMap.remove(name);
        }

        return bRet;
    }
    
    @Override
	public void run() {
    	String name = loadPlayName;
        float volume = loadPlayVolume;
        boolean bLoop = loadPlayLoop;
        
        DEBUG_LOG("loadPlaySound name: " + name);
        DEBUG_LOG("loadPlaySound volume: " + volume);
        DEBUG_LOG("loadPlaySound bLoop: " + bLoop);
        
        int nSoundId = INVALID_SOUND_ID;
        if(mPathSoundIDMap.get(name) != null) {
        	nSoundId = mPathSoundIDMap.get(name);
    		
        	if (nSoundId != INVALID_SOUND_ID) {
	            // This uses the volume passed in, not mLeftVolume and mRightVolume. A loop count
	            // of -1 repeats forever, while 0 plays once.
	            int streamId = mSoundPool.play(nSoundId, volume, volume, SOUND_PRIORITY, (bLoop) ? -1 : 0, SOUND_RATE);
	            mSoundIdStreamIdMap.put(nSoundId, streamId);
	            mPathSoundIDMap.put(name, nSoundId);
	        }
        } else {
        	try {
        		// 먼저 외부 경로에서 읽고, 실패하면 에셋에서 읽는다.
        		FileInputStream fileIS =  new FileInputStream(Cocos2dxActivity.m_strFullPath + name);
		 		FileDescriptor fd = fileIS.getFD();
	        	nSoundId = mSoundPool.load(fd, 0, fileIS.available(), 0);
	        	fileIS.close();
	        	// load() returns before decoding finishes, as for the asset below.
	        	Thread.sleep(50); // Allow Sound to be loaded
	        	
	            int streamId = mSoundPool.play(nSoundId, volume, volume, SOUND_PRIORITY, (bLoop) ? -1 : 0, SOUND_RATE);
	            
	            mSoundIdStreamIdMap.put(nSoundId, streamId);
	            mPathSoundIDMap.put(name, nSoundId);
    		} catch (Exception e) {
    			try {
    				AssetFileDescriptor afd = mContext.getAssets().openFd(name);
		            nSoundId = mSoundPool.load(afd, 0);
		            Thread.sleep(50); // Allow Sound to be loaded 
		            
		            int streamId = mSoundPool.play(nSoundId, volume, volume, SOUND_PRIORITY, (bLoop) ? -1 : 0, SOUND_RATE);
		            mSoundIdStreamIdMap.put(nSoundId, streamId);
		            mPathSoundIDMap.put(name, nSoundId);
				} catch (Exception e1) {
					Log.e(TAG, "error: " + e.getMessage(), e1);	
				}
			}
        }
	}
    
    public void loadPlaySound(String name, float volume, boolean bLoop) {
    	loadPlayName = name;
    	loadPlayVolume = volume;
    	loadPlayLoop = bLoop;
    	
    	// st.run() calls run() directly on the caller's thread, so this method blocks until
    	// loading, the 50 ms wait and play are done.
    	Thread st = new Thread(this);
    	st.run();

    }
    
    /**
     * Only plays sounds that were already loaded, at the stored volume. The new stream id replaces
     * the previous one, so only the latest stream of a sound can be stopped.
     */
    public boolean playSound(String name, boolean bLoop) {
        int nSoundId = INVALID_SOUND_ID;
        if(mPathSoundIDMap.get(name) != null)
        	nSoundId = mPathSoundIDMap.get(name);
        
        boolean bRet = (nSoundId != INVALID_SOUND_ID);

        if (bRet) {
            int streamId = mSoundPool.play(nSoundId, mLeftVolume, mRightVolume, SOUND_PRIORITY, (bLoop) ? -1 : 0, SOUND_RATE);
            mSoundIdStreamIdMap.put(nSoundId, streamId);
            mPathSoundIDMap.put(name, nSoundId);
        }

        return bRet;
    }
    
    /**
     * An unknown name, or a sound that was preloaded but never played, still has stream -1, and
     * nothing is stopped.
     */
    public void stopSound(String name) {
        int nStreamId = INVALID_STREAM_ID;
        
        if(mPathSoundIDMap.get(name) != null) {
			int nSoundId = mPathSoundIDMap.get(name);
            nStreamId = mSoundIdStreamIdMap.get(nSoundId);
        }
        if (nStreamId != INVALID_STREAM_ID) {
            mSoundPool.stop(nStreamId);
        }
    }
    
    public float getSoundVolume(){
        // Both channels are set together, so this returns the last value set, or 0.5 by default.
        float soundVolume = ( mLeftVolume + mRightVolume ) / 2;
        return soundVolume;
    }

    public void setSoundVolume(float volume){
          mLeftVolume = mRightVolume = volume;
    }
    
    /**
     * Every sound id becomes invalid once the pool is released. initData then builds a fresh pool,
     * so sounds must be loaded again before playing.
     */
    public void release() {
    	DEBUG_LOG("release()");
        mSoundPool.release();
        mPathSoundIDMap.clear();
        mSoundIdStreamIdMap.clear();
        initData();
    }
    
    /**
     * The pool allows up to 100 streams on STREAM_MUSIC with quality 5, and both channels start at
     * volume 0.5.
     */
    private void initData() {
        mSoundIdStreamIdMap = new HashMap<Integer, Integer>();
        // SoundPool(int MAX_SIMULTANEOUS_STREAMS_DEFAULT, int streamType, int quality)
        mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
        mPathSoundIDMap = new HashMap<String, Integer>();
        this.mLeftVolume = 0.5f;
        this.mRightVolume = 0.5f;
    }
 }
