/*
 * Checks that when the store answers the common/store routing request with result code 2001, the
 * home activity shows that code's country message as a toast and then finishes. The result code is
 * set before the launch and cleared in finally, so later tests get the normal answer even if an
 * assertion fails.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreServer;

/** A routing error from the store ends the start in the code's own error path. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutingErrorTest {

	@Test
	public void routingErrorShowsItsMessageAndClosesTheHome() {
		HubHost.prepareDevice();
		StoreServer.setResultCode("common/store", 2001);
		try {
			Activity home = HubHost.launch().get();
			assertTrue(HubHost.idleUntil(home::isFinishing, 30000));
			assertTrue(ShadowToast.getTextOfLatestToast(),
					ShadowToast.getTextOfLatestToast().equals("The service is not available in this country yet. (2001)"));
		} finally {
			StoreServer.setResultCode("common/store", null);
		}
	}
}
