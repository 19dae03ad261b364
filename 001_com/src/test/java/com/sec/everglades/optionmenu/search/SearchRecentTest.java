/*
 * Runs 31 searches and checks that the stored recent list keeps the newest 30, newest first. The
 * next search screen opens on that list with a delete-all row at its end. Confirming delete-all
 * clears the stored value and hides the list.
 */
package com.sec.everglades.optionmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchRecentTest {

	@Test
	public void theLast30SearchesAreKeptNewestFirstUntilDeleteAll() {
		Activity home = SearchScreens.home();
		Activity search = SearchScreens.fromHome(home);
		for (int i = 1; i <= 31; i++) {
			SearchScreens.search(search, "word " + i);
		}
		// The stored value is one string that splits on the separator into entries; with 31
		// searches it keeps word 31 down to word 2, so word 1 was dropped.
		String[] kept = InitializeManager.createSettingPreferenceManager().getRecentSearch().split("#@#@");
		assertEquals(30, kept.length);
		assertEquals("word 31", kept[0]);
		assertEquals("word 2", kept[29]);

		// The next search screen opens on the recent list, with "Delete all" at its end.
		SearchScreens.pause();
		Activity next = SearchScreens.fromHome(home);
		assertTrue(SearchScreens.shown(next, R.id.main_search_suggestion_sector));
		ListView recent = (ListView) next.findViewById(R.id.main_search_suggestion_list);
		assertEquals("word 31", HubHost.visibleTexts(recent).get(0));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) recent.getAdapter();
		// The wrapped adapter holds the 30 entries; the wrapping adapter's last position is the
		// delete-all row clicked below.
		assertEquals(30, rows.getWrappedAdapter().getCount());

		SearchScreens.pause();
		rows.getView(rows.getCount() - 1, null, recent).findViewById(R.id.main_search_recent_deleteall).performClick();
		// Delete-all asks first, and the dialog's positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HubHost.idleUntil(() -> false, 100);
		assertNull(InitializeManager.createSettingPreferenceManager().getRecentSearch());
		assertFalse(SearchScreens.shown(next, R.id.main_search_suggestion_sector));
	}
}
