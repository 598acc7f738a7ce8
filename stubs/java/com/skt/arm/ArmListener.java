/* Stand-in for SK's ARM copy protection (a licence check): the result listener. */
package com.skt.arm;

public interface ArmListener {
	void onArmResult();
}
