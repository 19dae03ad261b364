/*
 * Callback for a selected hub cover item, giving its row, index in row and item data.
 */
package com.sec.everglades.main;

import com.sec.everglades.datastructure.CoverPageHubItemInfo;

public interface OnHubCoverItemSelectedListener {
	public void onHubCoverItemSelected(int eventRowIndex, int indexInEventRow, CoverPageHubItemInfo inform);
}
