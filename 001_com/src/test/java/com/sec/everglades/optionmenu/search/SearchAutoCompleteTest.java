/*
 * Sets three texts in a row in the search box and then checks the suggestion list. The list is
 * hidden after HubHost idles for 500 ms. Once the main looper is moved 200 ms on, it shows three
 * titles for the last text.
 */
package com.sec.everglades.optionmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchAutoCompleteTest {

	@Test
	public void typingShowsTheSuggestionsOfTheLastText200MsLater() {
		Activity search = SearchScreens.fromHome(SearchScreens.home());
		EditText box = SearchScreens.box(search);
		box.setText("c");
		box.setText("co");
		box.setText("coast");
		HubHost.idleUntil(() -> false, 500);
		assertFalse(SearchScreens.shown(search, R.id.main_search_autocomplete_sector));

		// idleFor moves the main looper's clock 200 ms ahead and runs what falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(HubHost.idleUntil(() -> SearchScreens.shown(search, R.id.main_search_autocomplete_sector), 10000));
		assertEquals(Arrays.asList("The Long Coast", "Coast Guard Diaries", "Coast Runner"),
				HubHost.visibleTexts(search.findViewById(R.id.main_search_autocomplete_list)));
	}
}
