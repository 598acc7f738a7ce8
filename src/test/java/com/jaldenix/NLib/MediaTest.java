/*
 * Robolectric tests for sound effects, background music and streaming, driven through NativeCall.
 * Media files are written as zero-filled files under m_strFullPath, and playable() registers them
 * with Robolectric's shadow player. serve() starts a loopback HTTP server whose body the streaming
 * calls fetch. The streaming tests poll because the download runs on its own thread.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 11 to 14: sound effects, background music, streaming download and play. */
public class MediaTest extends GameTestBase {
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/**
	 * Writes size zero bytes at m_strFullPath + name and returns the full path, which the game's
	 * loaders try before the assets.
	 */
	private static String gameFile(String name, int size) throws Exception {
		String path = Cocos2dxActivity.m_strFullPath + name;
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[size]);
		out.close();
		return path;
	}

	private static void playable(String path) {
		// Registers a duration of 60000 ms and no preparation delay, so the shadow player can
		// prepare and start the file at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Serves size bytes of 7 at /media over loopback HTTP and returns its URL. */
	private String serve(final int size) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the URL;
		// stopServer shuts the server down after each test.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/media", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = new byte[size];
				Arrays.fill(body, (byte) 7);
				exchange.sendResponseHeaders(200, size);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/media";
	}

	@Test
	public void soundEffectsLoadPlayAndUnloadFromTheGamePath() throws Exception {
		gameFile("hit.ogg", 100);
		int id = NativeCall.loadSound("hit.ogg");
		assertNotEquals(-1, id);
		// Loading a name that is already loaded returns the same id; unloading succeeds once and
		// then reports false.
		assertEquals(id, NativeCall.loadSound("hit.ogg"));
		NativeCall.playSound("hit.ogg", false);
		NativeCall.stopSound("hit.ogg");
		NativeCall.setVolumeSound(0.8f);
		assertEquals(0.8f, NativeCall.getVolumeSound(), 0.001f);
		assertTrue(NativeCall.unloadSound("hit.ogg"));
		assertFalse(NativeCall.unloadSound("hit.ogg"));

		gameFile("jump.ogg", 100);
		NativeCall.loadPlaySound("jump.ogg", 1.0f, true);
		NativeCall.loadPlayStop("jump.ogg");
		// releaseSoundAll unloads every sound and sets the volume back to 0.5.
		NativeCall.releaseSoundAll();
		assertFalse(NativeCall.unloadSound("jump.ogg"));
		assertEquals(0.5f, NativeCall.getVolumeSound(), 0.001f);
	}

	@Test
	public void missingSoundLoadsAsInvalid() {
		assertEquals(-1, NativeCall.loadSound("missing.ogg"));
		assertFalse(NativeCall.unloadSound("missing.ogg"));
	}

	@Test
	public void backgroundMusicPlaysPausesResumesAndStops() throws Exception {
		playable(gameFile("bgm.mp3", 100));
		assertTrue(NativeCall.loadBGM("bgm.mp3"));
		assertFalse(NativeCall.isBGMPlaying());
		NativeCall.playBGM(false);
		assertTrue(NativeCall.isBGMPlaying());
		assertTrue(NativeCall.pauseBGM());
		assertFalse(NativeCall.isBGMPlaying());
		// Pausing a track that is already paused fails, and so does resuming one that is playing.
		assertFalse(NativeCall.pauseBGM());
		assertTrue(NativeCall.resumeBGM());
		assertTrue(NativeCall.isBGMPlaying());
		assertFalse(NativeCall.resumeBGM());
		NativeCall.setBGMVolume(0.3f);
		assertEquals(0.3f, NativeCall.getBGMVolume(), 0.001f);

		NativeCall.stopBGM();
		assertFalse(NativeCall.isBGMPlaying());
		// After stop, playBGM(true) does not start the track again, but playBGM with the name
		// does.
		NativeCall.playBGM(true);
		assertFalse(NativeCall.isBGMPlaying());
		NativeCall.playBGM("bgm.mp3", true);
		assertTrue(NativeCall.isBGMPlaying());
		NativeCall.stopBGM();
	}

	@Test
	public void missingMusicDoesNotLoad() {
		assertFalse(NativeCall.loadBGM("missing.mp3"));
		NativeCall.playBGM("missing.mp3", false);
		assertFalse(NativeCall.isBGMPlaying());
	}

	@Test
	public void streamingDownloadSavesTheFile() throws Exception {
		String dir = Cocos2dxActivity.m_strFullPath + "down/";
		NativeCall.streamingDownload(serve(50000), dir, "pack.bin", 50000);
		File file = new File(dir + "pack.bin");
		// Waits up to 250 rounds of 20 ms for the background download to write all 50000 bytes.
		for (int i = 0; i < 250 && file.length() < 50000; i++)
			Thread.sleep(20);
		assertEquals(50000, file.length());
	}

	@Test
	public void streamingPlayStartsOnceTheBufferHasArrivedAndStops() throws Exception {
		String dir = Cocos2dxActivity.m_strFullPath;
		playable(dir + "song.mp3");
		// 64 KB are served with a 16 KB start buffer. Play is posted to the main thread, so the
		// loop idles the looper while it waits.
		NativeCall.streamingPlay(serve(64 * 1024), dir, "song.mp3", 16);
		for (int i = 0; i < 250 && !NativeCall.streamingIsPlay(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(NativeCall.streamingIsPlay());
		// Playback must not begin before the first 16 KB are on disk.
		assertTrue(new File(dir + "song.mp3").length() >= 16 * 1024);
		NativeCall.streamingStop();
		assertFalse(NativeCall.streamingIsPlay());
	}
}
