/*
 * Opens ben's wish list, whose 32 wishes come back in pages of 30. It checks the first page's size
 * and opening titles and the hub-specific text in each of the first four rows. It then selects the
 * last row so the list fetches the rest, and checks that the two pages join in order.
 */
package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {

	@Test
	public void menuListsThirtyAPageWithEachHubsRowAndLoadsMoreAtTheEnd() {
		Activity wish = WishScreens.fromHomeMenu("ben@mail.example", "u1002");
		// ben wishes for 32 items, newest first
		List<String> firstPage = WishScreens.titles(wish);
		assertEquals(30, firstPage.size());
		assertEquals(List.of("Harbour Lamps at Dusk", "Notes from Ridgeback", "Pebble Questers", "Spanish in Small Steps"),
				firstPage.subList(0, 4));
		// Each hub's row: video with its rent price, books with its subscription, games with the
		// games text, learning with its brand
		assertTrue(WishScreens.texts(wish, 0).contains("Rent GBP 1.99"));
		assertTrue(WishScreens.texts(wish, 1).contains("Subscribe GBP 7.99"));
		assertTrue(WishScreens.texts(wish, 2).contains("Games"));
		assertTrue(WishScreens.texts(wish, 3).contains("Northway Academy"));

		ListView list = WishScreens.list(wish);
		// Selecting the last row acts as the scroll to the end that asks for the next page, and 30
		// plus the remaining 2 gives the 32 checked below.
		list.setSelection(list.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> WishScreens.titles(wish).size() > 30, 30000));
		List<String> all = WishScreens.titles(wish);
		assertEquals(32, all.size());
		assertEquals(firstPage, all.subList(0, 30));
		assertEquals("The Longest Furrow", all.get(31));
	}
}
