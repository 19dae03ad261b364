/*
 * With no account signed in, opens settings through SettingActivityTest's fromHomeMenu with false,
 * so the helper waits only for the home covers. It then checks that the account, device and push
 * rows are GONE while auto update and about still show.
 */
package com.sec.everglades.optionmenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen from the home menu with no account signed in. */
@RunWith(RobolectricTestRunner.class)
public class SettingSignedOutTest {

	@Test
	public void signedOutHidesTheAccountDeviceAndPushRows() {
		HubHost.prepareDevice();
		Activity settings = SettingActivityTest.fromHomeMenu(false).get();
		for (int row : new int[] {R.id.main_settings_account_sector, R.id.main_settings_device_sector, R.id.main_settings_notify_sector}) {
			assertEquals(View.GONE, settings.findViewById(row).getVisibility());
		}
		// isShown also needs every parent to be visible, so this checks more than the row's own
		// visibility.
		assertTrue(settings.findViewById(R.id.main_settings_auto_update_sector).isShown());
		assertTrue(settings.findViewById(R.id.main_settings_about_sector).isShown());
	}
}
