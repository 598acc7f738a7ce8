/*
 * Stand-in for KT's copy protection (a licence check that needs the carrier's market). It always
 * refuses: -3, the market is not installed.
 */
package com.kt.olleh.protection;

import android.content.Context;

public class ProtectionService {
	public static ProtectionService getProtection() {
		return new ProtectionService();
	}

	public int verifyApp(Context context) {
		return -3;
	}
}
