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

/** Jobs 1, 2 and 10: the start, lifecycle and keys, housekeeping. */
public class StartTest extends GameTestBase {
	@Test
	public void startHandsPathsVersionAndScreenToTheEngineAndRendersFrames() {
		String path = activity.getFilesDir().getAbsolutePath() + "/";
		assertEquals(path, Cocos2dxActivity.m_strFullPath);
		assertTrue(GLSurfaceView.getTextField() instanceof NEditText);
		assertEquals(activity.m_linearLayout, GLSurfaceView.getTextField().getParent());

		GLRender renderer = GLSurfaceView.getInstance().mRenderer;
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
		NativeCall.setAnimationInterval(0.2);
		try {
			renderer.drawFrame(null);
			long start = System.nanoTime();
			renderer.drawFrame(null);
			assertTrue(System.nanoTime() - start >= 150000000L);
		} finally {
			NativeCall.setAnimationInterval(1 / 60.0);
		}
	}

	@Test
	public void pauseResumeAndKeysReachTheEngine() {
		controller.pause();
		assertEquals("Native.onPause()", lastEngineCall());
		controller.resume();
		assertEquals("Native.onResume()", lastEngineCall());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Native.keyBegin(4)", lastEngineCall());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals("Native.keyBegin(82)", lastEngineCall());
	}

	@Test
	public void backWithTheKeyboardUpClosesTheKeyboardInstead() {
		TextInputWraper.openIMEKeyboard("", 10, 1, 0, EditorInfo.IME_ACTION_DONE, InputType.TYPE_CLASS_TEXT, "utf-8");
		idle();
		assertTrue(TextInputWraper.isShowIME());
		int calls = engine().size();

		NEditText field = (NEditText) GLSurfaceView.getTextField();
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertFalse(TextInputWraper.isShowIME());
		assertEquals(calls, engine().size());

		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Native.keyBegin(4)", lastEngineCall());
	}

	@Test
	public void appExitCollectsThenFinishesTheEngine() {
		NativeCall.appExit();
		assertFalse(NativeCall.s_bGC);
		assertEquals("Native.finsh()", lastEngineCall());
	}
}
