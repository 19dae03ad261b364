package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taps on the home screen's covers send the hub apps their launch intents. */
@RunWith(RobolectricTestRunner.class)
public class CoverTapTest {

	@Test
	public void coverTapsOpenTheHubPagesSearchAndCompanyInformation() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		View pager = home.findViewById(R.id.main_cover_pager);

		// A song of the music cover opens its detail page in the music app, album and song ids encoded.
		assertTrue(HubHost.clickCoverItem(pager, "Harbour Songs"));
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals("com.sec.everglades.music.launch.detail", detail.getAction());
		assertEquals("com.samsung.music", detail.getPackage());
		AES.getKey(home, detail.getIntExtra("intent_result_indexer", -1));
		assertEquals("al101_so101", AES.DC(detail.getStringExtra("launch_detail_productid")));

		// The event cover's hub category icon opens that hub's store.
		View event = home.findViewById(R.id.main_cover_event_background);
		assertTrue(HubHost.clickCoverItem(event, "Videos"));
		assertEquals("com.sec.everglades.video.launch", shadowOf(home).getNextStartedActivity().getAction());

		// The Apps button opens the phone's app store.
		assertTrue(HubHost.tap(event.findViewById(R.id.main_button_apps)));
		assertEquals("samsungapps://MainPage/", shadowOf(home).getNextStartedActivity().getDataString());

		// The search button and the company link.
		assertTrue(HubHost.tap(event.findViewById(R.id.main_cover_btn_search)));
		assertEquals("com.sec.everglades.optionmenu.search.SearchActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(HubHost.clickCoverItem(event, "Company information"));
		assertEquals("com.sec.everglades.optionmenu.information.InformationActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
