package com.sec.everglades.datastructure;

import java.util.ArrayList;

/**
 * One page of the purchase history with its paging counters. hiddenItemCount is the number of
 * items the user hid.
 */
public class UnifiedPurchaseHistory {

	/**
	 * -999 and -1 mean not yet filled; the item list starts empty, not null.
	 */
	private int resultCode = -999;
	private int totalCount = -1;
	private int startNum = -1;
	private int endNum = -1;
	private int hiddenItemCount = 0;
	private ArrayList<PurchaseListItem> itemList = new ArrayList<PurchaseListItem>();

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public int getEndNum() {
		return endNum;
	}

	public void setEndNum(int endNum) {
		this.endNum = endNum;
	}

	public int getHiddenItemCount() {
		return hiddenItemCount;
	}

	public void setHiddenItemCount(int hiddenItemCount) {
		this.hiddenItemCount = hiddenItemCount;
	}

	/**
	 * The live list, not a copy; the parser adds the items to it directly.
	 */
	public ArrayList<PurchaseListItem> getPurchaseItem() {
		return itemList;
	}

}
