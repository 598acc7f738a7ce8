/* Stand-in for the Tapjoy ad SDK (not served by any registry): only the members NLib calls. */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
