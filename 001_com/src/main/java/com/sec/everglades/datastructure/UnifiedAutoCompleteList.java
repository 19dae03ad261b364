/*
 * Holds a result code, paging range and a list of product strings that starts empty rather than
 * null.
 */
package com.sec.everglades.datastructure;

import java.util.ArrayList;

public class UnifiedAutoCompleteList {
	
	public int resultCode = -999;
	public int totalCount = -1;
	public int startNum = -1;
	public int endNum = -1;
	public ArrayList<String> products = new ArrayList<String>();

}
