package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.store.StoreServer;

/** Registering a code on the coupon screen: its first letter picks the hub or the store's voucher API. */
@RunWith(RobolectricTestRunner.class)
public class CouponRegisterTest {

	@Test
	public void aCodeGoesToItsHubOrToTheStoreAndAShortOneIsRefused() {
		Activity coupon = Coupons.open();

		// 15 characters: Register stays off and the keyboard's done keeps the dialog
		AlertDialog dialog = Coupons.type(coupon, "GIFT2026AL00000");
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		((EditText) dialog.findViewById(R.id.main_coupon_reg_code)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(coupon).getNextStartedActivityForResult());

		// A video code goes to the installed video hub
		Coupons.register(coupon, "VID0000000000001");
		ShadowActivity.IntentForResult hub = Coupons.started(coupon, 2000);
		assertEquals("com.sec.everglades.videos.launch.coupon.registration", hub.intent.getAction());
		assertTrue(hub.intent.hasExtra("intent_result_coupon_number"));
		assertFalse(StoreServer.requests().contains("member/vouchers"));

		// A gift card code goes to the store; accepted, the gift card screen opens
		Coupons.register(coupon, "GIFT2026AL000001");
		assertTrue(StoreServer.requests().contains("member/vouchers"));
		ShadowActivity.IntentForResult giftCard = Coupons.started(coupon, 4986);
		assertEquals("GIFT_CARD", giftCard.intent.getAction());
	}
}
