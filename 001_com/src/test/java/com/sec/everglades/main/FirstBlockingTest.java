/*
 * Drives an offline first start. With no active network, the home screen starts
 * FirstBlockingActivity. That screen stays open when Try again finds no network, and finishes with
 * RESULT_OK once a connected network is set. Handing that result back to the home lets it go on to
 * show its covers. The blocking screen is built from the started intent, because the runner
 * records started activities but does not launch them.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A first launch with no network waits on the blocking screen until the network is up. */
@RunWith(RobolectricTestRunner.class)
public class FirstBlockingTest {

	@Test
	public void firstLaunchOfflineBlocksUntilTryAgainFindsTheNetwork() {
		HubHost.prepareDevice();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity home = HubHost.launch().get();
		// The condition never holds, so this idles the full second and gives the start time to
		// reach its network check.
		HubHost.idleUntil(() -> false, 1000);
		Intent blocking = shadowOf(home).getNextStartedActivity();
		assertEquals(FirstBlockingActivity.class.getName(), blocking.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(FirstBlockingActivity.class, blocking).setup().get();
		assertTrue(HubHost.tap(screen.findViewById(R.id.main_try_again)));
		// With no network, the tap must leave the screen open.
		assertFalse(screen.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HubHost.tap(screen.findViewById(R.id.main_try_again)));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// The result is delivered by hand against the same intent, since the blocking screen's
		// finish does not reach the home by itself here.
		shadowOf(home).receiveResult(blocking, Activity.RESULT_OK, null);
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
	}
}
