/*
 * Hosts AllstoreCover in a plain Activity under a bare Application, with the hub package and two
 * hub apps installed through SisterAppHost, then reads the cover's texts and clicks its tagged
 * views. The arguments give parent product 1 and the hub list 3, 1, and the expected texts list
 * books before music, in that list's order, after the all-stores header. Clicks on the other hub's
 * row, search and title start activities for a result. The view tagged 1, matching parentProduct,
 * starts nothing and only reports position 10 to the listener.
 */
package com.sec.everglades.supportlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AllstoreCover in a sister app's activity: the hubs of its arguments in the hub's words, and where each tap goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllstoreCoverTest {
	private SisterActivity activity;
	private View cover;

	@Before
	public void setUp() {
		// Installation comes before buildActivity because the cover reads the hub's resources
		// while the activity is set up.
		SisterAppHost.installHub("com.samsung.music", "com.sec.readershub");
		activity = Robolectric.buildActivity(SisterActivity.class).setup().get();
		cover = activity.getFragmentManager().findFragmentByTag("cover").getView();
	}

	@Test
	public void listsTheHubsOfItsArgumentsWithTheHubsResources() {
		assertEquals(Arrays.asList("All stores", "Music, videos, books, learning and games in one place",
				"Books", "E-books, magazines and more", "Music", "Songs, albums and radio"), texts(cover, new ArrayList<String>()));
	}

	@Test
	public void rowsSearchAndTitleSendTheirIntents() {
		Intent books = tap("3");
		assertEquals("com.sec.everglades.readers.launch", books.getAction());
		assertEquals(10, books.getIntExtra("launch_page", 0));
		assertEquals("com.sec.everglades.main.search.request", tap("-10").getAction());
		assertEquals("com.sec.everglades.main.allstore.request", tap("11").getAction());

		cover.findViewWithTag("1").performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Integer.valueOf(10), activity.selected);
	}

	private Intent tap(String tag) {
		cover.findViewWithTag(tag).performClick();
		// Each tap pops the next started-for-result intent, so a click that starts nothing makes
		// this throw on null.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		}
		// The walk is depth-first, so texts come in layout order; only TextViews add text, empty
		// ones included.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}

	/** A sister app's screen (the music hub's) showing the cover for books and music. */
	public static class SisterActivity extends Activity implements OnAllStoreCoverItemSelectedListener {
		/**
		 * Null until the cover calls back; the test reads it after clicking the view tagged 1.
		 */
		Integer selected;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			Bundle arguments = new Bundle();
			arguments.putInt("parentProduct", 1);
			arguments.putIntegerArrayList("availableHubList", new ArrayList<Integer>(Arrays.asList(3, 1)));
			AllstoreCover cover = new AllstoreCover();
			cover.setArguments(arguments);
			getFragmentManager().beginTransaction().add(android.R.id.content, cover, "cover").commit();
		}

		@Override
		public void onAllStoreCoverItemSelectedListener(int position) {
			selected = position;
		}
	}
}
