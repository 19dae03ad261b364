/*
 * Callback contract through which a country code check reports its string result.
 */
package com.sec.msc.android.common.signin;

public abstract interface CountryCodeCheckListener {

    void countryCodeCheckResult(String result);
}
