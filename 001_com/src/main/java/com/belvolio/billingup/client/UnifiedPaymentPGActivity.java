/*
 * Hosts a payment gateway page in a WebView and turns what the page reports into an activity
 * result. onCreate usually loads the gateway chosen by the UNIFIED_PAYMENT_PG_TYPE extra and sends
 * the UNIFIED_PAYMENT_PG_REQUEST string as the request body. When that request extra is absent,
 * the launch is treated as a return through a URI scheme, and control goes back to
 * UnifiedPaymentMainActivity. Script on the page calls the Bridge object registered as
 * "UnifiedPayment", and each call is posted to the main-thread handler, which sets a result and
 * finishes. The same handler is given to UnifiedPaymentWebViewClient, whose messages show or hide
 * the progress dialog, finish the activity, or flag the page so that onResume closes it.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvolio.billingup.client.util.UPLog;

import java.io.File;

import org.apache.http.util.EncodingUtils;

public class UnifiedPaymentPGActivity extends Activity {
    public static final String TAG = "UnifiedPaymentPGActivity";
    // SIM operators (MCC+MNC) for which the proxy is bypassed
    private static final String[] DIRECT_MODE_MNC_MCC;
    /**
     * Written into the static UnifiedPaymentMainActivity.ISP_RESULT when a returning URI matches
     * one of the accepted schemes.
     */
    private static final String ISP_OK = "ISP_OK";
    private static final String UNIFIED_PAYMENT_PG_KCC_URL = "https://mobile.inicis.com/smart/wcard/";
    private static final String UNIFIED_PAYMENT_PG_KPI_MRC_URL = "https://inilite.inicis.com/inibill/inibill_hpp.jsp";
    private static final String UNIFIED_PAYMENT_PG_KPI_URL = "https://mobile.inicis.com/smart/mobile/";
    private static final String UNIFIED_PAYMENT_PG_KUP_URL = "https://mobile.inicis.com/smart/upoint/";
    private static final String UNIFIED_PAYMENT_PG_MRC_URL = "https://inilite.inicis.com/inibill/inibill_card.jsp";
    public static final String UNIFIED_PAYMENT_PG_REQUEST = "UNIFIED_PAYMENT_PG_REQUEST";
    public static final String UNIFIED_PAYMENT_PG_TYPE = "UNIFIED_PAYMENT_PG_TYPE";
    public static final String UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC = "INICISMRC";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KCC = "KCC";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KPI = "KPI";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KPI_MRC = "KPIMRC";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KUP = "KUP";
    public static final String UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER = "LIVE_GAMER";
    public static final String UNIFIED_PAYMENT_PG_TYPE_PAYPAL = "PAYPAL";
    public static final String UNIFIED_PAYMENT_PG_TYPE_QIWI = "QIWI";
    public static final String UNIFIED_PAYMENT_PG_TYPE_SINA = "SINA";
    public static final String UNIFIED_PAYMENT_PG_TYPE_WEBMONEY = "WEBMONEY";
    public static final String UNIFIED_PAYMENT_PG_URL = "UNIFIED_PAYMENT_PG_URL";
    /**
     * Created in onCreate before any call to finish, because the finish override below reads it
     * without a null check.
     */
    private ProgressDialog dialog;
    /**
     * Set only by handler message 4, and read in onResume.
     */
    protected boolean isISPPage;
    private WebView mWebView;
    /**
     * Set in onDestroy, so that a late message 2 does not try to dismiss the dialog of a destroyed
     * activity.
     */
    private boolean isDestroyed = false;
    /**
     * Built on the main thread as the activity is constructed, so it runs on the main looper.
     * UnifiedPaymentWebViewClient sends it numbered messages, and Bridge posts Runnables to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!UnifiedPaymentPGActivity.this.isFinishing()) {
                        UnifiedPaymentPGActivity.this.dialog.setProgress(0);
                        UnifiedPaymentPGActivity.this.dialog.show();
                        // Swaps in the custom popup layout only after show, once the dialog has
                        // built its own content.
                        UnifiedPaymentPGActivity.this.dialog.setContentView(R.layout.common_layout_progressbar_popup);
                        return;
                    }
                    return;
                case 2:
                    // Unlike message 1, this also checks isDestroyed, which covers messages
                    // arriving after onDestroy.
                    if (!UnifiedPaymentPGActivity.this.isFinishing() && !UnifiedPaymentPGActivity.this.isDestroyed) {
                        UnifiedPaymentPGActivity.this.dialog.dismiss();
                        return;
                    }
                    return;
                case 3:
                    UnifiedPaymentPGActivity.this.finish();
                    return;
                case 4:
                    // Takes effect the next time onResume runs, not immediately.
                    UnifiedPaymentPGActivity.this.isISPPage = true;
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Page script calls these methods through the name "UnifiedPayment". They run on a WebView
     * thread rather than the main thread, so every method posts its work to handler. Results
     * passed to the caller are: 1 with PAYMENT_RECEITE and SIGNATURE extras, 3 with ERROR_ID and
     * ERROR_MESSAGE extras, and 0, 5, 6, 7, 8 or 9 with no extras.
     */
    private class Bridge {

        @JavascriptInterface
        public void v3dSuccess(final String resStr, final String signature) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent();
                    UPLog.i("resStr : " + resStr + ", signature : " + signature);
                    in.putExtra("PAYMENT_RECEITE", resStr);
                    in.putExtra("SIGNATURE", signature);
                    UnifiedPaymentPGActivity.this.setResult(1, in);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void v3dFail(final String errorId, final String errorMessage) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent();
                    UPLog.i("errorId : " + errorId + ", errorMessage : " + errorMessage);
                    in.putExtra("ERROR_ID", errorId);
                    in.putExtra("ERROR_MESSAGE", errorMessage);
                    UnifiedPaymentPGActivity.this.setResult(3, in);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void kpiFail(final String errorId, final String errorMessage) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent();
                    UPLog.i("errorId : " + errorId + ", errorMessage : " + errorMessage);
                    in.putExtra("ERROR_ID", errorId);
                    in.putExtra("ERROR_MESSAGE", errorMessage);
                    UnifiedPaymentPGActivity.this.setResult(3, in);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void gppSuccess(final String resStr, final String signature) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent();
                    UPLog.i("paypalSuccess resStr : " + resStr + ", signature : " + signature);
                    in.putExtra("PAYMENT_RECEITE", resStr);
                    in.putExtra("SIGNATURE", signature);
                    UnifiedPaymentPGActivity.this.setResult(1, in);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void gppFail(final String errorId, final String errorMessage) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent();
                    UPLog.i("paypalFail errorId : " + errorId + ", errorMessage : " + errorMessage);
                    in.putExtra("ERROR_ID", errorId);
                    in.putExtra("ERROR_MESSAGE", errorMessage);
                    UnifiedPaymentPGActivity.this.setResult(3, in);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void cancelPayment(final String returnCode, final String returnMessage) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UPLog.i("cancelPayment returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                    UnifiedPaymentPGActivity.this.setResult(0);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void failPayment(final String returnCode, final String returnMessage) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UPLog.i("failPayment returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                    UnifiedPaymentPGActivity.this.setResult(6);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void alert(final String title, final String body) {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(UnifiedPaymentPGActivity.this).setTitle(title).setMessage(body).setPositiveButton(android.R.string.ok, null).setCancelable(false).show();
                }
            });
        }

        @JavascriptInterface
        public void jwmStatusCheck() {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UnifiedPaymentPGActivity.this.setResult(5);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void csmStatusCheck() {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UnifiedPaymentPGActivity.this.setResult(7);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void qiwiStatusCheck() {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UnifiedPaymentPGActivity.this.setResult(8);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void slgComplete() {
            UnifiedPaymentPGActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UnifiedPaymentPGActivity.this.setResult(9);
                    UnifiedPaymentPGActivity.this.finish();
                }
            });
        }
    }

    static {
        // These entries are compared as whole strings with TelephonyManager.getSimOperator in
        // isProxyDirectConnectMode.
        String[] strArr = new String[5];
        strArr[0] = "20809";
        strArr[1] = "20810";
        strArr[2] = "20811";
        strArr[3] = "20813";
        strArr[4] = "20814";
        DIRECT_MODE_MNC_MCC = strArr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
        setContentView(R.layout.up_pg_activity);
        UPLog.v("UnifiedPaymentPGActivity onCreate" + this);
        // Must stay ahead of the finish call below, because finish dismisses this dialog.
        this.dialog = new ProgressDialog(this, R.style.TransparentDialog);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setMessage(getString(R.string.ids_rh_body_loading_ing));
        this.mWebView = (WebView) findViewById(R.id.pg_webview);
        this.mWebView.setBackgroundColor(Color.parseColor("#e6e6e6"));
        this.mWebView.setVisibility(0);
        // JavaScript must be on for page script to reach the Bridge registered on the next line.
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.addJavascriptInterface(new Bridge(), "UnifiedPayment");
        this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Keeps the WebView from storing passwords or form entries typed into payment pages.
        this.mWebView.getSettings().setSavePassword(false);
        this.mWebView.getSettings().setSaveFormData(false);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // The request body, the gateway type and, for some types, a gateway URL supplied by the
        // caller.
        String params = intent.getStringExtra("UNIFIED_PAYMENT_PG_REQUEST");
        String requestType = intent.getStringExtra(UNIFIED_PAYMENT_PG_TYPE);
        String gatewayUrl = intent.getStringExtra(UNIFIED_PAYMENT_PG_URL);
        if (params == null) {
            // No payment request: this is a return from an external payment app via a URI scheme
            String data = intent.getDataString();
            UPLog.v("UnifiedPaymentPGActivity, params is null");
            if (data == null) {
                UPLog.v("UnifiedPaymentPGActivity, data is null");
                finish();
                return;
            }
            if (data.startsWith("UPReadersHub://") || data.startsWith("UPLearningHub://") || data.startsWith("UPMediaHub://") || data.startsWith("UPVideoHub://") || data.startsWith("UPMusicHub://") || data.startsWith("UPSamsungCloud://") || data.startsWith("UPSamsungApps://")) {
                Intent i = new Intent(this, UnifiedPaymentMainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                i.setFlags(603979776);
                i.setAction("ISP_SUCCESS");
                UPLog.v("UnifiedPaymentPGActivity, ISP_SUCCESS : " + data);
                // Set before startActivity so the main activity can read it when it receives the
                // ISP_SUCCESS action.
                UnifiedPaymentMainActivity.ISP_RESULT = ISP_OK;
                startActivity(i);
            } else {
                UPLog.v("UnifiedPaymentPGActivity, no data" + data);
            }
            // Finishes in both branches, so this launch never shows a page.
            finish();
        } else {
            // Maps the type to a URL. For example, a null or "KPI" type matches no case and falls
            // to the KPI URL. PAYPAL, WEBMONEY, SINA, QIWI and LIVE_GAMER use the caller's
            // gatewayUrl extra instead of a fixed address.
            if (!UNIFIED_PAYMENT_PG_TYPE_KCC.equals(requestType)) {
                if (UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC.equals(requestType)) {
                    url = UNIFIED_PAYMENT_PG_MRC_URL;
                } else if (UNIFIED_PAYMENT_PG_TYPE_KPI_MRC.equals(requestType)) {
                    url = UNIFIED_PAYMENT_PG_KPI_MRC_URL;
                } else if (UNIFIED_PAYMENT_PG_TYPE_PAYPAL.equals(requestType)) {
                    url = gatewayUrl;
                } else if (UNIFIED_PAYMENT_PG_TYPE_WEBMONEY.equals(requestType)) {
                    url = gatewayUrl;
                } else if (UNIFIED_PAYMENT_PG_TYPE_SINA.equals(requestType)) {
                    url = gatewayUrl;
                } else if (UNIFIED_PAYMENT_PG_TYPE_KUP.equals(requestType)) {
                    url = UNIFIED_PAYMENT_PG_KUP_URL;
                } else if (UNIFIED_PAYMENT_PG_TYPE_QIWI.equals(requestType)) {
                    url = gatewayUrl;
                } else if (UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER.equals(requestType)) {
                    url = gatewayUrl;
                } else {
                    url = UNIFIED_PAYMENT_PG_KPI_URL;
                }
            } else {
                url = UNIFIED_PAYMENT_PG_KCC_URL;
            }
            // The two MRC types post params as a UTF-8 body.
            if (UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC.equals(requestType) || UNIFIED_PAYMENT_PG_TYPE_KPI_MRC.equals(requestType)) {
                this.mWebView.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
            } else if (UNIFIED_PAYMENT_PG_TYPE_QIWI.equals(requestType) || UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER.equals(requestType)) {
                UPLog.v("params url : " + url);
                UPLog.v("params params : " + params);
                this.mWebView.loadUrl(url);
            } else {
                // Every other type, including KCC and the gatewayUrl types other than QIWI and
                // LIVE_GAMER, posts params as an EUC-KR body.
                this.mWebView.postUrl(url, EncodingUtils.getBytes(params, "EUC-KR"));
            }
            UPLog.v("UnifiedPaymentPGActivity, params : " + params);
        }
        // Runs for both branches, after loading has been started. The direct-connect flag is
        // computed once here and not re-evaluated when the network changes.
        this.mWebView.setWebViewClient(new UnifiedPaymentWebViewClient(this.handler, isProxyDirectConnectMode()));
        this.mWebView.setWebChromeClient(new UnifiedPaymentWebChromeClient(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the activity when the user comes back to it after handler message 4 has flagged
        // the page.
        if (this.isISPPage) {
            finish();
        }
    }

    /**
     * Deletes files recursively under dir, or under the app cache directory when dir is null.
     * Directories themselves are kept. If listFiles returns null, the resulting exception is
     * swallowed and nothing is deleted.
     */
    private void clearApplicationCache(File dir) {
        if (dir == null) {
            dir = getCacheDir();
        }
        if (dir != null) {
            File[] children = dir.listFiles();
            try {
                for (int i = 0; i < children.length; i++) {
                    if (!children[i].isDirectory()) {
                        children[i].delete();
                    } else {
                        clearApplicationCache(children[i]);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UPLog.v("UnifiedPaymentPGActivity onDestroy");
        // Read by handler message 2.
        this.isDestroyed = true;
    }

    /**
     * Returns true only when a mobile data connection is up and the SIM operator code equals one
     * of DIRECT_MODE_MNC_MCC. For example, a connected mobile network with SIM operator "20810"
     * gives true. A device on Wi-Fi only gives false whatever its SIM, because the mobile network
     * is not connected. The proxy host and port are only logged.
     */
    private boolean isProxyDirectConnectMode() {
        boolean isMobileNetwork = false;
        boolean isProxyDirectConnectMode = false;
        String proxyAddress = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        ConnectivityManager conn = (ConnectivityManager) getSystemService("connectivity");
        // Network type 0 is ConnectivityManager.TYPE_MOBILE; a null result leaves isMobileNetwork
        // false.
        NetworkInfo mobile = conn.getNetworkInfo(0);
        if (mobile != null) {
            isMobileNetwork = mobile.isConnected();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        if (isMobileNetwork) {
            String simOperator = telephonyManager.getSimOperator();
            telephonyManager.getSimOperatorName();
            UPLog.v("MobileNetwork : " + isMobileNetwork);
            UPLog.v("proxyAddress : " + proxyAddress + ", proxyPort : " + proxyPort);
            String[] strArr = DIRECT_MODE_MNC_MCC;
            int length = strArr.length;
            for (int i = 0; i < length; i++) {
                String temp = strArr[i];
                // The loop does not stop at a match. Duplicate entries would still give the same
                // result.
                if (temp != null && temp.equals(simOperator)) {
                    isProxyDirectConnectMode = true;
                }
            }
        }
        UPLog.v("isProxyDirectConnectMode : " + isProxyDirectConnectMode);
        return isProxyDirectConnectMode;
    }

    @Override
    public void finish() {
        super.finish();
        // Relies on dialog having been created in onCreate before any finish call; dismisses it so
        // it does not outlive the activity.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
