package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wish list of the signed-in account, opened from the home's menu or by a hub's wish list request. */
/** The wish list's hub filter (its own JVM: the app keeps its sign-in in static state). */
@RunWith(RobolectricTestRunner.class)
public class WishFilterTest {

	@Test
	public void hubFilterShowsTheWishesOfTheChosenHub() {
		Activity wish = WishActivityTest.fromHomeMenu("ben@mail.example", "u1002");
		Spinner hubs = (Spinner) wish.findViewById(R.id.main_wish_spinner_hub);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < hubs.getCount(); i++) {
			entries.add((String) hubs.getItemAtPosition(i));
		}
		assertEquals(List.of("All stores", "Videos", "Books", "Games", "Learning"), entries);

		hubs.setSelection(3);
		assertTrue(HubHost.idleUntil(() -> WishActivityTest.loaded(wish) && WishActivityTest.titles(wish).size() == 8, 30000));
		assertEquals(List.of("Pebble Questers", "Rocket Garden Run", "Tile Harbour Puzzle", "Sky Shepherd Saga",
				"Cobble Racer Mini", "Moss Maze Deluxe", "Lumen Drift Zero", "Orbit Bakery Rush"), WishActivityTest.titles(wish));
	}
}
