/*
 * Shows a sign-in notice popup built directly from a SignInNoticeInfo on the home screen. Its
 * positive button must start the gift card billing activity for a result, with the signed-in
 * account in the request. The home screen starts activities during launch, so lastStarted is
 * called once before the popup is shown to drain them. The later call then returns only what the
 * button started.
 */
package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.sec.everglades.HubHost;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.msc.android.common.popup.SignInNoticePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A sign-in notice with a second button (detail type 2): the button opens gift card. */
@RunWith(RobolectricTestRunner.class)
public class SignInNoticeGiftCardTest {

	@Test
	public void theNoticesSecondButtonStartsGiftCard() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && PaymentActivityTest.signedIn(), 30000));

		// The last argument becomes the positive button's text, as the assertion below checks.
		SignInNoticeInfo notice = new SignInNoticeInfo(31, 1, 2, "01", "Gift cards", "Gift cards are accepted now.",
				null, "N", "", "", "ALL", null, "Redeem");
		SignInNoticePopup popup = SignInNoticePopup.newInstance(notice);
		PaymentActivityTest.lastStarted(home);
		popup.show(home.getFragmentManager(), "notice");
		// The fragment's dialog exists only after its transaction has run, so the wait polls for
		// up to 5 seconds.
		assertTrue(HubHost.idleUntil(() -> popup.getDialog() != null && popup.getDialog().isShowing(), 5000));
		AlertDialog dialog = (AlertDialog) popup.getDialog();
		assertEquals("Redeem", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's work run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult giftCard = PaymentActivityTest.lastStarted(home);
		assertEquals(7777, giftCard.requestCode);
		assertEquals("GIFT_CARD", giftCard.intent.getAction());
		assertEquals(UnifiedPaymentMainActivity.class.getName(), giftCard.intent.getComponent().getClassName());
		GiftCardData request = giftCard.intent.getParcelableExtra("GIFT_CARD_REQUEST");
		assertEquals("u1001", request.userInfo.userID);
		assertEquals("AT-ann-0002", request.userInfo.accessToken);
	}
}
