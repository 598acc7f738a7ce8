package com.jaldenix.NLib.Streaming;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Downloads a media file into path + filename and starts playing it on the main thread once the
 * first streamBufferSizeKB kilobytes (or the whole file, if smaller) have arrived.
 */
public class StreamingMediaPlayer {
	static final String TAG = "StreamingMediaPlayer";

	private MediaPlayer mPlayer = null;
	private StreamingDownload mDownload = null;

	public void start(String mediaUrl, final String path, final String filename, int streamBufferSizeKB) {
		stop();
		// Kilobytes to bytes, computed in long. For example, 16 becomes 16384.
		final long bufferSize = streamBufferSizeKB * 1024L;
		mDownload = new StreamingDownload() {
			// Per download, so playback starts once, on the first block that reaches the buffer
			// size or ends the body.
			private boolean bStarted = false;

			@Override
			protected void received(long total, boolean done) {
				if (!bStarted && (total >= bufferSize || done)) {
					bStarted = true;
					final StreamingDownload download = this;
					// received runs on the download thread, so the MediaPlayer work is posted to
					// the main thread's handler.
					Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
						@Override
						public void run() {
							play(download, path + filename);
						}
					});
				}
			}
		};
		mDownload.download(mediaUrl, path, filename, -1);
	}

	private void play(StreamingDownload download, String file) {
		// stop() or a newer start() came first
		if (download != mDownload)
			return;

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(file);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "play failed: " + file, e);
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Ends the playback and the download.
	 */
	public void stop() {
		// mDownload is cleared here, so a play() already posted finds a different mDownload and
		// returns without playing.
		if (mDownload != null) {
			mDownload.cancel();
			mDownload = null;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}
}
