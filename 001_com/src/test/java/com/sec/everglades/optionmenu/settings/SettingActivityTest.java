/*
 * Drives the settings screen after a home start. fromHomeMenu launches the home and waits for its
 * covers and, when asked, for signedIn to report a store user; it then opens settings through the
 * options menu and returns the controller, so the test can pause and resume the screen. The test
 * walks auto update, then push under success, a store error and no network, then the rows that
 * start other screens. SettingSignedOutTest reuses fromHomeMenu with false. The StoreServer result
 * code and the connectivity shadow are put back after their cases, so the later steps see normal
 * answers.
 */
package com.sec.everglades.optionmenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.optionmenu.devicemanagement.DeviceManagementActivity;
import com.sec.msc.android.common.popup.SettingOptionPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.account.AccountApp;
import stubs.store.StoreServer;

/** The settings screen from the home menu, signed in and signed out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void signedInRowsSetAutoUpdateAndPushAndOpenTheirScreens() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		ActivityController<? extends Activity> screen = fromHomeMenu(true);
		Activity settings = screen.get();
		// Signed in, these three rows are visible, while the signed-out test expects the same ids
		// to be GONE.
		for (int row : new int[] {R.id.main_settings_account_sector, R.id.main_settings_device_sector, R.id.main_settings_notify_sector}) {
			assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
		}
		TextView autoUpdate = (TextView) settings.findViewById(R.id.main_settings_auto_update_subtitle);
		// A fresh device starts with auto update Off.
		assertEquals("Off", autoUpdate.getText().toString());

		// Auto update: the popup's Wi-Fi row is stored and read back on the next resume
		assertTrue(HubHost.tap(settings.findViewById(R.id.main_settings_auto_update_sector)));
		assertTrue(HubHost.idleUntil(() -> HubHost.shownPopup(settings) instanceof SettingOptionPopup, 5000));
		ListView options = (ListView) HubHost.shownPopup(settings).getDialog().findViewById(R.id.main_auto_update_select_list);
		// Position 1 is the Wi-Fi-only row, and picking it closes the popup, which the next wait
		// checks.
		options.performItemClick(options.getChildAt(1), 1, 1);
		assertTrue(HubHost.idleUntil(() -> HubHost.shownPopup(settings) == null, 5000));
		assertEquals("Over Wi-Fi only", autoUpdate.getText().toString());
		// Clearing the subtitle proves that the resume refills it from the stored choice rather
		// than from text left on screen.
		autoUpdate.setText("");
		screen.pause().resume();
		assertEquals("Over Wi-Fi only", autoUpdate.getText().toString());

		// Push notifications: the store keeps the device's pushYn and the box follows its answer
		CheckBox push = (CheckBox) settings.findViewById(R.id.main_setting_notify_check);
		assertTrue(!push.isChecked());
		assertTrue(HubHost.tap(settings.findViewById(R.id.main_settings_notify_sector)));
		// The box is disabled while the request runs, so waiting for enabled and checked together
		// means the store has answered and push is on.
		assertTrue(HubHost.idleUntil(() -> push.isEnabled() && push.isChecked(), 30000));
		assertTrue(StoreServer.requests().contains("member/devices/push"));
		screen.pause().resume();
		assertTrue(push.isChecked());

		// A failing store keeps the box as it was
		StoreServer.setResultCode("member/devices/push", 1102);
		assertTrue(HubHost.tap(settings.findViewById(R.id.main_settings_notify_sector)));
		assertTrue(HubHost.idleUntil(() -> push.isEnabled(), 30000));
		StoreServer.setResultCode("member/devices/push", null);
		assertTrue(push.isChecked());

		// With no network the box comes back too, so the user can try again
		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back after the no-network tap.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(HubHost.tap(settings.findViewById(R.id.main_settings_notify_sector)));
		assertTrue(HubHost.idleUntil(() -> push.isEnabled(), 10000));
		shadowOf(cm).setActiveNetworkInfo(network);
		assertTrue(push.isChecked());

		// Rows and request codes pair by index: account gets 5002, device management 4001 and
		// about 5003.
		int[] rows = {R.id.main_settings_account_sector, R.id.main_settings_device_sector, R.id.main_settings_about_sector};
		int[] codes = {5002, 4001, 5003};
		for (int i = 0; i < rows.length; i++) {
			assertTrue(HubHost.tap(settings.findViewById(rows[i])));
			ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(codes[i], started.requestCode);
			// The account row starts an action of the account app rather than a component, so only
			// its action is compared.
			if (i == 0) {
				assertEquals(AccountApp.ACTION_ACCOUNT_SETTING, started.intent.getAction());
			} else {
				assertEquals(i == 1 ? DeviceManagementActivity.class.getName() : AboutActivity.class.getName(),
						started.intent.getComponent().getClassName());
			}
		}
	}

	/** The home start (and its sign-in), then the settings screen from the home's options menu. */
	static ActivityController<? extends Activity> fromHomeMenu(boolean signedIn) {
		// The menu can only be clicked once the covers show, and with signedIn true the wait also
		// needs the sign-in manager's user id.
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home)
				&& (!signedIn || signedIn()), 30000));
		shadowOf(home).clickMenuItem(R.id.main_menu_settings);
		return HubHost.start(shadowOf(home).getNextStartedActivity());
	}

	/** True once the hub's sign-in has the account's store user. */
	static boolean signedIn() {
		// A null id and an empty id both count as signed out.
		String user = InitializeManager.createSignInManager().getSamsungAccountUserId();
		return user != null && !user.isEmpty();
	}
}
