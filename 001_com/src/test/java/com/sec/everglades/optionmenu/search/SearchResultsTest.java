/*
 * Opens the search screen from a link whose path holds the word and checks one row per hub, each
 * with its View more, count and title. It then searches a word with no match and checks that the
 * no-result sector, naming the word, replaces the results.
 */
package com.sec.everglades.optionmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

	@Test
	public void aLinkSearchShowsTheResultsByHubAndAWordWithoutMatchShowsNoResult() {
		SearchScreens.home();
		// open() starts the activity that the manifest resolves for this view intent.
		Activity search = SearchScreens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("samsunghubmain://search/coast")));
		assertTrue(HubHost.idleUntil(() -> SearchScreens.shown(search, R.id.main_search_normal_sector), 10000));
		ListView list = (ListView) search.findViewById(R.id.main_search_item_list);
		// There are three rows, one for each hub with a match: movies, TV shows and games.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("View more", "Movies (1)", "The Long Coast"), HubHost.visibleTexts(SearchScreens.row(list, 0)));
		assertEquals(Arrays.asList("View more", "TV shows (1)", "Coast Guard Diaries"), HubHost.visibleTexts(SearchScreens.row(list, 1)));
		assertEquals(Arrays.asList("View more", "Games (1)", "Coast Runner"), HubHost.visibleTexts(SearchScreens.row(list, 2)));

		// search() types the word and sends the keyboard's enter action, so this follows the same
		// path as a user's search.
		SearchScreens.search(search, "harpsichord");
		assertTrue(HubHost.idleUntil(() -> SearchScreens.shown(search, R.id.main_search_noresult_sector), 10000));
		assertFalse(SearchScreens.shown(search, R.id.main_search_normal_sector));
		assertEquals(Arrays.asList("No results for harpsichord"),
				HubHost.visibleTexts(search.findViewById(R.id.main_search_noresult_sector)));
	}
}
