/*
 * Opens ben's wish list and picks the sort spinner's Title entry, then waits until loading ends
 * with the expected first title. It checks that the rows are in case-insensitive title order and
 * that the page holds 30 rows.
 */
package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WishSortTest {

	@Test
	public void sortByTitleListsTheWishesInTitleOrder() {
		Activity wish = WishScreens.fromHomeMenu("ben@mail.example", "u1002");
		Spinner sort = (Spinner) wish.findViewById(R.id.main_wish_spinner_sort);
		assertEquals("Title", sort.getItemAtPosition(1));

		sort.setSelection(1);
		// The wait needs the new first title because the default newest-first list is already
		// loaded and not empty.
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && WishScreens.titles(wish).size() > 0
				&& "A Kettle of Stars".equals(WishScreens.titles(wish).get(0)), 30000));
		List<String> titles = WishScreens.titles(wish);
		List<String> sorted = new ArrayList<String>(titles);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, titles);
		// The first 30 by title
		assertEquals(30, titles.size());
	}
}
