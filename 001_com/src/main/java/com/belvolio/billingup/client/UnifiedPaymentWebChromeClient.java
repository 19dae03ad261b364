/*
 * Turns the web page's JavaScript alert and confirm calls into modal dialogs on the given
 * activity, and completes each JsResult from the button the user taps. Both callbacks return true,
 * so the web view waits for that result and does not show its own box. If the activity is already
 * finishing, the result is cancelled at once and no dialog is built, so the page's script is not
 * left waiting.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvolio.billingup.client.util.UPLog;

/**
 * Shows the payment page's JavaScript alert and confirm boxes as dialogs of the activity.
 */
public class UnifiedPaymentWebChromeClient extends WebChromeClient {
    public static final String TAG = "UnifiedPaymentWebChromeClient";

    /**
     * Activity the dialogs are built on. It is set once in the constructor and also checked with
     * isFinishing before each dialog.
     */
    private Activity mActivity;

    public UnifiedPaymentWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        UPLog.v(TAG + ", onJsAlert : " + message);
        // A finishing activity cannot host a new dialog, so cancel the result here and still
        // return true, so the web view does not show a box of its own.
        if (mActivity.isFinishing()) {
            result.cancel();
            return true;
        }
        // With setCancelable(false) the back key and outside taps cannot close the box, so the OK
        // button is the only way out and result.confirm() runs once per alert.
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        UPLog.v(TAG + ", onJsConfirm : " + message);
        if (mActivity.isFinishing()) {
            result.cancel();
            return true;
        }
        // OK maps to confirm and Cancel to cancel, which the page sees as confirm() returning true
        // or false. The box is again not cancelable, so one of the two always runs.
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).show();
        return true;
    }
}
