/*
 * Robolectric tests for the device helpers reached through NativeCall and Device: vibration,
 * device and SIM details, network state, the copy-protection dialogs and the store link intents.
 * Each test sets up shadow system services, calls the helper, and then reads the result back from
 * the shadows, the toast or the latest dialog.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 15, 16 and 17: vibration, device, copy protection, store links. */
public class DeviceTest extends GameTestBase {
	@Test
	public void vibratorLoopsThePulseUntilStopped() {
		NativeCall.playVibrator(200);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern is 0 ms off then 200 ms on, with repeat index 1, so the on entry repeats
		// until stopVibrator.
		assertArrayEquals(new long[] { 0, 200 }, shadowOf(vibrator).getPattern());
		assertEquals(1, shadowOf(vibrator).getRepeat());
		assertTrue(shadowOf(vibrator).isVibrating());
		NativeCall.stopVibrator();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void deviceReportsModelIdVersionAndLocale() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		String id = Device.getID();
		// ANDROID_ID changes after the first read, yet the second read must match the first.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
		assertEquals(id, Device.getID());
		assertEquals(Build.MODEL, Device.getModel());
		assertEquals("Android " + Build.VERSION.SDK_INT, Device.getOSVersion());
		// These expectations follow the test runner's default locale.
		assertEquals("us", Device.getCountry());
		assertEquals("en", Device.getLanguage());
	}

	@Test
	public void carrierCodesAndPhoneNumberComeFromTheSim() {
		// The operator string splits into its first three digits as the country code and the rest
		// as the network code: 45005 gives 450 and 5.
		shadowOf(telephony()).setSimOperator("45005");
		assertEquals(450, Device.getMobileCountryCode());
		assertEquals(5, Device.getMobileNetworkCode());
		// With the SIM operator empty, the codes come from the network operator instead.
		shadowOf(telephony()).setSimOperator("");
		shadowOf(telephony()).setNetworkOperator("45008");
		assertEquals(450, Device.getMobileCountryCode());
		assertEquals(8, Device.getMobileNetworkCode());

		shadowOf(telephony()).setLine1Number("+82-10-1234-5678");
		// The expected form drops the dashes and turns the +82 prefix into a leading 0.
		assertEquals("01012345678", Device.getPhoneNumber());
	}

	@Test
	public void missingSimIsShownAsAToast() {
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Device.getSimState();
		assertEquals("SIM Card Error.\nSIM_STATE_ABSENT", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkStateFollowsWifiAndMobile() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

		Device.setWifiEnabled(true);
		assertTrue(Device.isWifiOn());
		assertTrue(Device.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		assertFalse(Device.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		// WiMAX has no network info registered and must read as not connected, as must mobile once
		// its info is removed below.
		assertFalse(Device.getNetworkInfo(ConnectivityManager.TYPE_WIMAX));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // Wi-Fi only
		assertFalse(Device.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));

		// Turning Wi-Fi off must clear both the on state and the connected state.
		Device.setWifiEnabled(false);
		assertFalse(Device.isWifiOn());
		assertFalse(Device.isWifiConnected());
	}

	/**
	 * Idles so that the dialog posted to the main thread is shown, then checks that it is the
	 * protection dialog and that showing it cleared s_bArmCheck. It then sets the flag back to
	 * true, the value startGame gives it, before the next check.
	 */
	private static String protectionMessage() {
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Protection Result", shadowOf(dialog).getTitle());
		assertFalse(NativePopUp.s_bArmCheck);
		NativePopUp.s_bArmCheck = true;
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void copyProtectionRefusesAndSaysSo() {
		NativeCall.KT_KAFinitialize(true);
		// The KT_KAFinitialize check must end with result -3 and its fixed message; the other two
		// checks only need their AID to appear in the text.
		assertEquals("결과값 : -3\n메시지 : 올레 마켓 설치 안됨", protectionMessage());
		NativeCall.SK_checkCopyRight("SK_AID");
		assertTrue(protectionMessage().contains("SK_AID"));
		NativeCall.LG_checkCopyRight("LG_AID");
		assertTrue(protectionMessage().contains("LG_AID"));
	}

	@Test
	public void storeLinksStartTheStores() {
		NativeCall.KT_Link("GAME", "P", "PID1", true);
		Intent kt = started();
		assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", kt.getType());
		assertEquals("PID1", kt.getStringExtra("P_ID"));
		assertEquals("IS_ADULT", kt.getStringExtra("IS_ADULT"));
		// With the adult flag false, no IS_ADULT extra is added.
		NativeCall.KT_Link("GAME", "P", "PID1", false);
		assertFalse(started().hasExtra("IS_ADULT"));

		NativeCall.SK_Link("PID2");
		Intent sk = started();
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", sk.getComponent().getClassName());
		assertEquals("COLLAB_ACTION", sk.getAction());
		// The product id travels as the bytes of a PRODUCT_VIEW path in the URI extra, not as a
		// string.
		assertArrayEquals("PRODUCT_VIEW/PID2/0".getBytes(), sk.getByteArrayExtra("com.skt.skaf.COL.URI"));
	}
}
