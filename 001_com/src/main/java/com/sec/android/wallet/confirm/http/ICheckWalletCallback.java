/*
 * Receives the wallet state once a non-blocking availability check finishes.
 */
package com.sec.android.wallet.confirm.http;

public interface ICheckWalletCallback {
    public void onResponseCheckWallet(int nResult);
}
