/* Stand-in for the Tapjoy ad SDK (not served by any registry): only the members NLib calls. */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
