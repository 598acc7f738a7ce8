/*
 * Stand-in for KT's in-app billing library. No purchase is made: purchase answers unpaid, with the
 * user's cancel (I001), unless a test's own call to setPurchaseResult chooses another error code, or null
 * for a paid purchase.
 */
package com.kt.olleh.inapp;

import android.app.Activity;

public class KTInAppActivity extends Activity {
	private static String s_errorCode = "I001";

	private OnInAppListener m_listener;

	public static void setPurchaseResult(String errorCode) {
		s_errorCode = errorCode;
	}

	public void settingSoIPNumber() {
	}

	public void init(OnInAppListener listener) {
		m_listener = listener;
	}

	public void purchase(String appId, String diId) {
		if (s_errorCode == null)
			m_listener.OnResultPurchase(appId + ":" + diId);
		else
			m_listener.OnError(s_errorCode, "결제되지 않았습니다.");
	}
}
