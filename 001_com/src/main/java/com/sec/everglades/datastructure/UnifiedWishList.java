package com.sec.everglades.datastructure;

import java.util.ArrayList;

/**
 * One page of the wish list with its paging counters. The wish response carries no hidden item
 * count, so it stays 0.
 */
public class UnifiedWishList {

	/**
	 * -999 and -1 mean not yet filled; the item list starts empty, not null.
	 */
	private int resultCode = -999;
	private int totalCount = -1;
	private int startNum = -1;
	private int endNum = -1;
	private int hiddenItemCount = 0;
	private ArrayList<WishListItem> itemList = new ArrayList<WishListItem>();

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

	/**
	 * The live list, not a copy; the parser adds the items to it directly.
	 */
	public ArrayList<WishListItem> getWishItem() {
		return itemList;
	}

}
