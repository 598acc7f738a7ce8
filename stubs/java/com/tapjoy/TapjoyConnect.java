/*
 * Stand-in for the Tapjoy ad SDK (not served by any registry): only the members NLib calls. It keeps
 * the points balance here instead of on Tapjoy's servers; spending more than the balance, or
 * awarding a negative amount, fails through the failed callback. The offer wall is not shown.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static final String CURRENCY = "points";
	private static TapjoyConnect instance = null;

	private int balance = 0;

	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void initVideoAd(TapjoyVideoNotifier notifier) {
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	public void showOffers() {
		Log.i("TapjoyConnect", "showOffers: the stand-in has no offer wall");
	}

	/**
	 * Calls back synchronously, before this returns; Tapjoy's SDK replies later from its servers.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount < 0 || amount > balance) {
			notifier.getSpendPointsResponseFailed("Balance too low to spend " + amount);
			return;
		}
		balance -= amount;
		notifier.getSpendPointsResponse(CURRENCY, balance);
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		if (amount < 0) {
			notifier.getAwardPointsResponseFailed("Cannot award " + amount);
			return;
		}
		balance += amount;
		notifier.getAwardPointsResponse(CURRENCY, balance);
	}
}
