/*
 * Stand-in for LG U+'s ARM copy protection (a licence check that needs the carrier's market). It
 * always refuses: the service answers with a result code other than 1 and onArmResult reports it.
 */
package com.lgt.arm;

import android.content.Context;

public class LGUArmManager {
	public static final int SERVICE_CONNECT = 1;
	public static final int SERVICE_FAIL = 2;
	public static final int SERVICE_NOT_EXIST = 3;

	public int netState;
	public int resCode;
	public String resMsg;

	private LGUArmListener listener;

	public LGUArmManager(Context context) {
	}

	public void setArmListener(LGUArmListener armListener) {
		listener = armListener;
	}

	public void ARM_Plugin_ExecuteARM(String aid) {
		netState = SERVICE_CONNECT;
		resCode = 0;
		resMsg = "ARM 인증에 실패했습니다. (" + aid + ")";
		listener.onArmResult();
	}
}
