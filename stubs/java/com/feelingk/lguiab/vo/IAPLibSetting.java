/* Stand-in for LG U+'s in-app billing library: the settings NLib hands it. */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Context context, String appId, String bpUri, String bpData, boolean serverType, LguIAPLib.OnClientListener listener) {
		this.listener = listener;
	}
}
