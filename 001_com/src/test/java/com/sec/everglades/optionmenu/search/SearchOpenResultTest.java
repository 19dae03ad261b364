/*
 * Opens the search screen with a hub app's search request carrying AES-encoded extras, then taps
 * two result rows. The first row's item sends the videos detail intent, and the third row's title
 * sends the games hub search with the keyword. Each sent intent is read back with AES.getKey on
 * its indexer, then AES.DC.
 */
package com.sec.everglades.optionmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchOpenResultTest {

	@Test
	public void aResultOpensItsHubDetailAndAHubTitleItsHubSearch() {
		SearchScreens.home();
		// A hub app's search request, as the games hub sends it.
		AES.setIndexValue();
		Activity search = SearchScreens.open(new Intent("com.sec.everglades.main.search.request")
				.putExtra("intent_result_indexer", AES.getIndexValue())
				.putExtra("from_where", AES.EC(1120))
				.putExtra("search_keyword", AES.EC("coast")));
		assertTrue(HubHost.idleUntil(() -> SearchScreens.shown(search, R.id.main_search_normal_sector), 10000));
		ListView list = (ListView) search.findViewById(R.id.main_search_item_list);

		// row() scrolls to the position and waits 100 ms before taking the child, so the row is
		// laid out when it is clicked.
		SearchScreens.row(list, 0).findViewById(R.id.main_search_result_item_first).performClick();
		ShadowActivity.IntentForResult detail = shadowOf(search).getNextStartedActivityForResult();
		// The request code differs by target: 3426 for the detail here, 1247 below for the hub
		// search.
		assertEquals(3426, detail.requestCode);
		assertEquals("com.sec.everglades.videos.launch.detail", detail.intent.getAction());
		AES.getKey(search, detail.intent.getIntExtra("intent_result_indexer", -1));
		assertEquals("2-1", AES.DC(detail.intent.getStringExtra("launch_detail_productid")));
		assertEquals(2, AES.DC(detail.intent.getIntExtra("launch_detail_producttype", -1)));

		// Waits 500 ms so that the app's clock doesn't take the second tap as part of the first.
		SearchScreens.pause();
		SearchScreens.row(list, 2).findViewById(R.id.main_search_item_title).performClick();
		ShadowActivity.IntentForResult hubSearch = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(1247, hubSearch.requestCode);
		assertEquals("com.sec.everglades.games.launch.search", hubSearch.intent.getAction());
		AES.getKey(search, hubSearch.intent.getIntExtra("intent_result_indexer", -1));
		assertEquals("coast", AES.DC(hubSearch.intent.getStringExtra("launch_search_keyword")));
	}
}
