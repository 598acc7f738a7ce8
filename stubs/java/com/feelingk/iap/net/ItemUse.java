/* Stand-in for SK's IAP library: a query answer, which the stand-in never sends. */
package com.feelingk.iap.net;

public class ItemUse {
	public String pId;
	public String pName;
	public int pCount;
}
