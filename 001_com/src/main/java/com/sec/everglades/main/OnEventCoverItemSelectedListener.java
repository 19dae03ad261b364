/*
 * Callback for a selected event cover item, giving its row, column, index in row and item data.
 */
package com.sec.everglades.main;

import com.sec.everglades.datastructure.CoverPageHubItemInfo;

public interface OnEventCoverItemSelectedListener {
	public void onEventCoverItemSelected(int eventRowIndex, int eventColumnIndex, int indexInEventRow, CoverPageHubItemInfo inform);
}
