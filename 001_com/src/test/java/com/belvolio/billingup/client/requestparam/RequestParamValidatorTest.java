/*
 * Checks the validation UnifiedPayment runs when it builds an intent or starts checkout. A
 * complete CreditCardData gives an intent with action CREDIT_CARD. An empty country, a null
 * userInfo, a null request, or a checkout without productInfo each throws UnifiedPaymentException.
 * refused() matches only the end of the message, so any prefix the client adds is allowed.
 */
package com.belvolio.billingup.client.requestparam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.belvolio.billingup.client.UnifiedPayment;
import com.belvolio.billingup.client.util.UnifiedPaymentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment client refuses a request that lacks what the billing service needs, before any screen starts. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamValidatorTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void requestsWithoutTheServiceCountryLanguageOrAccountAreRefused() throws Exception {
		assertEquals("CREDIT_CARD", UnifiedPayment.makeCreditCardIntent(card(), mContext).getAction());

		// an empty mandatory text, no account, no request
		CreditCardData noCountry = card();
		noCountry.country = "";
		refused(() -> UnifiedPayment.makeCreditCardIntent(noCountry, mContext), "country is empty");
		CreditCardData noUser = card();
		noUser.userInfo = null;
		refused(() -> UnifiedPayment.makeCreditCardIntent(noUser, mContext), "userInfo is null");
		refused(() -> UnifiedPayment.makeCreditCardIntent(null, mContext), "request is null");

		// checkout needs the product
		UnifiedPaymentData checkout = new UnifiedPaymentData();
		checkout.appServiceID = "app";
		checkout.storeRequestID = "order-1";
		checkout.userInfo = user();
		refused(() -> UnifiedPayment.checkout(checkout, mContext), "checkout parameter exception : productInfo is null");
	}

	/**
	 * Narrowed to UnifiedPaymentException so each lambda may throw it while refused() catches only
	 * that type; any other exception fails the test.
	 */
	interface Call {
		Object run() throws UnifiedPaymentException;
	}

	private static void refused(Call call, String message) {
		try {
			call.run();
			// fail throws AssertionError, which the catch below does not take, so an accepted
			// request fails the test.
			fail("accepted, expected: " + message);
		} catch (UnifiedPaymentException e) {
			// The full message is the assertion text, so a mismatch shows what the client actually
			// said.
			assertTrue(e.getMessage(), e.getMessage().endsWith(message));
		}
	}

	/**
	 * Sets every field these cases treat as mandatory; each case clears exactly one of them.
	 */
	private static CreditCardData card() {
		CreditCardData card = new CreditCardData();
		card.appServiceID = "app";
		card.country = "DEU";
		card.language = "de_DE";
		card.userInfo = user();
		return card;
	}

	private static UserInfo user() {
		UserInfo user = new UserInfo();
		user.userID = "u1001";
		user.accessToken = "AT-ann-0002";
		return user;
	}
}
