/*
 * Searches an empty text and then an all-space text, and checks that each gives the enter-a-word
 * toast, with no search shown and no recent search stored.
 */
package com.sec.everglades.optionmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchEmptyQueryTest {

	@Test
	public void anEmptyOrBlankQueryAsksForAWordAndSearchesNothing() {
		Activity search = SearchScreens.fromHome(SearchScreens.home());
		SearchScreens.search(search, "");
		assertEquals("Enter a search word.", ShadowToast.getTextOfLatestToast());
		// Resets the toasts so that the second check can't pass on the first search's toast.
		ShadowToast.reset();
		SearchScreens.search(search, "   ");
		assertEquals("Enter a search word.", ShadowToast.getTextOfLatestToast());
		assertFalse(SearchScreens.shown(search, R.id.main_search_searching_sector));
		// Null means neither text was kept as a recent search.
		assertNull(InitializeManager.createSettingPreferenceManager().getRecentSearch());
	}
}
