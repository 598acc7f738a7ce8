/* Stand-in for KT's in-app billing library: the listener NLib implements. */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultFileURL(String fc_Key, String Url);
	void OnResultPurchase(String tr_id);
	void OnResultAPI(String api, Response data);
	void OnError(String errorCode, String message);
	void OnResultOLDAPI(String code, String message);
}
