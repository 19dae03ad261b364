/*
 * Removes the device at row 1 from its detail screen and follows the result back. The detail
 * screen finishes, and its result code and intent are handed to the management screen by hand. The
 * management screen must then finish with result code 4444, and the application must have sent the
 * com.sec.everglades.main.suicide broadcast.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Removing devices in the detail screen (its own class: the store stand-in keeps ann's devices per JVM). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRemovalTest {

	@Test
	public void removingTheCurrentDeviceEndsTheList() {
		Activity management = DeviceDetailActivityTest.fromSettings();
		ShadowActivity.IntentForResult current = DeviceDetailActivityTest.open(management, 1);
		Activity currentDetail = HubHost.start(current.intent).get();

		DeviceDetailActivityTest.confirmRemove(currentDetail);
		assertTrue(HubHost.idleUntil(currentDetail::isFinishing, 30000));
		// The detail screen was started on its own from the recorded intent, so its answer does
		// not reach the management screen unless it is passed on explicitly here.
		shadowOf(management).receiveResult(current.intent, shadowOf(currentDetail).getResultCode(), shadowOf(currentDetail).getResultIntent());
		assertTrue(management.isFinishing());
		assertEquals(4444, shadowOf(management).getResultCode());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> "com.sec.everglades.main.suicide".equals(intent.getAction())));
	}

}
