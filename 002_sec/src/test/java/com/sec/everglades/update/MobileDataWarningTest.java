/*
 * Switches the device to mobile data after prepareDevice, launches the updater with every row
 * checked, and taps Update. This brings up the warning dialog, where the do-not-show option is
 * ticked and confirmed. A second updater, launched in the same test, starts its update on the
 * first tap. The choice must outlive the first activity, and ShadowDialog keeps every dialog shown
 * during the test.
 */
package com.sec.everglades.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On mobile data the updater warns of charges before it downloads, until told not to show it again. */
@RunWith(RobolectricTestRunner.class)
public class MobileDataWarningTest {

	@Test
	public void warningShowsUntilDoNotShowAgainIsChecked() {
		UpdaterHost.prepareDevice();
		// Must follow prepareDevice, which sets Wi-Fi.
		UpdaterHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
		Activity first = launch();
		assertTrue(UpdaterHost.tap(first.findViewById(R.id.tools_update_btn_update)));
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("Downloading over a mobile network may incur data charges.",
				((TextView) warning.findViewById(R.id.update_message)).getText().toString());
		// Clicking the do-not-show view, not the CheckBox itself, has to tick the box.
		warning.findViewById(R.id.donotshow).performClick();
		assertTrue(((CheckBox) warning.findViewById(R.id.checkbox)).isChecked());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The updater finishing shows that the positive button went on to the update.
		assertTrue(UpdaterHost.idleUntil(first::isFinishing, 30000));

		// The next update on mobile data starts at once.
		Activity second = launch();
		assertTrue(UpdaterHost.tap(second.findViewById(R.id.tools_update_btn_update)));
		// Only one dialog with the warning's message was ever shown, so the second tap skipped it.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.update_message) != null).count());
		assertEquals(View.VISIBLE, second.findViewById(R.id.tools_update_updating_sector).getVisibility());
	}

	private static Activity launch() {
		// hubApps(1, 0) gives every row checked, so Update is enabled without tapping a row.
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent("", 1, UpdaterHost.hubApps(1, 0))).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));
		return updater;
	}
}
