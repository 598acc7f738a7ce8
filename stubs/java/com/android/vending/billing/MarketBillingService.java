/*
 * Stand-in for Android Market's billing service: the binder a run or test registers for the
 * MarketBillingService.BIND intent. It says billing is supported and answers REQUEST_PURCHASE
 * with a purchase intent for the item; there is no buy page behind it, so no purchase ever
 * completes (unpaid).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MarketBillingService extends IMarketBillingService.Stub {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final int RESULT_OK = 0;
	private static final int RESULT_DEVELOPER_ERROR = 5;

	private final Context m_context;
	private long m_requestId = 0;

	public MarketBillingService(Context context) {
		m_context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			response.putInt("RESPONSE_CODE", RESULT_OK);
		} else if ("REQUEST_PURCHASE".equals(method)) {
			Intent buyPage = new Intent(ACTION_PURCHASE).putExtra("ITEM_ID", request.getString("ITEM_ID"));
			response.putParcelable("PURCHASE_INTENT",
					PendingIntent.getActivity(m_context, 0, buyPage, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			response.putLong("REQUEST_ID", ++m_requestId);
			response.putInt("RESPONSE_CODE", RESULT_OK);
		} else {
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return response;
	}
}
