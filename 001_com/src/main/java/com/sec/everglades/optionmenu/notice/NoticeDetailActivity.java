/*
 * Fetches one notice from the store server by its id and shows its hub, title, date and message.
 * onCreate reads the id from the launching intent, and requestAPI sends message type 57 through
 * the content provider manager, keeps the returned request id and shows a loading popup. Responses
 * come back through parseResponseMetaData, which matches each one against the stored request ids.
 * Result code 1002 triggers a store-data request (type 22); when that request returns a server
 * time, the time is saved and the notice request is sent again. The text views are looked up only
 * when a notice arrives with result code 0, so the layout must be set before any response is
 * handled.
 */
package com.sec.everglades.optionmenu.notice;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.NoticeListItem;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

public class NoticeDetailActivity extends EvergladesActivity {
    /**
     * Id of the latest notice request, or -1 before the first send. Each call to requestAPI
     * replaces it, so only the response to the newest request matches.
     */
    private long mRequestNoticeDetail = -1;
    /**
     * Id of the store-data request sent after result code 1002; it stays -1 until then.
     */
    private long mRequestStoreData = -1;
    private static final String LOG_TAG = NoticeDetailActivity.class.getSimpleName();
    /**
     * Set from the "notice_id" extra. It is -1 when the extra is absent, and that value is still
     * used in the sub URL.
     */
    private int mNoticeId;
    NoticeListItem mNoticeItem;
    /**
     * These stay null until a notice arrives with result code 0.
     */
    private TextView mMessage, mTitle, mDate;
    /**
     * Loaded once in onCreate and applied to all three text views after they are filled.
     */
    Typeface mRobotoRegular = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.printAppInfo(this);

        // The response handler and getHubName use mContext for resources, date formatting and
        // toasts.
        mContext = this;

        final Intent intent = getIntent();
        mNoticeId = intent.getIntExtra("notice_id", -1);

        // The layout has to be set before parseResponseMetaData calls findViewById on it.
        setContentView(R.layout.main_notice_detail_activity);

        mRobotoRegular = loadTypeface("Roboto-Regular.ttf");

        requestAPI();

        initialize();
    }


    private void initialize() {

        getActionBar().setCustomView(
                getCustomActionBarWithTitle(getResources().getString(
                        R.string.main_notice_detail_actionbar)));
    }

    /**
     * Each call creates its managers afresh and overwrites mRequestNoticeDetail. It is called from
     * onCreate, on the provider-ready signal and after a server-time refresh.
     */
    private void requestAPI() {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        ContentProviderManager contentProviderManager = InitializeManager
                .createContentProviderManager();

        Log.d(LOG_TAG, "requestAPI() - to get notice list");

        Bundle b = new Bundle();
        b.putString("serverUrl", signInManager.getStoreUrl());
        //sub URL
        b.putString("subUrl", "member/notices/" + mNoticeId + "?");
        b.putString("accessKey", AESUtil.getApiAccessToken());
        b.putString("shopId", signInManager.getShopId());
        b.putString("deviceId", mobileCodeManager.getModelName());
        mRequestNoticeDetail = contentProviderManager.sendMessage(57, b);

        // Only parseResponseMetaData dismisses this popup.
        showLoadingPopUp();
    }

    @Override
    protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
    }

    @Override
    protected void parseResponseMetaData(Bundle data) {
        ContentProviderManager contentProviderManager = InitializeManager
                .createContentProviderManager();

        // An empty bundle is ignored completely and leaves the popup showing.
        if (!data.isEmpty()) {

            // The ready signal sends the notice request again. Any answer to the earlier request
            // then no longer matches the stored id.
            if (data.getBoolean("com.sec.everglades.contentProvider.ready")) {

                requestAPI();

            } else {

                // Check message
                RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

                if (contentProviderManager.checkReqestId(reqMessage, mRequestNoticeDetail)) {

                    // Check for Error
                    if (!data.getBoolean("response_msg")) {
                        // Nothing is shown; control falls through to the popup dismissal at the
                        // end.
                        Log.i(LOG_TAG, "(mRequestNoticeDetail, RSP_MSG_RESULT) == false");

                    } else {
                        // Only reached when the response flag is true. A null item dismisses the
                        // popup and returns here.
                        mNoticeItem = (NoticeListItem) ContentRepository
                                .getData(mRequestNoticeDetail);
                        if (mNoticeItem == null) {
                            dismissLoadingPopUp();
                            return;
                        }

                        Log.d("NOTICE", "result: " + mNoticeItem.resultCode);

                        // Result code 0 fills the views, 1002 asks for store data, and any other
                        // code shows an error toast.
                        switch (mNoticeItem.resultCode) {
                            case 0: {

                                mTitle = (TextView) findViewById(R.id.main_notice_detail_title);
                                mDate = (TextView) findViewById(R.id.main_notice_detail_date);
                                mMessage = (TextView) findViewById(R.id.main_notice_detail_message);
                                // For example, hubType 2 and title "Sale" give "[" plus the video
                                // hub string plus "] Sale".
                                mTitle
                                        .setText("[" + getHubName(mNoticeItem.hubType) + "] "
                                                + mNoticeItem.noticeTitle);
                                String date = Utils.convertDateFormatAsSystemSetting(mContext,
                                        mNoticeItem.noticeRegDate);
                                mDate.setText(date);

                                mMessage.setText(mNoticeItem.noticeMessage);

                                mTitle.setTypeface(mRobotoRegular);
                                mDate.setTypeface(mRobotoRegular);
                                mMessage.setTypeface(mRobotoRegular);

                                break;
                            }
                            case 1002:
                                Log.en(LOG_TAG, "AccessToken valid time error");
                                // The store-data request carries the CSC but no access key. Its id
                                // is kept so the response can be matched below.
                                SignInManager signInManager = InitializeManager.createSignInManager();
                                MobileCodeManager mobileCodeManager =
                                        InitializeManager.createMobileCodeManager();

                                Bundle b = new Bundle();
                                b.putString("serverUrl", signInManager.getStoreUrl());
                                b.putString("subUrl", "common/storeData?");

                                b.putString("shopId", signInManager.getShopId());
                                b.putString("deviceId", mobileCodeManager.getModelName());
                                b.putString("csc", mobileCodeManager.getCSC());
                                mRequestStoreData = contentProviderManager.sendMessage(22, b);
                                break;
                            default:
                                Toast.makeText(mContext, R.string.main_settting_pushnoti_err_msg,
                                        Toast.LENGTH_LONG).show();
                                Log.en(LOG_TAG, "Error code : " + mNoticeItem.resultCode);
                                break;
                        }
                    }

                } else if (contentProviderManager.checkReqestId(reqMessage, mRequestStoreData)) {
                    // Check for Error
                    if (!data.getBoolean("response_msg")) {
                        // A failed store-data response dismisses the popup and returns without
                        // resending the notice request.
                        dismissLoadingPopUp();
                        return;
                    }

                    Bundle tempbundle = (Bundle) ContentRepository.getData(mRequestStoreData);
                    if (tempbundle != null) {
                        int ec = tempbundle.getInt("everglades_errorcode");
                        // Only error code 0 together with a server time stores the time and
                        // resends the notice request. The early return keeps the popup up for that
                        // new request.
                        if (ec == 0 && tempbundle.containsKey("current_servertime")) {
                            String currentTime = tempbundle.getString("current_servertime");
                            ConvertSystemTime.setServerTime(currentTime);
                            requestAPI();
                            return;
                        } else {
                            // Any other error code is only logged. This path, and a null bundle,
                            // both reach the dismissal below.
                            Log.en(LOG_TAG, "Error code : " + ec);
                        }
                    }
                }

                // Runs after either matched response, unless the notice request was sent again,
                // and also when neither id matches.
                dismissLoadingPopUp();
            }
        }

    }

    /**
     * Maps hubType 1 to 5 to their hub strings. Any other value, including 0 or a negative number,
     * gives the main hub string.
     */
    private String getHubName(int productType) {
        String hubName;
        switch (productType) {
            case 1:
                hubName = mContext.getResources().getString(
                        R.string.main_notice_music);
                break;
            case 2:
                hubName = mContext.getResources().getString(
                        R.string.main_notice_video);
                break;
            case 3:
                hubName = mContext.getResources().getString(
                        R.string.main_notice_book);
                break;
            case 4:
                hubName = mContext.getResources().getString(
                        R.string.main_notice_learning);
                break;
            case 5:
                hubName = mContext.getResources().getString(
                        R.string.main_notice_game);
                break;
            default:
                hubName = mContext.getResources().getString(
                        R.string.main_notice_main);
                break;
        }
        return hubName;
    }

    /**
     * Image responses are ignored here.
     */
    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl) {

    }
}
