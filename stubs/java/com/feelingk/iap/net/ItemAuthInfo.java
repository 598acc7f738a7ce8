/* Stand-in for SK's IAP library: a query answer, which the stand-in never sends. */
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public int pCount;
	public byte[] pExpireDate;
	public String pToken;
}
