/*
 * Stand-in for LG U+'s in-app billing library. It talks to no billing server: the purchase
 * dialog answers unpaid, with the user's cancel, unless a test's own call to setPurchaseResult chooses
 * PAID or an error code.
 */
package com.feelingk.lguiab;

import android.app.Activity;
import android.content.Context;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {
	public static final int PAID = 0;
	public static final int CANCELED = -1;

	private static int s_result = CANCELED;

	public interface OnClientListener {
		boolean lguIABonItemQueryComplete();
		void lguIABonItemPurchaseComplete();
		void lguIABonDlgPurchaseCancel();
		void lguIABonWholeQuery(List<ProductItemInfo> productList);
		void lguIABonItemUseQuery(UseItemInfo useItem);
		void lguIABonItemAuthInfo(ProductItemInfo productItem);
		void lguIABonError(int resultCode, int status);
		void lguIABonDlgClick();
	}

	public static void setPurchaseResult(int result) {
		s_result = result;
	}

	public void LguIAPLibInit(IAPLibSetting setting) {
	}

	public void lguIABpopPurchaseDlg(Context context, String appId, String pid, String bpUri, String bpData, IAPLibSetting setting) {
		if (s_result == PAID)
			setting.listener.lguIABonItemPurchaseComplete();
		else if (s_result == CANCELED)
			setting.listener.lguIABonDlgPurchaseCancel();
		else
			setting.listener.lguIABonError(s_result, 0);
	}
}
