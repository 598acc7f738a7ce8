/* Stand-in for LG U+'s in-app billing library: its logger. */
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger {
	public static void i(String msg) {
		Log.i("lguiab", msg);
	}
}
