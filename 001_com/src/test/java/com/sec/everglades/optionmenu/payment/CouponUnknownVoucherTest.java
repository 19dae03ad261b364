/*
 * Registers a code that the store does not know. It checks that only the error dialog appears and
 * that no screen is started for a result.
 */
package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A code that the store does not know. */
@RunWith(RobolectricTestRunner.class)
public class CouponUnknownVoucherTest {

	@Test
	public void anUnknownCodeShowsThatTheVoucherDoesNotExist() {
		Activity coupon = Coupons.open();
		Coupons.register(coupon, "GIFT9999XX000009");
		// Register has already waited for the entry dialog to close, so the latest dialog here is
		// the store's error.
		assertEquals("This voucher does not exist.", Coupons.errorMessage());
		assertNull(shadowOf(coupon).getNextStartedActivityForResult());
	}
}
