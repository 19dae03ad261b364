/*
 * Callback receiving the position of a selected cover item.
 */
package com.sec.everglades.supportlibrary;

public interface OnAllStoreCoverItemSelectedListener
{
	void onAllStoreCoverItemSelectedListener(int position);
}
