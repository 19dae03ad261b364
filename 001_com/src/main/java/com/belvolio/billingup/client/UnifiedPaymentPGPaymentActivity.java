/*
 * Hosts a payment-gateway page in a WebView and reports the outcome to the caller through
 * setResult codes. onCreate reads the gateway type, URL and request params from the launching
 * intent and picks a fixed endpoint for some types. It then either POSTs the params as UTF-8 or
 * EUC-KR bytes, or loads the URL alone. The WebView client is given the Handler, whose numbered
 * messages show or hide the progress dialog, flag an ISP app launch, or set a result code
 * (sometimes with a query-string extra) and finish. The ISP flag makes the next onResume close the
 * activity.
 */
package com.belvolio.billingup.client;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.webkit.WebView;

import com.belvolio.billingup.client.util.UPLog;

import org.apache.http.util.EncodingUtils;

public class UnifiedPaymentPGPaymentActivity extends Activity {
    public final String TAG = "UnifiedPaymentPGActivity";

    /**
     * PG request params key
     */
    public static final String UNIFIED_PAYMENT_PG_REQUEST = "UNIFIED_PAYMENT_PG_REQUEST";

    /**
     * PG type key
     */
    public static final String UNIFIED_PAYMENT_PG_TYPE = "UNIFIED_PAYMENT_PG_TYPE";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KPI = "KPI";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KPI_MRC = "KPIMRC";

    public static final String UNIFIED_PAYMENT_PG_TYPE_SINA = "SINA";

    public static final String UNIFIED_PAYMENT_PG_TYPE_PAYPAL = "PAYPAL";

    public static final String UNIFIED_PAYMENT_PG_TYPE_KCC = "KCC";

    public static final String UNIFIED_PAYMENT_PG_TYPE_KUP = "KUP";

    public static final String UNIFIED_PAYMENT_PG_TYPE_WEBMONEY = "WEBMONEY";

    public static final String UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC = "INICISMRC";

    public static final String UNIFIED_PAYMENT_PG_TYPE_QIWI = "QIWI";
    public static final String UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER = "LIVE_GAMER";
    public static final String UNIFIED_PAYMENT_PG_TYPE_ICC = "ICC";
    public static final String UNIFIED_PAYMENT_PG_TYPE_KUP_RETRIEVE = "KUP_RETRIEVE";

    /**
     * PG url key
     */
    public static final String UNIFIED_PAYMENT_PG_URL = "UNIFIED_PAYMENT_PG_URL";

    /**
     * Fixed endpoints that replace the intent URL for the KPI_MRC, INICIS_MRC, KCC and KUP types,
     * and for any type that no branch below lists.
     */
    private static final String UNIFIED_PAYMENT_PG_KPI_URL = "https://mobile.inicis.com/smart/mobile/";
    private static final String UNIFIED_PAYMENT_PG_KPI_MRC_URL = "https://inilite.inicis.com/inibill/inibill_hpp.jsp";
    private static final String UNIFIED_PAYMENT_PG_MRC_URL = "https://inilite.inicis.com/inibill/inibill_card.jsp";
    private static final String UNIFIED_PAYMENT_PG_KCC_URL = "https://mobile.inicis.com/smart/wcard/";
    private static final String UNIFIED_PAYMENT_PG_KUP_URL = "https://mobile.inicis.com/smart/upoint/";

    private WebView mWebView;

    private ProgressDialog dialog;

    /**
     * Set in onDestroy and checked by handler message 2, so the dialog is not dismissed once the
     * activity has been destroyed.
     */
    private boolean isDestroyed = false;

    /**
     * SIM operator (MCC + MNC) values that use direct connect mode
     */
    private static final String[] DIRECT_MODE_MNC_MCC = {
            "20809",
            "20810",
            "20811",

            "20813",
            "20814"
    };
    /**
     * Set to true by handler message 4; while true, every onResume finishes the activity.
     */
    protected boolean isISPPage;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_pg_activity);
        UPLog.v("UnifiedPaymentPGActivity onCreate" + this);

        // The dialog built here is shared by the handler, which shows and dismisses it, and by
        // finish(), which dismisses it if showing.
        dialog = new ProgressDialog(this, R.style.TransparentDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.ids_rh_body_loading_ing));

        mWebView = (WebView) findViewById(R.id.pg_webview);
        mWebView.setBackgroundColor(Color.parseColor("#e6e6e6"));
        mWebView.setVisibility(View.VISIBLE);
        // Scripts may run and open windows on their own, while the WebView is told to keep no
        // passwords or form data.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // PG SDK params
        String pgType = intent.getStringExtra(UNIFIED_PAYMENT_PG_TYPE);
        // Three extras drive the load: the type picks the endpoint and HTTP method, the URL is
        // kept for some types, and the params become the POST body.
        String url = intent.getStringExtra(UNIFIED_PAYMENT_PG_URL);
        String params = intent.getStringExtra(UNIFIED_PAYMENT_PG_REQUEST);

        // Without params there is nothing to load; the data string is only logged and the activity
        // finishes.
        if (params != null) {
            // Types with an empty branch keep the url passed in the intent
            if (UNIFIED_PAYMENT_PG_TYPE_KCC.equals(pgType)) {
                url = UNIFIED_PAYMENT_PG_KCC_URL;
            } else if (UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC.equals(pgType)) {
                url = UNIFIED_PAYMENT_PG_MRC_URL;
            } else if (UNIFIED_PAYMENT_PG_TYPE_KPI_MRC.equals(pgType)) {
                url = UNIFIED_PAYMENT_PG_KPI_MRC_URL;
            }else if (UNIFIED_PAYMENT_PG_TYPE_PAYPAL.equals(pgType)) {
            }else if (UNIFIED_PAYMENT_PG_TYPE_WEBMONEY.equals(pgType)) {
            }else if (UNIFIED_PAYMENT_PG_TYPE_SINA.equals(pgType)) {
            }else if (UNIFIED_PAYMENT_PG_TYPE_KUP.equals(pgType)) {
                url = UNIFIED_PAYMENT_PG_KUP_URL;
            }else if (UNIFIED_PAYMENT_PG_TYPE_QIWI.equals(pgType)) {
            }else if (UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER.equals(pgType)) {
            }else if (UNIFIED_PAYMENT_PG_TYPE_ICC.equals(pgType)) {
            }else if (UNIFIED_PAYMENT_PG_TYPE_KUP_RETRIEVE.equals(pgType)) {
                } else {
                // Only unlisted types reach this branch, including a null pgType. For example,
                // "PAYPAL" keeps the intent URL, while a null or unknown type is sent to the KPI
                // endpoint.
                url = UNIFIED_PAYMENT_PG_KPI_URL;
            }

            // The two MRC types post UTF-8 bytes. QIWI, LIVE_GAMER, ICC and KUP_RETRIEVE issue a
            // plain GET. Every other type posts EUC-KR bytes; for example, KCC posts its params to
            // the KCC endpoint.
            if (UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC.equals(pgType)
                    || UNIFIED_PAYMENT_PG_TYPE_KPI_MRC.equals(pgType)) {
                mWebView.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
            }else if  (UNIFIED_PAYMENT_PG_TYPE_QIWI.equals(pgType)
                    || UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER.equals(pgType)
                    || UNIFIED_PAYMENT_PG_TYPE_ICC.equals(pgType)
                    || UNIFIED_PAYMENT_PG_TYPE_KUP_RETRIEVE.equals(pgType)) {

                UPLog.v("params url : " + url);
                UPLog.v("params params : " + params);

                // The params are only logged here, not sent as a body, so the URL itself must
                // carry whatever the page needs.
                mWebView.loadUrl(url);
            } else {
                mWebView.postUrl(url, EncodingUtils.getBytes(params, "EUC-KR"));
            }

            UPLog.v(TAG + ", params : " + params);
        } else {
            String data = intent.getDataString();
            UPLog.v(TAG + ", params is null");

            if (data == null) {
                UPLog.v(TAG + ", data is null");
                finish();
            } else {
                UPLog.v(TAG + ", no data" + data);
            }

            // Both data cases end in finish(); the null case has already called it once above.
            finish();
        }

        // The direct-connect flag is computed once, when the client is created, and is not updated
        // if the network changes later.
        mWebView.setWebViewClient(new UnifiedPaymentWebViewClient(handler, isProxyDirectConnectMode()));
        mWebView.setWebChromeClient(new UnifiedPaymentWebChromeClient(this ));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message 4 marks that an external ISP app was opened, so returning to this activity
        // closes it instead of showing the page again.
        if (isISPPage) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UPLog.v(TAG + " onDestroy");

        isDestroyed = true;
    }

    /**
     * Returns true only when the mobile network reports connected and the SIM operator string
     * equals one DIRECT_MODE_MNC_MCC entry. For example, SIM "20810" on mobile data gives true,
     * while the same SIM on Wi-Fi gives false. The default proxy host and port are only logged.
     */
    private boolean isProxyDirectConnectMode() {
        boolean isProxyDirectConnectMode = false;

        String proxyAddress = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();

            boolean isMobileNetwork = false;

            ConnectivityManager connManager = (ConnectivityManager) UnifiedPaymentPGPaymentActivity.this.getSystemService(Activity.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null when the device has no mobile network type;
            // isMobileNetwork then stays false.
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                isMobileNetwork = mobile.isConnected();
            }

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);

            if (isMobileNetwork) {
                String simOperator = telephonyManager.getSimOperator();
                String operatorName = telephonyManager.getSimOperatorName();

                UPLog.v("MobileNetwork : " + isMobileNetwork);

                UPLog.v("proxyAddress : " + proxyAddress + ", proxyPort : " + proxyPort);
                // The loop keeps scanning after a match, but the result can only move from false
                // to true.
                for (String mncmcc : DIRECT_MODE_MNC_MCC) {
                    if (mncmcc != null && mncmcc.equals(simOperator)) {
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
        // Every finish path, including the handler's result messages, passes here, so the progress
        // dialog does not stay on screen after the activity closes.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the main thread and maps message codes to actions. Message 1 shows the dialog, 2
     * hides it, 3 finishes with no result set, 4 sets the ISP flag, and 5 through 15 each set a
     * result code and finish. Messages 10, 11, 12 and 15 call msg.obj.toString(), so they need a
     * non-null obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UPLog.d("UnifiedPaymentPGActivity handler msg.what : "  + msg.what);
            switch (msg.what) {
                case 1: // show progress bar

                    // Showing a dialog for a finishing activity is skipped, since the window may
                    // already be going away.
                    if (!isFinishing()) {
                        dialog.setProgress(0);
                        dialog.show();
                        // Called after show(), so this layout replaces the content ProgressDialog
                        // installs when first shown.
                        dialog.setContentView(R.layout.common_layout_progressbar_popup);
                    }
                    break;
                case 2: // dismiss progress bar
                    if (!isFinishing() && !isDestroyed) {
                        dialog.dismiss();
                    }
                    break;
                case 3: // finish activity
                    finish();
                    break;
                case 4: // ISP app called
                    isISPPage = true;
                    break;
                case 5: // submit
                    Intent resultIntent = new Intent();

                    // Message 5 returns result code 10 with an empty intent.
                    setResult(10, resultIntent);
                    finish();
                    break;
                case 6:
                    // Message 6 returns result code 5, while messages 7, 8 and 9 return codes
                    // equal to their own number.
                    setResult(5);
                    finish();
                    break;
                case 7:
                    setResult(7);
                    finish();
                    break;
                case 8:
                    setResult(8);
                    finish();
                    break;
                case 9:
                    setResult(9);
                    finish();
                    break;
                case 10:
                Intent intent = new Intent();
                // Messages 10, 11 and 12 return code what+1, with msg.obj's text stored as
                // PAYER_ID, KCC_QUERY_STRING or MRC_QUERY_STRING.
                intent.putExtra("PAYER_ID", msg.obj.toString());
                setResult(11, intent);
                finish();
                break;
                case 11: // KCC
                    Intent kccResultIntent = new Intent();
                    kccResultIntent.putExtra("KCC_QUERY_STRING", msg.obj.toString());
                    setResult(12, kccResultIntent);
                    finish();
                    break;
                case 12: // MRC
                    Intent mrcResultIntent = new Intent();
                    mrcResultIntent.putExtra("MRC_QUERY_STRING", msg.obj.toString());
                    setResult(13, mrcResultIntent);
                    finish();
                    break;
                case 13: // cancel
                    // Cancel (13) returns code 2 and error (14) returns code 6, both with no data
                    // intent.
                    setResult(2);
                    // No result intent.
                    finish();
                    break;

                case 14: // error
                    setResult(6);
                    // No result intent.
                    finish();
                    break;
                case 15: // ICC
                    Intent iccResultIntent = new Intent();
                    iccResultIntent.putExtra("ICC_QUERY_STRING", msg.obj.toString());
                    // Message 15 breaks the what+1 pattern and returns code 14 with
                    // ICC_QUERY_STRING.
                    setResult(14, iccResultIntent);
                    finish();
                    break;
                // Unknown message codes are ignored, and the activity stays open.
                default:
                    break;
            }
        }
    };
}
