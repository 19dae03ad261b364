package com.sec.everglades.sstream;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreServer;

/** A later request that the store answers with an error removes the items sent before from the stream. */
@RunWith(RobolectricTestRunner.class)
public class SStreamServerErrorTest {

	@Test
	public void serverErrorRemovesTheItemsAlreadySent() {
		HubHost.prepareDevice();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SStreamRunTest.REQUEST));
		assertTrue(HubHost.idleUntil(() -> !SStreamRunTest.titles("com.sec.readershub").isEmpty(), 30000));

		StoreServer.setResultCode("main/sstream", 1102);
		try {
			// The receiver skips a request within five seconds of the last one.
			HubHost.idleUntil(() -> false, 5500);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SStreamRunTest.REQUEST));
			assertTrue(HubHost.idleUntil(() -> SStreamRunTest.titles("com.sec.readershub").isEmpty()
					&& SStreamRunTest.titles("com.samsung.music").isEmpty(), 30000));
		} finally {
			StoreServer.setResultCode("main/sstream", null);
		}
	}
}
