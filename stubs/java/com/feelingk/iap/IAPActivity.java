/*
 * Stand-in for SK's IAP library. It talks to no billing server: the purchase dialog answers
 * unpaid, with the user's cancel, unless a test's own call to setPurchaseResult chooses PAID or an error
 * code.
 */
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
	public static final int PAID = 0;
	public static final int CANCELED = -1;

	private static int s_result = CANCELED;

	private IAPLibSetting m_setting;

	public static void setPurchaseResult(int result) {
		s_result = result;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		m_setting = setting;
	}

	public void popPurchaseDlg(String pid) {
		popPurchaseDlg(pid, null);
	}

	public void popPurchaseDlg(String pid, String name) {
		if (s_result == PAID)
			m_setting.ClientListener.onItemPurchaseComplete();
		else if (s_result == CANCELED)
			m_setting.ClientListener.onDlgPurchaseCancel();
		else
			m_setting.ClientListener.onError(s_result, 0);
	}
}
