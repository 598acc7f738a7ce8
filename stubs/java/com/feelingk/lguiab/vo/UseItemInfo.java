/* Stand-in for LG U+'s in-app billing library: a query answer, which the stand-in never sends. */
package com.feelingk.lguiab.vo;

public class UseItemInfo {
	private String pid;
	private String productName;
	private int cnt;

	public String getPid() {
		return pid;
	}

	public String getProductName() {
		return productName;
	}

	public int getCnt() {
		return cnt;
	}
}
