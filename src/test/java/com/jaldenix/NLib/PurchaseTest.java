/*
 * Drives each carrier's purchase path end to end: a test calls a NativeCall or LGinApp entry
 * point, builds the charge activity from the intent `started()` returns, and checks the last call
 * that activity made into the engine. The billing libraries answer from static results that tests
 * choose, and the @After method puts the KT, SK and LG U+ results back to their cancel values
 * after every test. BillCom purchases run over real loopback sockets against a BillingServer
 * thread. The BillSocket and market binders are registered on the application shadow before their
 * bind intents are sent. Tapjoy points are checked the same way, through the engine calls they
 * produce.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.android.vending.billing.MarketBillingService;
import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.jaldenix.NLib.INIPay.INIPayResultActivity;
import com.jaldenix.NLib.LG.LGinApp;
import com.jaldenix.server.BillingServer;
import com.kt.olleh.inapp.KTInAppActivity;
import com.lguplus.common.bill.BillSocket;
import com.lguplus.common.bill.IBillSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18 to 24: the purchases, behind their stand-ins that answer unpaid, and Tapjoy points. */
@Config(shadows = PurchaseTest.PlatformServiceIntentRule.class)
public class PurchaseTest extends GameTestBase {
	/** Below target SDK 21 the platform only warns about an implicit service intent; Robolectric refuses it. */
	@Implements(className = "android.app.ContextImpl")
	public static class PlatformServiceIntentRule extends ShadowContextImpl {
		/**
		 * An empty body accepts every intent, so the implicit bind intents in the BillCom and
		 * market tests reach the binders registered for them.
		 */
		@Implementation
		protected void validateServiceIntent(Intent service) {
		}
	}

	@After
	public void unpaid() {
		// The results live in static fields, so a result set in one test would otherwise carry
		// into the next; these three calls restore each library's cancel answer.
		KTInAppActivity.setPurchaseResult("I001");
		IAPActivity.setPurchaseResult(IAPActivity.CANCELED);
		LguIAPLib.setPurchaseResult(LguIAPLib.CANCELED);
	}

	private Activity launch(Class<? extends Activity> type) {
		// Only create() runs, with the intent the purchase call left in `started()`, so the
		// activity reads the extras that call put there.
		return Robolectric.buildActivity(type, started()).create().get();
	}

	private static AlertDialog shownDialog() {
		// Dialogs are posted to the main looper, so it must run before the latest dialog is
		// fetched.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void ktPurchaseIsCanceledUnlessPaid() {
		NativeCall.KT_Purchase("APP", "ITEM", "GAME");
		// With the default "I001" the library reports the user's cancel, the screen finishes, and
		// the engine gets cancel code 0.
		assertTrue(launch(com.jaldenix.NLib.KT.ChargeActivity.class).isFinishing());
		assertEquals("Native.itemChargeCancel(0)", lastEngineCall());

		// A null code makes the library call OnResultPurchase, which is the paid path.
		KTInAppActivity.setPurchaseResult(null);
		NativeCall.KT_Purchase("APP", "ITEM", "GAME");
		launch(com.jaldenix.NLib.KT.ChargeActivity.class);
		assertEquals("Native.itemChargeComplete()", lastEngineCall());
	}

	@Test
	public void ktErrorCodesMapToTheirClassAndAreShown() {
		KTInAppActivity.setPurchaseResult("B012");
		NativeCall.KT_Purchase("APP", "ITEM", "GAME");
		launch(com.jaldenix.NLib.KT.ChargeActivity.class);
		// The letter picks a class offset and the digits are added to it: "B012" reports
		// KT_ERROR_CODE + KT_ERROR_CODE_B + 12, and "E3" below reports KT_ERROR_CODE_E + 3 on the
		// same base.
		assertEquals("Native.itemChargeError(" + (ConstInterface.KT_ERROR_CODE + ConstInterface.KT_ERROR_CODE_B + 12) + ")", lastEngineCall());
		AlertDialog dialog = shownDialog();
		assertEquals("결제되지 않았습니다.", shadowOf(dialog).getMessage());
		// Confirming the error dialog is what lets the engine's timer resume.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Native.timerResume()", lastEngineCall());

		KTInAppActivity.setPurchaseResult("E3");
		NativeCall.KT_Purchase("APP", "ITEM", "GAME");
		launch(com.jaldenix.NLib.KT.ChargeActivity.class);
		assertEquals("Native.itemChargeError(" + (ConstInterface.KT_ERROR_CODE + ConstInterface.KT_ERROR_CODE_E + 3) + ")", lastEngineCall());
	}

	@Test
	public void skPurchaseIsCanceledUnlessPaid() {
		NativeCall.SK_Purchase("APP", "ITEM", "GAME");
		assertTrue(launch(com.jaldenix.NLib.SK.ChargeActivity.class).isFinishing());
		assertEquals("Native.itemChargeCancel(-100663296)", lastEngineCall());

		IAPActivity.setPurchaseResult(IAPActivity.PAID);
		// This overload also passes an item name; the paid outcome is the same as with three
		// arguments.
		NativeCall.SK_Purchase("APP", "ITEM", "GAME", "보석");
		assertTrue(launch(com.jaldenix.NLib.SK.ChargeActivity.class).isFinishing());
		assertEquals("Native.itemChargeComplete()", lastEngineCall());
	}

	@Test
	public void skErrorIsReportedAndTheScreenStays() {
		// 5 is neither PAID nor CANCELED, so onError(5, 0) runs and the report is the cancel value
		// plus 5 (-100663296 + 5 = -100663291), while the screen stays open.
		IAPActivity.setPurchaseResult(5);
		NativeCall.SK_Purchase("APP", "ITEM", "GAME", "보석");
		assertFalse(launch(com.jaldenix.NLib.SK.ChargeActivity.class).isFinishing());
		assertEquals("Native.itemChargeError(-100663291)", lastEngineCall());
	}

	/** Buys over BillCom from the server at port, as the game does, and waits for the outcome. */
	private void billCom(int port, String outcome) throws Exception {
		// Each purchase gets a new BillSocket, so no socket or last error carries over from the
		// previous purchase.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IBillSocket.class.getName()), new ComponentName("com.lguplus.common.bill", "BillSocket"), new BillSocket());
		// A 60-byte request with its length at offset 0 and type 101 at offset 4; BillingServer
		// echoes that type back in its reply.
		byte[] packet = ByteBuffer.allocate(60).putInt(0, 60).putInt(4, 101).array();
		NativeCall.LG_Purchase("127.0.0.1", port, "APP", "ITEM", packet);
		Activity charge = launch(com.jaldenix.NLib.LG.ChargeActivity.class);
		// The exchange runs on another thread, so the outcome has to be awaited rather than read
		// straight after launch.
		awaitEngine(outcome);
		assertEquals(outcome, lastEngineCall());
		// Polls for at most 250 × 20 ms, about five seconds.
		for (int i = 0; i < 250 && !charge.isFinishing(); i++)
			Thread.sleep(20); // the exchange's thread finishes the screen just after it reports
		assertTrue(charge.isFinishing());
	}

	@Test
	public void billComPurchaseCompletesOnlyWhenTheServerSaysPaid() throws Exception {
		BillingServer server = new BillingServer();
		try {
			// The server's result shows up in the cancel code: result 0 gives -268369920 and
			// result 2 gives two more. Only result 1 completes the purchase.
			billCom(server.getPort(), "Native.itemChargeCancel(-268369920)");
			server.setResult(2);
			billCom(server.getPort(), "Native.itemChargeCancel(-268369918)");
			server.setResult(1);
			billCom(server.getPort(), "Native.itemChargeComplete()");
		} finally {
			server.close();
		}
	}

	@Test
	public void billComConnectAndReadFailuresAreReportedAndShown() throws Exception {
		// Port 0 takes a free loopback port. The thread accepts one connection and closes it at
		// once, so the read hits end of stream and reports "read: connection closed".
		final ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			@Override
			public void run() {
				try {
					mute.accept().close();
				} catch (IOException e) {
				}
			}
		}.start();
		billCom(mute.getLocalPort(), "Native.itemChargeError(" + ConstInterface.BILLCOM_ERR_READ + ")");
		AlertDialog dialog = shownDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("read:"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Native.timerResume()", lastEngineCall());
		// Once the socket is closed the port refuses connections, so the next purchase fails at
		// connect instead.
		mute.close();

		billCom(mute.getLocalPort(), "Native.itemChargeError(" + ConstInterface.BILLCOM_CONNECT + ")");
		assertTrue(shadowOf(shownDialog()).getMessage().toString().startsWith("connect:"));
	}

	@Test
	public void lgInAppPurchaseReportsTheLibrarysOutcome() {
		LGinApp.LG_Purchase("APP", "ITEM", "GAME");
		assertTrue(launch(LGinApp.class).isFinishing());
		assertEquals("Native.itemChargeCancel(-100663296)", lastEngineCall());

		LguIAPLib.setPurchaseResult(LguIAPLib.PAID);
		LGinApp.LG_Purchase("APP", "ITEM", "GAME");
		launch(LGinApp.class);
		assertEquals("Native.itemChargeComplete()", lastEngineCall());

		// Error 3 is not passed through: the engine is told -1.
		LguIAPLib.setPurchaseResult(3);
		LGinApp.LG_Purchase("APP", "ITEM", "GAME");
		launch(LGinApp.class);
		assertEquals("Native.itemChargeError(-1)", lastEngineCall());
	}

	private AlertDialog marketDialog() throws Exception {
		// Both names are passed as KSC5601 bytes; the assertions check that the dialog title shows
		// them decoded.
		NativeCall.AD_Purchase("gem".getBytes("KSC5601"), "보석".getBytes("KSC5601"));
		idle();
		AlertDialog dialog = shownDialog();
		assertEquals("보석", shadowOf(dialog).getTitle());
		assertEquals("이상품을 구입하시겠습니까?", shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void marketPurchaseAsksThenOpensTheBuyPageOrReleases() throws Exception {
		IBinder market = new MarketBillingService(activity);
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "MarketBillingService"), market);

		// Confirming sends the PendingIntent that the registered MarketBillingService returned for
		// REQUEST_PURCHASE, so the started intent is its ACTION_PURCHASE with the item id.
		marketDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent buyPage = started();
		assertEquals(MarketBillingService.ACTION_PURCHASE, buyPage.getAction());
		assertEquals("gem", buyPage.getStringExtra("ITEM_ID"));
		assertEquals("Native.timerResume()", lastEngineCall());

		marketDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void inicisPurchaseLoadsThePayPageAndReportsItsResult() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The number is set with dashes, and the URL must carry it without them
		// (P_MOBILE=01012345678).
		shadowOf(telephony).setLine1Number("010-1234-5678");
		NativeCall.INICIS_Purchase(true, "GAME1", "gem", 1000);
		Activity pay = launch(com.jaldenix.NLib.INIPay.Purchase.class);
		WebView web = (WebView) ((android.view.ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("?P_MID=INIpayTest&") && url.contains("&P_MOBILE=01012345678&P_GOODS=gem&P_AMT=1000&GAME_ID=GAME1"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "INIPayResultActivity://param1=T1&param2=SUCCESS");
		assertTrue(pay.isFinishing());
		Intent result = shadowOf(pay).getNextStartedActivity();
		assertEquals(INIPayResultActivity.class.getName(),
				activity.getPackageManager().resolveActivity(result, 0).activityInfo.name);
		assertTrue(Robolectric.buildActivity(INIPayResultActivity.class, result).create().get().isFinishing());
		assertEquals("Native.itemChargeComplete()", lastEngineCall());
	}

	private static String payResult(String data) {
		Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("INIPayResultActivity://" + data));
		Robolectric.buildActivity(INIPayResultActivity.class, intent).create();
		return lastEngineCall();
	}

	@Test
	public void payResultIsParsedFromTheLink() {
		// Parsing skips junk pairs and trims spaces around the key and value, so " SUCCESS " still
		// counts as paid. A failure word, an empty value or a pair without "=" all report -1.
		assertEquals("Native.itemChargeComplete()", payResult("junk&param1=&param2 = SUCCESS &x"));
		assertEquals("Native.itemChargeError(-1)", payResult("param1=T1&param2=FAIL"));
		assertEquals("Native.itemChargeError(-1)", payResult("param2="));
		assertEquals("Native.itemChargeError(-1)", payResult("param2SUCCESS"));
	}

	@Test
	public void tapjoyPointsAreAwardedSpentAndRead() {
		TapJoy.initialize("APP", "SECRET");
		// Starting from 0, awarding 10 leaves 10 and spending 4 leaves 6; the leading 1 in each
		// result marks success.
		TapJoy.awardPoints(10);
		assertEquals("TapJoy.awardPointsResult(1, 10)", lastEngineCall());
		TapJoy.spendPoints(4);
		assertEquals("TapJoy.spendPointsResult(1, 6)", lastEngineCall());
		TapJoy.getPoints();
		assertEquals("TapJoy.getPointsResult(1, 6)", lastEngineCall());
		// No engine call is checked here; the call only has to return without throwing.
		TapJoy.showMarketPlace();
	}

	@Test
	public void tapjoyFailuresReachTheirOwnResult() {
		TapJoy.initialize("APP", "SECRET");
		// Spending 1 from a zero balance fails with -1 and reports the balance as 0; a negative
		// award fails the same way.
		TapJoy.spendPoints(1);
		assertEquals("TapJoy.spendPointsResult(-1, 0)", lastEngineCall());
		TapJoy.awardPoints(-1);
		assertEquals("TapJoy.awardPointsResult(-1, 0)", lastEngineCall());
		// The toast is posted, so the looper must run before it can be read.
		idle();
		assertEquals("Cannot award -1", ShadowToast.getTextOfLatestToast());
	}
}
