/*
 * Robolectric tests for popups, the exit and protection dialogs, the progress bar overlay, and the
 * web link and web popup activities. clickAfter() opens a dialog, presses a button or cancels the
 * dialog, and returns only the engine calls logged after that, so each test compares the exact
 * calls one choice produces. Dialogs are read back from the latest shadow dialog after the main
 * looper has been idled.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6, 7 and 8: popups, the progress bar, web links and the web popup. */
public class PopUpTest extends GameTestBase {
	private static AlertDialog shownDialog() {
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private List<String> clickAfter(Runnable open, int button) {
		open.run();
		AlertDialog dialog = shownDialog();
		int calls = engine().size();
		// Button 0 stands for cancelling the dialog, as the back key would, instead of pressing a
		// button.
		if (button == 0)
			dialog.cancel();
		else
			dialog.getButton(button).performClick();
		idle();
		return engine().subList(calls, engine().size());
	}

	@Test
	public void popUpButtonsReportTheirCodes() {
		Runnable popUp = new Runnable() {
			@Override
			public void run() {
				NativePopUp.showPopUp("제목", "내용", "OK", "Cancel", "Help", false, -1);
			}
		};
		// Positive, negative and neutral report 1, 2 and 3, and a cancel reports 0, each followed
		// by the timer resuming.
		assertEquals(Arrays.asList("NativePopUp.clickPopUpButton(1)", "Native.timerResume()"), clickAfter(popUp, DialogInterface.BUTTON_POSITIVE));
		assertEquals("OK", shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(Arrays.asList("NativePopUp.clickPopUpButton(2)", "Native.timerResume()"), clickAfter(popUp, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Arrays.asList("NativePopUp.clickPopUpButton(3)", "Native.timerResume()"), clickAfter(popUp, DialogInterface.BUTTON_NEUTRAL));
		assertEquals(Arrays.asList("NativePopUp.clickPopUpButton(0)", "Native.timerResume()"), clickAfter(popUp, 0));
	}

	@Test
	public void exitDialogFinishesOnOkAndOnlyClosesOnCancel() {
		Runnable exit = new Runnable() {
			@Override
			public void run() {
				NativePopUp.showExit("종료", "종료하시겠습니까?", "예", "아니오");
			}
		};
		// Cancel only resumes the timer; OK ends the game through Native.finsh() without resuming
		// it.
		assertEquals(Arrays.asList("Native.timerResume()"), clickAfter(exit, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Arrays.asList("Native.finsh()"), clickAfter(exit, DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void armDialogBlocksLaterPopUps() {
		NativePopUp.showArmDialog("test", "불법 복제");
		AlertDialog arm = shownDialog();
		assertEquals("Protection Result", shadowOf(arm).getTitle());
		NativePopUp.createDialog(0, "제목", "내용");
		// While the protection dialog is up, createDialog shows nothing new, so the latest dialog
		// is still the same one.
		assertSame(arm, shownDialog());
	}

	@Test
	public void progressBarShowsOverTheGameAndHides() {
		NativePopUp.showProgressBar("로딩중", 1, 12, -1);
		NativePopUp.showProgressBar("로딩중", 1, 12, -1);
		idle();
		// Two shows still leave three children, the input field and two views for the bar, the
		// last of which is the label, so the second show adds nothing.
		assertEquals(3, activity.m_linearLayout.getChildCount());
		assertTrue(NativePopUp.isShowProgressBar());
		ViewGroup overlay = activity.m_linearLayout;
		assertEquals("로딩중", ((TextView) overlay.getChildAt(overlay.getChildCount() - 1)).getText());

		NativePopUp.hideProgressBar();
		idle();
		assertFalse(NativePopUp.isShowProgressBar());
		// Hiding removes both views again, leaving only the input field, and tells the engine.
		assertEquals(1, overlay.getChildCount());
		assertEquals("NativePopUp.nativeHidePregressBar()", lastEngineCall());

		// Showing with no text and hiding before the looper runs must still end with nothing
		// shown.
		NativePopUp.showProgressBar(null, 1, 12, -1);
		NativePopUp.hideProgressBar();
		idle();
		assertFalse(NativePopUp.isShowProgressBar());
		assertEquals(1, overlay.getChildCount());
	}

	@Test
	public void progressBarHidesItselfAfterItsTimeout() throws Exception {
		// The last argument is a timeout; awaitEngine waits for the bar to hide itself and report
		// it.
		NativePopUp.showProgressBar(null, 0, 12, 1);
		idle();
		assertTrue(NativePopUp.isShowProgressBar());
		awaitEngine("NativePopUp.nativeHidePregressBar()");
		assertFalse(NativePopUp.isShowProgressBar());
	}

	@Test
	public void webLinkOpensTheBrowser() {
		NativeCall.WebLink("http://example.com/news");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/news", intent.getDataString());
	}

	private String webPopUpUrl() {
		return started().getStringExtra("URL");
	}

	@Test
	public void webPopUpUrlsAreFixedUp() {
		NativeCall.createDialogWebview("example.com/a", 300, 200);
		assertEquals("http://example.com/a", webPopUpUrl());
		NativeCall.createDialogWebview("FILE:///Help.html", 300, 200);
		assertEquals("file:///android_asset/Help.html", webPopUpUrl());
		WebPopUpDialog.createDialogWebview("HTTPS://example.com/b", 300, 200);
		assertEquals("HTTPS://example.com/b", webPopUpUrl());
		WebPopUpDialog.createDialogWebview("file:///a.html", 300, 200);
		assertEquals("file:///android_asset/a.html", webPopUpUrl());
		WebPopUpDialog.createDialogWebview("example.com/c", 300, 200);
		assertEquals("http://example.com/c", webPopUpUrl());
	}

	@Test
	public void webPopUpLoadsTheUrlAndATappedLinkClosesItAndOpensTheLink() {
		WebPopUpDialog.createDialogWebview("example.com/event", 300, 200);
		WebPopUpDialog popUp = Robolectric.buildActivity(WebPopUpDialog.class, started()).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) popUp.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("http://example.com/event", shadowOf(web).getLastLoadedUrl());
		// Page starts, including one for another URL, must leave the layout's two children in
		// place.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/event", null);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/moved", null);
		assertEquals(2, layout.getChildCount());

		// A tapped link is taken over: the popup finishes, the timer resumes and the link opens in
		// a new activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/item"));
		assertTrue(popUp.isFinishing());
		assertEquals("Native.timerResume()", lastEngineCall());
		assertEquals("http://example.com/item", started().getDataString());
	}

	@Test
	public void webPopUpWithoutExtrasClosesAndResumesTheTimer() {
		// Started with no URL extra, the popup finishes right away, resumes the timer and starts
		// nothing.
		WebPopUpDialog popUp = Robolectric.buildActivity(WebPopUpDialog.class).create().get();
		assertTrue(popUp.isFinishing());
		assertEquals("Native.timerResume()", lastEngineCall());
		assertNull(started());
	}
}
