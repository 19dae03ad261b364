// Stand-in for the billing service's main payment screen: answers unpaid (cancelled); only a test's
// own call (setAnswerForTest) makes it answer otherwise. It checks requests with the hub's bundled
// payment client, so it is built with 001_com (stubs/src/hub/java is one of its source roots).
package com.belvolio.billingup.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.belvolio.billingup.client.requestparam.RequestParamValidator;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.util.UPLog;
import com.belvolio.billingup.client.util.UnifiedPaymentException;

/**
 * Takes the requests UnifiedPayment makes (actions PAYMENT, CREDIT_CARD and GIFT_CARD) and the
 * ISP_SUCCESS return from UnifiedPaymentPGActivity. No billing service is behind it: a request is
 * checked by RequestParamValidator and finishes with RESULT_CANCELED, nothing is ever answered as
 * paid, unless a test has set another answer for valid requests.
 */
public class UnifiedPaymentMainActivity extends Activity {
    public static final String TAG = "UnifiedPaymentMainActivity";

    /** Set by UnifiedPaymentPGActivity before it sends ISP_SUCCESS. */
    public static String ISP_RESULT = null;

    private static int sAnswer = RESULT_CANCELED;

    /** Only tests call this: the result code that a valid request gets (RESULT_CANCELED again to reset). */
    public static void setAnswerForTest(int resultCode) {
        sAnswer = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        answer(intent);
    }

    private void answer(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if ("ISP_SUCCESS".equals(action)) {
            UPLog.v(TAG + ", ISP_SUCCESS, ISP_RESULT : " + ISP_RESULT);
            ISP_RESULT = null;
            setResult(RESULT_CANCELED);
        } else {
            UPLog.v(TAG + ", action : " + action + ", no billing service: answer " + sAnswer);
            setResult(valid(intent, action) ? sAnswer : RESULT_CANCELED);
        }
        finish();
    }

    private boolean valid(Intent intent, String action) {
        try {
            if ("PAYMENT".equals(action)) {
                RequestParamValidator.check((UnifiedPaymentData) intent.getParcelableExtra("UNIFIED_PAYMENT_REQUEST"), this);
            } else if ("CREDIT_CARD".equals(action)) {
                RequestParamValidator.check((CreditCardData) intent.getParcelableExtra("CREDIT_CARD_REQUEST"), this);
            } else if ("GIFT_CARD".equals(action)) {
                RequestParamValidator.check((GiftCardData) intent.getParcelableExtra("GIFT_CARD_REQUEST"), this);
            } else {
                return false;
            }
            return true;
        } catch (UnifiedPaymentException e) {
            return false;
        }
    }
}
