/*
 * Exercises the home options menu once the covers show. Each of four menu items is clicked in
 * turn, and the class of the next started activity is compared with the screen at the same index.
 * Add shortcut then opens a dialog in which Music is unchosen; after confirming, the
 * INSTALL_SHORTCUT broadcasts are collected and their inner intent actions are compared in order.
 * Finally, two back presses finish the activity, and the last broadcast sent must be the died
 * action.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's options menu opens each screen, adds shortcuts, and two backs close the app. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	@Test
	public void menuItemsOpenTheirScreensAndAddShortcutInstallsTheChosenOnes() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));

		// items and screens are parallel arrays, matched by index, so they must keep the same
		// length and order.
		int[] items = {R.id.main_menu_sign_in, R.id.main_menu_notice, R.id.main_menu_informations, R.id.main_menu_settings};
		String[] screens = {"com.sec.msc.android.common.signin.SignInActivity", "com.sec.everglades.optionmenu.notice.NoticeActivity",
				"com.sec.everglades.optionmenu.information.InformationActivity", "com.sec.everglades.optionmenu.settings.SettingActivity"};
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(home).clickMenuItem(items[i]));
			assertEquals(screens[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// Add shortcut lists the installed hubs, all chosen; unchoosing music leaves the other four.
		assertTrue(shadowOf(home).clickMenuItem(R.id.main_menu_add_shortcut));
		HubHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(HubHost.clickCoverItem(popup.findViewById(R.id.main_addshortcut_sector), "Music"));
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shortcuts = new ArrayList<String>();
		// Only broadcasts with the launcher's shortcut action count. The expected list is made of
		// their inner intent actions, in the order they were sent.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts.add(((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());
			}
		}
		assertEquals(Arrays.asList("com.sec.everglades.video.launch", "com.sec.everglades.readers.launch",
				"com.sec.everglades.game.launch", "com.sec.everglades.learning.launch"), shortcuts);

		// Back twice within two seconds closes the app and tells the hub apps.
		home.onBackPressed();
		// The first back press only arms the exit. The second one, sent immediately here, falls
		// inside the two-second window.
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Reading the last broadcast assumes nothing else is sent after the died action.
		assertEquals("com.sec.everglades.main.died", sent.get(sent.size() - 1).getAction());
	}
}
