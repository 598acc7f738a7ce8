/* Stand-in for SK's IAP library: the client listener NLib implements. */
package com.feelingk.iap;

public class IAPLib {
	public interface OnClientListener {
		void onItemPurchaseComplete();
		void onDlgPurchaseCancel();
		void onError(int ErrorCode, int SubErrorCode);
		void onJoinDialogCancel();
		void onPurchaseDismiss();
	}
}
