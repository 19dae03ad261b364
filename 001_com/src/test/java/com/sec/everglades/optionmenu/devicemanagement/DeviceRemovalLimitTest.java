/*
 * Checks the limit on device removal. Two detail screens are opened from the management screen,
 * for rows 0 and 1, before either is removed. Removing the first one finishes its screen with
 * RESULT_OK. Removing the second one then only brings up a toast, and that screen stays open.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A second removal within 90 days (its own class: the store stand-in keeps ann's devices per JVM). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRemovalLimitTest {

	@Test
	public void aSecondRemovalWithin90DaysIsRefused() {
		Activity management = DeviceDetailActivityTest.fromSettings();
		ShadowActivity.IntentForResult other = DeviceDetailActivityTest.open(management, 0);
		Activity otherDetail = HubHost.start(other.intent).get();
		ShadowActivity.IntentForResult current = DeviceDetailActivityTest.open(management, 1);
		Activity currentDetail = HubHost.start(current.intent).get();

		DeviceDetailActivityTest.confirmRemove(otherDetail);
		assertTrue(HubHost.idleUntil(otherDetail::isFinishing, 30000));
		assertEquals(Activity.RESULT_OK, shadowOf(otherDetail).getResultCode());

		DeviceDetailActivityTest.confirmRemove(currentDetail);
		// The refusal shows only as the latest toast, because the screen does not finish, so the
		// wait polls the toast text for up to 30 seconds.
		assertTrue(HubHost.idleUntil(() -> "A device was already removed within the last 90 days. Try again later."
				.equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(currentDetail.isFinishing());
	}

}
