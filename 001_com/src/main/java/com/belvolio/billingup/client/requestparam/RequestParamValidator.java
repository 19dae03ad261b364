/*
 * Validates request objects before they are used. Each public check overload picks its exception
 * message prefix, then calls shared helpers that test each required field. The first missing or
 * empty field is logged and throws UnifiedPaymentException, so later fields are not checked and
 * the caller learns only of the first problem. No overload reads its Context argument.
 */
package com.belvolio.billingup.client.requestparam;

import android.content.Context;

import com.belvolio.billingup.client.util.UPLog;
import com.belvolio.billingup.client.util.UnifiedPaymentException;

/**
 * Checks a request before it is sent to the billing service: every mandatory field must be
 * filled in, or UnifiedPaymentException tells which one is empty.
 */
public class RequestParamValidator {

	/**
	 * Requires appServiceID, storeRequestID, a non-null productInfo and a userInfo with userID and
	 * accessToken. Example: if storeRequestID is "", the thrown message is the prefix followed by
	 * " : storeRequestID is empty".
	 */
	public static void check(UnifiedPaymentData request, Context context) throws UnifiedPaymentException {
		String message = UnifiedPaymentException.CHECKOUT_EXCEPTION;
		// fail always throws, so the field reads below run only when request is not null.
		if (request == null) {
			fail(message + " : request is null");
		}
		checkString(message, "appServiceID", request.appServiceID);
		checkString(message, "storeRequestID", request.storeRequestID);
		if (request.productInfo == null) {
			fail(message + " : productInfo is null");
		}
		checkUserInfo(message, request.userInfo);
	}

	public static void check(CreditCardData request, Context context) throws UnifiedPaymentException {
		String message = UnifiedPaymentException.CREDITCARD_EXCEPTION;
		if (request == null) {
			fail(message + " : request is null");
		}
		// Credit and gift card requests go through the same checkCard; only the message prefix
		// differs between them.
		checkCard(message, request.appServiceID, request.country, request.language, request.userInfo);
	}

	public static void check(GiftCardData request, Context context) throws UnifiedPaymentException {
		String message = UnifiedPaymentException.GIFTCARD_EXCEPTION;
		if (request == null) {
			fail(message + " : request is null");
		}
		checkCard(message, request.appServiceID, request.country, request.language, request.userInfo);
	}

	private static void checkCard(String message, String appServiceID, String country, String language,
			UserInfo userInfo) throws UnifiedPaymentException {
		checkString(message, "appServiceID", appServiceID);
		checkString(message, "country", country);
		checkString(message, "language", language);
		checkUserInfo(message, userInfo);
	}

	private static void checkUserInfo(String message, UserInfo userInfo) throws UnifiedPaymentException {
		// Same guard as for request: the throw in fail keeps userInfo.userID from being read when
		// userInfo is null.
		if (userInfo == null) {
			fail(message + " : userInfo is null");
		}
		checkString(message, "userInfo.userID", userInfo.userID);
		checkString(message, "userInfo.accessToken", userInfo.accessToken);
	}

	private static void checkString(String message, String name, String value) throws UnifiedPaymentException {
		// An empty string counts as missing, the same as null. A value of only spaces, such as "
		// ", passes.
		if (value == null || value.length() == 0) {
			fail(message + " : " + name + " is empty");
		}
	}

	/**
	 * Never returns normally. The callers above rely on the throw to stop before they dereference
	 * a null.
	 */
	private static void fail(String message) throws UnifiedPaymentException {
		UPLog.e(message);
		throw new UnifiedPaymentException(message);
	}
}
