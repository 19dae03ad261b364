/*
 * Builds launch intents for UnifiedPaymentMainActivity from three kinds of request. Each builder
 * first passes the request and context to RequestParamValidator.check, which may throw
 * UnifiedPaymentException before any intent exists. It then stores the request under its own extra
 * key and sets a matching action string, so the main activity can tell the payment, credit card
 * and gift card flows apart. Callers start the returned intent themselves.
 */
package com.belvolio.billingup.client;

import android.content.Context;
import android.content.Intent;

import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.belvolio.billingup.client.requestparam.RequestParamValidator;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.util.UnifiedPaymentException;

public class UnifiedPayment {
    public static final String TAG = "UnifiedPayment";
    public static final String VERSION_LOG = "[UP_VERSION : 1.01.06] ";
    /**
     * Matches the number written as a literal inside VERSION_LOG, so the two must be changed
     * together.
     */
    private static final String VERSION = "1.01.06";

    public static String getVersion() {
        return VERSION;
    }

    public static Intent checkout(UnifiedPaymentData req, Context context) throws UnifiedPaymentException {
        RequestParamValidator.check(req, context);
        Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
        intent.putExtra("UNIFIED_PAYMENT_REQUEST", req);
        intent.setAction("PAYMENT");
        return intent;
    }

    public static Intent makeCreditCardIntent(CreditCardData req, Context context) throws UnifiedPaymentException {
        RequestParamValidator.check(req, context);
        Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
        intent.putExtra("CREDIT_CARD_REQUEST", req);
        intent.setAction("CREDIT_CARD");
        return intent;
    }

    public static Intent makeGiftCardIntent(GiftCardData req, Context context) throws UnifiedPaymentException {
        RequestParamValidator.check(req, context);
        Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
        intent.putExtra("GIFT_CARD_REQUEST", req);
        intent.setAction("GIFT_CARD");
        return intent;
    }
}
