/*
 * Taps the coupon screen's rows one by one and checks the intent that each starts for a result.
 * The three hub rows are walked through parallel arrays, so rows, request codes and action names
 * must stay in the same order. The gift card row's answer is handed back through
 * PaymentActivityTest.answer. A separate screen, started by an ACTION_VIEW intent, must start gift
 * card at once under another request code.
 */
package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The coupon screen's other rows: each hub's coupon page, gift card, and the deep link to gift card. */
@RunWith(RobolectricTestRunner.class)
public class CouponRoutesTest {

	@Test
	public void rowsOpenTheHubsCouponPagesAndGiftCardAndADeepLinkGoesStraightToGiftCard() {
		Activity coupon = Coupons.open();
		int[] rows = {R.id.main_coupon_books, R.id.main_coupon_learning, R.id.main_coupon_video};
		// Request code i belongs to row i: books 1800, learning 1801, video 1802.
		int[] codes = {1800, 1801, 1802};
		String[] actions = {"books", "learning", "videos"};
		for (int i = 0; i < rows.length; i++) {
			assertTrue(HubHost.tap(coupon.findViewById(rows[i])));
			ShadowActivity.IntentForResult page = Coupons.started(coupon, codes[i]);
			assertEquals("com.sec.everglades." + actions[i] + ".launch.coupon", page.intent.getAction());
			assertTrue(page.intent.hasExtra("intent_result_storeinfo"));
		}
		// the music hub here offers no coupon page
		assertEquals(View.GONE, coupon.findViewById(R.id.main_coupon_music).getVisibility());

		assertTrue(HubHost.tap(coupon.findViewById(R.id.main_coupon_giftcard)));
		ShadowActivity.IntentForResult giftCard = Coupons.started(coupon, 4986);
		assertEquals("GIFT_CARD", giftCard.intent.getAction());
		GiftCardData request = giftCard.intent.getParcelableExtra("GIFT_CARD_REQUEST");
		assertEquals("u1001", request.userInfo.userID);
		// This answer is RESULT_CANCELED and the coupon screen stays open, unlike the deep-linked
		// screen below, which closes on the answer.
		assertEquals(Activity.RESULT_CANCELED, PaymentActivityTest.answer(coupon, giftCard));
		assertTrue(!coupon.isFinishing());

		// A deep link opens gift card at once, and the screen closes when gift card returns
		Intent link = new Intent(Intent.ACTION_VIEW).setClass(coupon, CouponActivity.class);
		Activity linked = HubHost.start(link).get();
		ShadowActivity.IntentForResult linkedCard = Coupons.started(linked, 4985);
		assertEquals("GIFT_CARD", linkedCard.intent.getAction());
		PaymentActivityTest.answer(linked, linkedCard);
		assertTrue(linked.isFinishing());
		// Once closing, the linked screen has started nothing further.
		assertTrue(shadowOf(linked).getNextStartedActivityForResult() == null);
	}
}
