/*
 * Checks the notice list screen, reached from the home's options menu or from an alert request
 * intent, against the store's canned notices. Each test waits with HubHost.idleUntil until loading
 * is over and rows are present. It then reads the titles by rendering every row of the list's
 * wrapped adapter. Selecting the last row triggers paging, selecting a spinner entry filters by
 * hub, and a request whose list is empty shows the no-result view.
 */
package com.sec.everglades.optionmenu.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The notice list, opened after the home start from the home's menu or by a hub's alert request. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	@Test
	public void menuListsThirtyAPageLoadsMoreAtTheEndAndDropsUnsupportedHubs() {
		HubHost.prepareDevice();
		// No game hub on this phone: the store's game notices are not shown.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.sec.android.app.gamehub");
		Activity notices = fromHomeMenu();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && titles(notices).size() > 0, 30000));

		// Rows 1-30 of the store's 40 hold 6 game notices.
		List<String> firstPage = titles(notices);
		// Of the first 30 rows, the 6 game notices are dropped because the game hub package was
		// removed, leaving 30 - 6 = 24.
		assertEquals(24, firstPage.size());
		assertEquals("[VIDEOS] Film festival picks", firstPage.get(0));
		assertTrue(firstPage.stream().noneMatch(title -> title.startsWith("[GAMES]")));

		ListView list = (ListView) notices.findViewById(R.id.main_noticelist_list);
		// Selecting the last row moves the list to its end, and the wait below expects the screen
		// to append the next page.
		list.setSelection(list.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && titles(notices).size() > 24, 30000));
		List<String> all = titles(notices);
		// The store's remaining 10 notices add 8 rows, so 2 of them are game notices, giving 24 +
		// 8 = 32. The first page keeps its order ahead of them.
		assertEquals(32, all.size());
		assertEquals(firstPage, all.subList(0, 24));
		assertEquals("[MUSIC] Artist interviews", all.get(31));
	}

	@Test
	public void hubSpinnerShowsTheNoticesOfTheChosenHub() {
		HubHost.prepareDevice();
		Activity notices = fromHomeMenu();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && titles(notices).size() > 0, 30000));
		Spinner hubs = hubs(notices);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < hubs.getCount(); i++) {
			entries.add((String) hubs.getItemAtPosition(i));
		}
		assertEquals(List.of("All stores", "Hub", "Music", "Videos", "Books", "Games", "Learning"), entries);

		// Position 2 is Music in the entry list checked above. The wait requires every row to
		// carry the [MUSIC] prefix, so rows from the earlier all-stores list cannot satisfy it.
		hubs.setSelection(2);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && titles(notices).size() > 0
				&& titles(notices).stream().allMatch(title -> title.startsWith("[MUSIC]")), 30000));
		assertEquals(8, titles(notices).size());
	}

	@Test
	public void alertRequestFromAHubWithoutNoticesShowsTheNoResultView() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));

		// The learning hub asks for its notices, as the hub apps send it.
		AES.setIndexValue();
		Intent alert = new Intent("com.sec.everglades.main.alert.request");
		alert.putExtra("from_where", AES.EC(1119));
		alert.putExtra("intent_result_indexer", AES.getIndexValue());
		Activity notices = HubHost.start(alert).get();
		View noResult = notices.findViewById(R.id.main_noticelist_noresult);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && noResult.getVisibility() == View.VISIBLE, 30000));
		// With no notices the list view is gone, and the spinner has switched to the requesting
		// hub.
		assertEquals(View.GONE, notices.findViewById(R.id.main_noticelist_list).getVisibility());
		assertEquals("Learning", hubs(notices).getSelectedItem());
	}

	/** The home start, then the notice screen from the home's options menu. */
	static Activity fromHomeMenu() {
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		shadowOf(home).clickMenuItem(R.id.main_menu_notice);
		// The menu click only records the started intent, so the notice screen is started from
		// that intent here.
		return HubHost.start(shadowOf(home).getNextStartedActivity()).get();
	}



	/** The hub spinner, which the screen puts into its spinner container. */
	static Spinner hubs(Activity notices) {
		return (Spinner) ((ViewGroup) notices.findViewById(R.id.main_noticelist_layout_spinner_hub)).getChildAt(0);
	}

	/** The titles of the list's rows as the rows show them. */
	static List<String> titles(Activity notices) {
		ListView list = (ListView) notices.findViewById(R.id.main_noticelist_list);
		List<String> titles = new ArrayList<String>();
		if (list.getAdapter() != null) {
			// The list's adapter is a HeaderViewListAdapter, so rows are counted on the wrapped
			// adapter. This keeps header or footer views from being read as titles.
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				// Each row view is built fresh with no recycled view, which also works for rows
				// that are not laid out on screen.
				titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.main_noticelist_title)).getText().toString());
			}
		}
		return titles;
	}
}
