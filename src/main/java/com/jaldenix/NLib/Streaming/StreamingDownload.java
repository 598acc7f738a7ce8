package com.jaldenix.NLib.Streaming;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Fetches a URL over HTTP into savePath + filename on a background thread.
 */
public class StreamingDownload {
	static final String TAG = "StreamingDownload";

	/**
	 * volatile because cancel() runs on the caller's thread while the loop in fetch reads it on
	 * the download thread.
	 */
	private volatile boolean m_bCancel = false;

	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	/**
	 * totalSize is the expected length; the log line at the end shows it beside what arrived.
	 */
	public void download(final String url, final String savePath, final String filename, final int totalSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long total = fetch(url, savePath + filename);
				DEBUG_LOG("download " + url + ": " + total + " / " + totalSize + " bytes");
			}
		}).start();
	}

	void cancel() {
		m_bCancel = true;
	}

	/**
	 * Called on the download thread after each block is written with the bytes so far; done is
	 * true once the whole body has arrived.
	 */
	protected void received(long total, boolean done) {
	}

	private long fetch(String url, String file) {
		long total = 0;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			// Creates missing folders, because savePath may name a directory that does not exist
			// yet.
			new File(file).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Cancel is checked before each read, so a cancelled download stops within one
				// block and never reports done.
				while (!m_bCancel && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					received(total, false);
				}
			} finally {
				out.close();
				in.close();
				con.disconnect();
			}
			if (!m_bCancel)
				received(total, true);
		} catch (IOException e) {
			DEBUG_LOG("download failed: " + e);
			// -1 means the download failed. Bytes already written stay in the file.
			return -1;
		}
		return total;
	}
}
