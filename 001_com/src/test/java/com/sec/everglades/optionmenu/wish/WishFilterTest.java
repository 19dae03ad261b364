/*
 * Opens ben's wish list and reads the hub spinner's five entries. It then picks position 3, Games,
 * waits for loading to end with eight rows, and checks their titles in the order the list shows
 * them.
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
public class WishFilterTest {

	@Test
	public void hubFilterShowsTheWishesOfTheChosenHub() {
		Activity wish = WishScreens.fromHomeMenu("ben@mail.example", "u1002");
		Spinner hubs = (Spinner) wish.findViewById(R.id.main_wish_spinner_hub);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < hubs.getCount(); i++) {
			entries.add((String) hubs.getItemAtPosition(i));
		}
		assertEquals(List.of("All stores", "Videos", "Books", "Games", "Learning"), entries);

		hubs.setSelection(3);
		// The wait needs both loaded and the count of eight, because the unfiltered first page is
		// already on screen with rows.
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && WishScreens.titles(wish).size() == 8, 30000));
		assertEquals(List.of("Pebble Questers", "Rocket Garden Run", "Tile Harbour Puzzle", "Sky Shepherd Saga",
				"Cobble Racer Mini", "Moss Maze Deluxe", "Lumen Drift Zero", "Orbit Bakery Rush"), WishScreens.titles(wish));
	}
}
