/*
 * Checks what happens when the place freed by removing a device is taken by another phone before
 * this one can register. The removal runs through the detail screen. In between,
 * registerAnotherPhone posts the other device, after the detail has finished and before the list
 * receives its result. The test then expects a new broadcast with remove_myself true, this phone
 * still unregistered, an unselected first row and a result code of 0.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.store.StoreServer;

/** The store refuses a sixth active device (its own class: the store stand-in keeps cai's devices per JVM). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationLimitTest {

	@Test
	public void aSixthDeviceIsRefused() {
		Activity management = DeviceManagementActivityTest.fromWarning();
		// Broadcast count before the removal, so the wait can tell that a new one was sent.
		int told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		// Meanwhile another of cai's phones takes the free place.
		DeviceManagementActivityTest.removeInDetail(management, 0, DeviceManagementActivityTest::registerAnotherPhone);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded()
				&& shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > told, 30000));
		assertTrue(DeviceManagementActivityTest.lastBroadcast(".deviceregistrationinfo.response").getBooleanExtra("remove_myself", false));
		// One fetch, the removal, then two more fetches.
		assertEquals(Arrays.asList("member/devices", "member/devices/remove", "member/devices", "member/devices"), StoreServer.requests()
				.stream().filter(path -> path.startsWith("member/devices")).collect(Collectors.toList()));
		assertFalse(DeviceManagementActivityTest.row(management, 0).findViewById(R.id.main_device_item_thumbnail).isSelected());
		assertEquals(0, shadowOf(management).getResultCode());
		assertFalse(InitializeManager.createSignInManager().getRegisteredDevice());
	}

}
