/*
 * Checks two rows of the purchase history opened from the home menu. The expired item shows the
 * expired text and hides its download button, and the valid item does the reverse.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.fromHomeMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseExpiryTest {

	@Test
	public void learningPastItsEndDateShowsAsExpired() {
		Activity purchases = fromHomeMenu();
		// row() throws an AssertionError when no row shows this title, so a missing item fails
		// here and not later on a null view.
		View expired = row(purchases, "Chess Openings");
		assertEquals(View.VISIBLE, expired.findViewById(R.id.main_purchase_item_expired_text).getVisibility());
		assertEquals(View.GONE, expired.findViewById(R.id.main_purchase_item_download).getVisibility());
		View valid = row(purchases, "Spanish for Travellers");
		assertEquals(View.GONE, valid.findViewById(R.id.main_purchase_item_expired_text).getVisibility());
		assertEquals(View.VISIBLE, valid.findViewById(R.id.main_purchase_item_download).getVisibility());
	}
}
