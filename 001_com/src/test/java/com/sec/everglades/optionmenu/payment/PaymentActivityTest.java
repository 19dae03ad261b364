package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Payment methods from the home menu: credit card through the billing stand-in, gift card and coupon. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	@Test
	public void creditCardGoesToTheBillingServiceAndItsAnswersComeBack() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity payment = fromHomeMenu();
		assertTrue(HubHost.visibleTexts(payment.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("Credit card", "Gift card & coupon")));

		// Credit card: the request carries the signed-in account; the stand-in answers unpaid
		ShadowActivity.IntentForResult card = tapRow(payment, R.id.main_payment_creditcard_sector);
		assertEquals(8888, card.requestCode);
		assertEquals("CREDIT_CARD", card.intent.getAction());
		CreditCardData request = card.intent.getParcelableExtra("CREDIT_CARD_REQUEST");
		assertEquals("u1001", request.userInfo.userID);
		assertEquals("AT-ann-0002", request.userInfo.accessToken);
		assertEquals("ann@mail.example", request.userInfo.userEmail);
		assertEquals(Activity.RESULT_CANCELED, answer(payment, card));
		assertNull(shadowOf(payment).getNextStartedActivityForResult());
		assertFalse(payment.isFinishing());

		// Result 3 (authentication failed): sign-in again with the cached data cleared
		UnifiedPaymentMainActivity.setAnswerForTest(3);
		try {
			answer(payment, tapRow(payment, R.id.main_payment_creditcard_sector));
		} finally {
			UnifiedPaymentMainActivity.setAnswerForTest(Activity.RESULT_CANCELED);
		}
		ShadowActivity.IntentForResult signIn = shadowOf(payment).getNextStartedActivityForResult();
		assertEquals(3001, signIn.requestCode);
		assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertTrue(signIn.intent.getBooleanExtra("intent_result_cachedata_clear", false));

		// Gift card & coupon opens the coupon screen
		ShadowActivity.IntentForResult coupon = tapRow(payment, R.id.main_payment_giftcardandcoupon_sector);
		assertEquals(5032, coupon.requestCode);
		assertEquals(CouponActivity.class.getName(), coupon.intent.getComponent().getClassName());

		// No credit card row in Korea
		InitializeManager.createMobileCodeManager().setCountryCode("KOR");
		Activity korea = HubHost.start(payment.getIntent()).get();
		assertEquals(View.GONE, korea.findViewById(R.id.main_payment_creditcard_sector).getVisibility());
	}

	/** The home start with its sign-in, then payment methods from the home's options menu. */
	static Activity fromHomeMenu() {
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && signedIn(), 30000));
		shadowOf(home).clickMenuItem(R.id.main_menu_payment_methods);
		ShadowActivity.IntentForResult opened = lastStarted(home);
		assertEquals(5031, opened.requestCode);
		return HubHost.start(opened.intent).get();
	}

	/** The activity that the screen started for a result last (the home starts others before). */
	static ShadowActivity.IntentForResult lastStarted(Activity screen) {
		ShadowActivity.IntentForResult last = null;
		for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
			last = next;
		}
		return last;
	}

	static boolean signedIn() {
		String user = InitializeManager.createSignInManager().getSamsungAccountUserId();
		return user != null && !user.isEmpty();
	}

	static ShadowActivity.IntentForResult tapRow(Activity screen, int row) {
		assertTrue(HubHost.tap(screen.findViewById(row)));
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** Starts the billing stand-in with the screen's intent and hands its answer back to the screen. */
	static int answer(Activity screen, ShadowActivity.IntentForResult started) {
		Activity billing = HubHost.start(started.intent).get();
		assertTrue(billing.isFinishing());
		shadowOf(screen).receiveResult(started.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		return shadowOf(billing).getResultCode();
	}
}
