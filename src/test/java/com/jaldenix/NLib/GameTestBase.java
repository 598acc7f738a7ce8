package com.jaldenix.NLib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher does; engine() is what the engine stand-in received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<Cocos2dxActivity> controller;
	protected Cocos2dxActivity activity;

	@Before
	public void startGame() {
		// NativePopUp keeps static state across tests, so it is reset before each activity is
		// built.
		NativePopUp.s_bArmCheck = true;
		NativePopUp.m_progress = null;
		// engine() reads the log, so entries from earlier tests must go.
		ShadowLog.clear();
		controller = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		activity = controller.get();
		// Runs what onCreate posted to the main looper.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> engine() {
		List<String> calls = new ArrayList<String>();
		// Engine calls arrive as log lines under the tag "Engine", in call order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
			calls.add(item.msg);
		return calls;
	}

	protected static String lastEngineCall() {
		List<String> calls = engine();
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	/** The activity the game asked Android to start last. */
	protected Intent started() {
		// Each call takes one intent off the queue, and returns null once none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Idles the main looper until the engine has received call, for work on other threads. */
	protected static void awaitEngine(String call) throws InterruptedException {
		// At most 250 rounds of 20 ms, about 5 s. It returns without failing, so the caller must
		// assert afterwards.
		for (int i = 0; i < 250 && !engine().contains(call); i++) {
			Thread.sleep(20);
			idle();
		}
	}
}
