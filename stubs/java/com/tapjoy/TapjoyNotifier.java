/* Stand-in for the Tapjoy ad SDK (not served by any registry): only the members NLib calls. */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
