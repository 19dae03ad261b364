// Stand-in for the billing service's main payment screen: answers unpaid (cancelled)
package com.belvolio.billingup.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvolio.billingup.client.util.UPLog;

/**
 * Takes the requests UnifiedPayment makes (actions PAYMENT, CREDIT_CARD and GIFT_CARD) and the
 * ISP_SUCCESS return from UnifiedPaymentPGActivity. No billing service is behind it, so every
 * request finishes with RESULT_CANCELED: nothing is ever answered as paid.
 */
public class UnifiedPaymentMainActivity extends Activity {
    public static final String TAG = "UnifiedPaymentMainActivity";

    /** Set by UnifiedPaymentPGActivity before it sends ISP_SUCCESS. */
    public static String ISP_RESULT = null;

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
        } else {
            UPLog.v(TAG + ", action : " + action + ", no billing service: cancelled");
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
