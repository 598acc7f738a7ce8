/* Stand-in for LG U+'s ARM copy protection (a licence check): the result listener. */
package com.lgt.arm;

public interface LGUArmListener {
	void onArmResult();
}
