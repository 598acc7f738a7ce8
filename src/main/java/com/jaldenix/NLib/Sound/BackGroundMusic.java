/*
 * Plays one background track through a single MediaPlayer that is created for a path and reused
 * while that path stays loaded. loadBackgroundMusic releases any earlier player before it builds a
 * new one. The play, pause, resume and stop calls all act on that player, and they do nothing or
 * return false while none is loaded. mVolume outlives the players: each new player gets it when
 * prepared, and setBackgroundVolume also applies it to the current one. mIsPaused is set only by a
 * successful pause and is cleared by play, stop and release, so resume works only after a pause.
 */
package com.jaldenix.NLib.Sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One MediaPlayer for the background music. Files are read from m_strFullPath + name first, then
 * from the assets, as Sound does.
 */
public class BackGroundMusic {
	static final String TAG = "BackGroundMusic";

	/**
	 * Null until a load succeeds and null again after release; the public methods check it
	 * directly, or through isBackgroundMusicPlaying or mIsPaused.
	 */
	private MediaPlayer mBackgroundMediaPlayer = null;
	private String mCurrentPath = null;
	private float mVolume = 0.5f;
	private boolean mIsPaused = false;

	/**
	 * Prepares the player for path without starting it. Returns false when the file cannot be
	 * opened.
	 */
	public boolean loadBackgroundMusic(String path) {
		// The same path with a live player is not opened again, so playBackgroundMusic with an
		// unchanged name reuses the current player.
		if (path.equals(mCurrentPath) && mBackgroundMediaPlayer != null)
			return true;

		release();
		mBackgroundMediaPlayer = createMediaPlayer(path);
		if (mBackgroundMediaPlayer == null)
			return false;

		mCurrentPath = path;
		return true;
	}

	/**
	 * Starts the loaded music; replay starts it again from the beginning.
	 */
	public void playBackgroundMusic(boolean replay) {
		if (mBackgroundMediaPlayer == null)
			return;

		if (replay)
			mBackgroundMediaPlayer.seekTo(0);
		mBackgroundMediaPlayer.start();
		mIsPaused = false;
	}

	public void playBackgroundMusic(String path, boolean loop) {
		if (!loadBackgroundMusic(path))
			return;

		mBackgroundMediaPlayer.setLooping(loop);
		playBackgroundMusic(true);
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null)
			mBackgroundMediaPlayer.stop();
		mIsPaused = false;
	}

	public void release() {
		if (mBackgroundMediaPlayer != null)
			mBackgroundMediaPlayer.release();
		mBackgroundMediaPlayer = null;
		mCurrentPath = null;
		mIsPaused = false;
	}

	public void setBackgroundVolume(float volume) {
		mVolume = volume;
		if (mBackgroundMediaPlayer != null)
			mBackgroundMediaPlayer.setVolume(volume, volume);
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	public boolean pauseBackgroundMusic() {
		if (!isBackgroundMusicPlaying())
			return false;

		mBackgroundMediaPlayer.pause();
		mIsPaused = true;
		return true;
	}

	public boolean resumeBackgroundMusic() {
		if (!mIsPaused)
			return false;

		mBackgroundMediaPlayer.start();
		mIsPaused = false;
		return true;
	}

	public boolean isBackgroundMusicPlaying() {
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	private MediaPlayer createMediaPlayer(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			File file = new File(Cocos2dxActivity.m_strFullPath + path);
			if (file.exists()) {
				player.setDataSource(file.getPath());
			} else {
				// When no file exists under m_strFullPath, the name is opened from the APK assets,
				// and the player gets the asset's offset and length within the package.
				AssetFileDescriptor afd = Cocos2dxActivity.m_Activity.getAssets().openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			player.prepare();
			player.setVolume(mVolume, mVolume);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			// On any failure the half-built player is released and null is returned, so
			// loadBackgroundMusic returns false and leaves mCurrentPath null.
			player.release();
			return null;
		}
		return player;
	}
}
