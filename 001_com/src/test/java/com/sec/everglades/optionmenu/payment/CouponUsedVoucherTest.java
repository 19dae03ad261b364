/*
 * Registers a code that another member already used, then a code this member registers
 * successfully and enters a second time. It checks the error message each one brings. The repeat
 * is refused only after the store has accepted the same code and gift card has opened under
 * request code 4986.
 */
package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Codes already registered: by another member, and by this one a moment ago. */
@RunWith(RobolectricTestRunner.class)
public class CouponUsedVoucherTest {

	@Test
	public void aUsedCodeIsRefusedAndARegisteredOneStaysUsed() {
		Activity coupon = Coupons.open();
		Coupons.register(coupon, "GIFT2026AL000002");
		assertEquals("This gift card is already in use. (Error:7006)", Coupons.errorMessage());
		assertNull(shadowOf(coupon).getNextStartedActivityForResult());
		// OK brings the code entry back
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The OK click is answered through the main looper, so the looper must run before the new
		// entry dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(entry != error && entry.isShowing());
		// Cancel closes the entry dialog, so the next register call opens a fresh one.
		entry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Coupons.register(coupon, "GIFT2026AL000001");
		Coupons.started(coupon, 4986);
		Coupons.register(coupon, "GIFT2026AL000001");
		assertEquals("This gift card has already been registered. (Error:7004)", Coupons.errorMessage());
		assertNull(shadowOf(coupon).getNextStartedActivityForResult());
	}
}
