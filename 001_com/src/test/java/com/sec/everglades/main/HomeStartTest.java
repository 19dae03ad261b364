package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.store.StoreServer;

/** The hub's start, from its launcher entry, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Test
	public void startShowsTheStoreCoversAndASecondStartShowsTheCachedOnes() {
		HubHost.prepareDevice();
		ActivityController<? extends Activity> first = HubHost.launch();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(first.get()), 30000));

		// The event cover and the five hub covers, in the page order 10/1/2/3/5/4 of the code.
		List<String> texts = HubHost.pagerTexts(first.get());
		assertEquals(6, pager(first.get()).getAdapter().getCount());
		String[] inPageOrder = {"Winter picks", "Harbour Songs", "New films", "Reading list", "Play now", "Learn something"};
		for (int i = 0; i < inPageOrder.length; i++) {
			assertTrue(inPageOrder[i] + " in " + texts, texts.contains(inPageOrder[i]));
			assertTrue(i == 0 || texts.indexOf(inPageOrder[i - 1]) < texts.indexOf(inPageOrder[i]));
		}
		first.pause().stop().destroy();

		// The store's display fails on the second start, so the covers it shows are the cached ones.
		StoreServer.setResultCode("main/display", 2000);
		try {
			ActivityController<? extends Activity> second = HubHost.launch();
			HubHost.idleUntil(() -> second.get().isFinishing(), 30000);
			assertTrue(HubHost.pagerTexts(second.get()).contains("Winter picks"));
			assertEquals(6, pager(second.get()).getAdapter().getCount());
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(2000)"));
		} finally {
			StoreServer.setResultCode("main/display", null);
		}
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.main_cover_pager);
	}
}
