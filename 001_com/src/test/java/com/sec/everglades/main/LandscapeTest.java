/*
 * Launches the home screen in a large landscape configuration and waits until the landscape pager
 * has more than one page. It then checks that this pager is visible and that page 0's width
 * fraction is above 0.25 and at most 0.5, so two pages fit side by side.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a large screen, in landscape, the home screen's pager shows two cover pages at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class LandscapeTest {

	@Test
	public void landscapePagerShowsTwoPages() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		ViewPager land = (ViewPager) home.findViewById(R.id.main_cover_pager_land);
		assertTrue(HubHost.idleUntil(() -> land.getAdapter() != null && land.getAdapter().getCount() > 1, 30000));
		assertEquals(View.VISIBLE, land.getVisibility());
		float width = land.getAdapter().getPageWidth(0);
		assertTrue("page width " + width, width > 0.25f && width * 2 <= 1f);
	}
}
