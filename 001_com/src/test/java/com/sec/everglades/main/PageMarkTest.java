/*
 * Jumps the portrait pager to page 3 without animation and checks that the page mark moved to
 * three sixths of the screen width. The expected value uses integer division: a 480-pixel-wide
 * screen gives 480 / 6 * 3 = 240, within half a pixel.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swiping between cover pages moves the page mark with the page. */
@RunWith(RobolectricTestRunner.class)
public class PageMarkTest {

	@Test
	public void pageMarkFollowsThePage() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_cover_pager);
		Point screen = new Point();
		home.getWindowManager().getDefaultDisplay().getSize(screen);

		pager.setCurrentItem(3, false);
		// Idling lets the page-change callbacks move the mark before its position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.x / 6 * 3, home.findViewById(R.id.main_cover_pager_mark).getX(), 0.5f);
	}
}
