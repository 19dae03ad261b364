/*
 * Drives a start with a device account already signed in and checks three things in order. First,
 * it waits until the covers show and a SignInNoticePopup is up. Second, it checks the member
 * requests sent to the store. Third, it follows the device-registration path. The warning intent
 * is taken from the home's started-for-result queue and started as its own activity, so that its
 * button can be clicked and the intent it sends can be checked.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.optionmenu.devicemanagement.DeviceManagementActivity;
import com.sec.msc.android.common.popup.SignInNoticePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.store.StoreServer;

/** The hub's start with an account signed in on the device, whose store is another country's. */
@RunWith(RobolectricTestRunner.class)
public class HomeSignInTest {

	@Test
	public void signedInStartShowsTheSignInNoticeAndSendsAnUnregisteredDeviceToDeviceManagement() {
		HubHost.prepareDevice();
		// cai's store is the German one, and cai has five devices registered there already
		HubHost.signInAccount("cai@mail.example");
		Activity home = HubHost.launch().get();
		// The 30-second wait polls until both conditions hold at the same moment, and asserting on
		// its result fails the test if the popup never appears.
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && HubHost.shownPopup(home) instanceof SignInNoticePopup, 30000));

		// Sign-in in the routed store, the member's own store, then sign-in there
		assertEquals(Arrays.asList("member/method/signIn", "member/store", "member/method/signIn"), StoreServer.requests()
				.stream().filter(path -> path.startsWith("member/")).collect(Collectors.toList()));
		assertTrue(HubHost.visibleTexts(HubHost.shownPopup(home).getDialog().getWindow().getDecorView())
				.contains("Your purchases now follow you to this device."));

		// getNextStartedActivityForResult takes the queued start off the queue, so the warning
		// intent is read once here and then reused for HubHost.start.
		ShadowActivity.IntentForResult warning = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(DeviceRegistrationWarningActivity.class.getName(), warning.intent.getComponent().getClassName());
		assertEquals(4002, warning.requestCode);
		Activity warningScreen = HubHost.start(warning.intent).get();
		assertTrue(warningScreen.findViewById(R.id.main_move_to_devicemangement).performClick());
		ShadowActivity.IntentForResult management = shadowOf(warningScreen).getNextStartedActivityForResult();
		assertEquals(DeviceManagementActivity.class.getName(), management.intent.getComponent().getClassName());
		// The default of false makes this assertion fail when the extra is absent, not only when
		// it is false.
		assertTrue(management.intent.getBooleanExtra("everglades_request_to_register_current_device", false));
	}
}
