/*
 * Sets a connected mobile network before the launch, so the start first shows a mobile data
 * dialog. The test ticks the dialog's don't-show-again checkbox and confirms with the positive
 * button. It then checks that the covers appear and that the choice is stored in the setting
 * preferences.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.manager.preference.SettingPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** On mobile data the start asks first; connecting with "don't show again" goes on and is remembered. */
@RunWith(RobolectricTestRunner.class)
public class MobileDataPopupTest {

	@Test
	public void acceptingMobileDataGoesOnAndIsRemembered() {
		HubHost.prepareDevice();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Activity home = HubHost.launch().get();
		// The result of this wait is not asserted; if no AlertDialog showed, the cast on the next
		// line fails instead.
		HubHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.main_do_not_show_again_checkbox).performClick();
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click before the test waits for the
		// covers.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		assertTrue(SettingPreferenceManager.getInstance(home).getMobileDataChecked());
	}
}
