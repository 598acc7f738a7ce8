/* Stand-in for LG U+'s in-app billing library: a query answer, which the stand-in never sends. */
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
	private String pid;
	private String productName;
	private String endDate;

	public String getPid() {
		return pid;
	}

	public String getProductName() {
		return productName;
	}

	public String getEndDate() {
		return endDate;
	}
}
