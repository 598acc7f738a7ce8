/*
 * Checks startup and lifecycle through the log of engine calls: what the activity hands the engine
 * on start, how GLRender paces and forwards frames, how pause and resume toggle the wake lock,
 * which keys reach the engine, and how back closes an open soft keyboard first. Key presses go
 * through the decor view's ViewRootImpl after focus is given, the way a device delivers them.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 1, 2 and 10: the start, lifecycle and keys, housekeeping. */
public class StartTest extends GameTestBase {
	@Test
	public void startHandsPathsVersionAndScreenToTheEngineAndRendersFrames() {
		String path = activity.getFilesDir().getAbsolutePath() + "/";
		assertEquals(path, Cocos2dxActivity.m_strFullPath);
		assertTrue(GLSurfaceView.getTextField() instanceof NEditText);
		assertEquals(activity.m_linearLayout, GLSurfaceView.getTextField().getParent());

		GLRender renderer = GLSurfaceView.getInstance().mRenderer;
		// surfaceCreated leads to Native.initialize with the screen size; after that, each
		// drawFrame adds one render call.
		renderer.surfaceCreated(null);
		for (int i = 0; i < 3; i++)
			renderer.drawFrame(null);
		assertEquals(Arrays.asList(
				"Native.setFullpaths(" + path + ", " + activity.getApplicationInfo().sourceDir + ")",
				"Native.setVersion(1)",
				"Native.onResume()",
				"Native.initialize(" + activity.screenWidth + ", " + activity.screenHeight + ")",
				"Native.render()", "Native.render()", "Native.render()"), engine());
	}

	@Test
	public void framesArePacedByTheAnimationInterval() {
		GLRender renderer = GLSurfaceView.getInstance().mRenderer;
		// At 0.2 s a frame, the second drawFrame must wait; 150 ms gives some slack below the 200
		// ms interval.
		NativeCall.setAnimationInterval(0.2);
		try {
			renderer.drawFrame(null);
			long start = System.nanoTime();
			renderer.drawFrame(null);
			assertTrue(System.nanoTime() - start >= 150000000L);
		} finally {
			// The interval is shared by later tests, so it goes back to 60 frames a second even if
			// the assertion fails.
			NativeCall.setAnimationInterval(1 / 60.0);
		}
	}

	@Test
	public void pauseResumeAndKeysReachTheEngine() {
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertEquals("Native.onPause()", lastEngineCall());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertEquals("Native.onResume()", lastEngineCall());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		int calls = engine().size();
		press(KeyEvent.KEYCODE_BACK);
		press(KeyEvent.KEYCODE_MENU);
		press(KeyEvent.KEYCODE_VOLUME_UP);
		press(KeyEvent.KEYCODE_BUTTON_A);
		// Only back (4) and menu (82) reach the engine; volume-up and gamepad A produce no engine
		// call.
		assertEquals(Arrays.asList("Native.keyBegin(4)", "Native.keyBegin(82)"), engine().subList(calls, engine().size()));
	}

	/** One press as a device delivers it: a down and an up through the focused window's input stages. */
	private void press(int keyCode) {
		// Focus is given first, so the events are dispatched to the focused window.
		controller.windowFocusChanged(true);
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
		idle();
	}

	@Test
	public void backWithTheKeyboardUpClosesTheKeyboardInstead() {
		TextInputWraper.openIMEKeyboard("", 10, 1, 0, EditorInfo.IME_ACTION_DONE, InputType.TYPE_CLASS_TEXT, "utf-8");
		idle();
		assertTrue(TextInputWraper.isShowIME());
		int calls = engine().size();

		press(KeyEvent.KEYCODE_BACK);
		assertFalse(TextInputWraper.isShowIME());
		// The first back only hides the keyboard and makes no engine call; the second one reaches
		// the engine.
		assertEquals(calls, engine().size());

		press(KeyEvent.KEYCODE_BACK);
		assertEquals("Native.keyBegin(4)", lastEngineCall());
	}

	@Test
	public void appExitCollectsThenFinishesTheEngine() {
		NativeCall.appExit();
		assertFalse(NativeCall.s_bGC);
		assertEquals("Native.finsh()", lastEngineCall());
	}
}
