package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Deep links and the sister apps' all-store request open the home screen on a hub, or install it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@Test
	public void linksAndRequestsOpenOnTheirHubOrInstallIt() {
		HubHost.prepareDevice();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.sec.readershub");

		// Page order 10/1/2/3/5/4: games is the fifth page.
		ActivityController<? extends Activity> controller = HubHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("samsunghub://MainPage/gamehub")));
		Activity home = controller.get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		assertEquals(4, ((ViewPager) home.findViewById(R.id.main_cover_pager)).getCurrentItem());

		// An install link for a hub whose app is missing asks the updater to install it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("samsunghub://install/readershub"));
		controller.newIntent(link);
		HubHost.idleUntil(() -> false, 500);
		assertEquals("com.sec.everglades.update.launch", shadowOf(home).getNextStartedActivity().getAction());

		// A sister app's request, from the books app (from_where 1116), opens on the books page.
		AES.setIndexValue();
		Intent request = new Intent("com.sec.everglades.main.allstore.request")
				.putExtra("intent_result_indexer", AES.getIndexValue()).putExtra("from_where", AES.EC(1116));
		Activity fromBooks = HubHost.launch(request).get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(fromBooks), 30000));
		assertEquals(3, ((ViewPager) fromBooks.findViewById(R.id.main_cover_pager)).getCurrentItem());
	}
}
