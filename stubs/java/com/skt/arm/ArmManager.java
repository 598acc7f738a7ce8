/*
 * Stand-in for SK's ARM copy protection (a licence check that needs the carrier's market). It
 * always refuses: the check fails and onArmResult reports it.
 */
package com.skt.arm;

import android.content.Context;

public class ArmManager {
	public static final int SERVICE_CONNECT = 1;
	public static final int SERVICE_FAIL = 2;
	public static final int SERVICE_NOT_EXIST = 3;

	public int nNetState;
	public String sResMsg;

	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener armListener) {
		listener = armListener;
	}

	public void ARM_Plugin_ExecuteARM(String aid) {
		nNetState = SERVICE_FAIL;
		sResMsg = "ARM 인증에 실패했습니다. (" + aid + ")";
		listener.onArmResult();
	}
}
