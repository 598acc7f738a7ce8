/* Stand-in for the Tapjoy ad SDK (not served by any registry): only the members NLib calls. */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	void getDisplayAdResponse(View adView);
	void getDisplayAdResponseFailed(String error);
}
