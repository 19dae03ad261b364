/*
 * Removes the books hub package before the launch, so that hub's category slot on the event cover
 * starts disabled. The test then adds the package back and taps the slot, which triggers a cover
 * update that must enable the slot within five seconds. The slot is found by walking the portrait
 * pager's view tree for a view whose tag is the hub type and which contains the category main
 * view.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hub app installed while the home screen shows: its category icon follows on the next cover update. */
@RunWith(RobolectricTestRunner.class)
public class HubAppAddedTest {
	private static final int BOOKS = 3;

	@Test
	public void categoryIconOfAnAddedHubTurnsOnWithTheNextCoverUpdate() {
		HubHost.prepareDevice();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.sec.readershub");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && category(home, BOOKS) != null, 30000));
		assertFalse(category(home, BOOKS).findViewById(R.id.main_cover_category_main).isEnabled());

		HubHost.addHubApp("com.sec.readershub", "1.0");
		assertTrue(HubHost.tap(category(home, BOOKS)));
		assertTrue(HubHost.idleUntil(() -> category(home, BOOKS).findViewById(R.id.main_cover_category_main).isEnabled(), 5000));
	}

	/** The event cover's category slot of the hub type, on the portrait pager. */
	private static View category(Activity home, int hubType) {
		return find(home.findViewById(R.id.main_cover_pager), hubType);
	}

	private static View find(View view, int hubType) {
		// Integer.valueOf boxes the type so that equals can compare it with an Integer tag; a null
		// tag, or a tag of another type, never matches.
		if (Integer.valueOf(hubType).equals(view.getTag()) && view.findViewById(R.id.main_cover_category_main) != null) {
			return view;
		}
		// The search is depth-first in child order and the first match wins. A null result means
		// no slot exists yet, which the idleUntil conditions rely on while the covers are still
		// loading.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), hubType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
