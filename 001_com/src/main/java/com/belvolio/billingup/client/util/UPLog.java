/*
 * Wraps android.util.Log so that every message carries a "[UP_VERSION : ...]" prefix built from
 * direct_billing_version. Each level except verbose has two forms: one takes a caller tag, and the
 * other logs under the fixed "UnifiedPayment" tag. Verbose has only the fixed-tag form.
 */
package com.belvolio.billingup.client.util;

import android.util.Log;

public class UPLog {
	/**
	 * Changing this constant changes the prefix on every log line written through this class.
	 */
	public static final String direct_billing_version = "1.01.11";
	public static void v(String message) {
		Log.v("UnifiedPayment", "[UP_VERSION : " + direct_billing_version + "] " + message);
	}
	public static void d(String tag, String message) {
		Log.d(tag, "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void d(String message) {
		Log.d("UnifiedPayment", "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void i(String message) {
		Log.i("UnifiedPayment", "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void w(String message) {
		Log.w("UnifiedPayment", "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void e(String message) {
		Log.e("UnifiedPayment", "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void wtf(String tag, String message) {
		// wtf reports a condition that should never happen, and depending on system settings
		// Android may treat it more severely than an error log.
		Log.wtf(tag, "[UP_VERSION : " + direct_billing_version + "] " + message);
	}

	public static void wtf(String message) {
		Log.wtf("UnifiedPayment", "[UP_VERSION : " + direct_billing_version + "] " + message);
	}
}
