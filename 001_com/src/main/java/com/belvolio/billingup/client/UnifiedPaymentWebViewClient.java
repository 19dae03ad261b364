/*
 * Forwards page-load events of the payment web view to a Handler as empty messages with fixed
 * codes, and hands URLs of non-web schemes to other apps. A normal load sends 1 on start and 2 on
 * finish. An error sends 2 and then 14, so progress is closed before the error is handled.
 * shouldOverrideUrlLoading keeps null, http, https, javascript and about URLs in the web view. Any
 * other URL starts an activity: success sends 4, and a missing app or an unparsable intent URL
 * sends 14.
 */
package com.belvolio.billingup.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvolio.billingup.client.util.UPLog;

import java.net.URISyntaxException;

/**
 * Reports the payment page to the activity's handler: 1 when a page starts (show progress), 2 when
 * it finishes (dismiss progress), 4 when an external app such as ISP is called for a non-web URL,
 * and 14 on an error.
 */
public class UnifiedPaymentWebViewClient extends WebViewClient {
    public static final String TAG = "UnifiedPaymentWebViewClient";

    /**
     * Receives the status codes; messages reach it in the order they are sent.
     */
    private Handler mHandler;
    /**
     * Only written to the onPageStarted log line; no branch in this class reads it.
     */
    private boolean mIsProxyDirectConnectMode;

    public UnifiedPaymentWebViewClient(Handler handler, boolean isProxyDirectConnectMode) {
        mHandler = handler;
        mIsProxyDirectConnectMode = isProxyDirectConnectMode;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        UPLog.v(TAG + ", onPageStarted : " + url + ", isProxyDirectConnectMode : " + mIsProxyDirectConnectMode);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UPLog.v(TAG + ", onPageFinished : " + url);
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        UPLog.e(TAG + ", onReceivedError : " + errorCode + ", " + description + ", " + failingUrl);
        // The two messages are sent in this order, so the receiver dismisses its progress before
        // it reacts to the error code.
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(14);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UPLog.v(TAG + ", shouldOverrideUrlLoading : " + url);
        // Returning false lets the web view load the URL itself. Null is handled here too, so the
        // startsWith calls below never see null.
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")
                || url.startsWith("about:")) {
            return false;
        }

        // Any other scheme belongs to an app outside the web view (for example the ISP app).
        try {
            Intent intent;
            // An intent: URL carries a whole Intent, which parseUri rebuilds. Adding
            // CATEGORY_BROWSABLE and clearing component and selector leaves it to be resolved only
            // among activities that accept browsable links.
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            view.getContext().startActivity(intent);
            // Code 4 is sent only after startActivity returns without throwing.
            mHandler.sendEmptyMessage(4);
        } catch (ActivityNotFoundException e) {
            UPLog.e(TAG + ", no app for : " + url);
            mHandler.sendEmptyMessage(14);
        } catch (URISyntaxException e) {
            UPLog.e(TAG + ", bad intent url : " + url);
            mHandler.sendEmptyMessage(14);
        }
        // Returns true on success and on both failure paths, so the web view never tries to load a
        // non-web URL itself.
        return true;
    }
}
