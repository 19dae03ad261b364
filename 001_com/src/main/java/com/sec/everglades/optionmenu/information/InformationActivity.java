/*
 * Shows an information text fetched from the store server, with clickable links. onCreate builds
 * the layout and reads the service list, then either sends the request or, when no store URL is
 * known yet, starts CountryCodeCheckActivity and sends the request from onActivityResult once a
 * URL comes back. Replies reach parseResponseMetaData, which keeps only those matching the stored
 * request id, reads the parsed InformationDataInfo from ContentRepository and either fills the
 * text view, re-requests, or shows a toast. The loading popup is shown after each request is sent
 * and dismissed once a reply arrives.
 */
package com.sec.everglades.optionmenu.information;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.InformationDataInfo;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

public class InformationActivity extends EvergladesActivity {

	private static final String LOG_TAG = InformationActivity.class
			.getSimpleName();

	/**
	 * Stays -1 until the first request is sent, then holds the id of the newest request;
	 * re-requests overwrite it.
	 */
	private long mRequestImformation = -1;
	/**
	 * Static, so it is shared by every instance; each onCreate loads it again before initialize
	 * applies it to the text view.
	 */
	private static Typeface mRobotoRegular = null;

	private TextView mTvInformation = null;

	InformationDataInfo mInformationResult = null;

	/**
	 * Filled in initialize and turned into the hubFlag parameter by requestAPI, so initialize has
	 * to run before the first request.
	 */
	private ArrayList<Integer> mAvailableServices = null;
	private SettingPreferenceManager mSettingPreferenceManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(LOG_TAG, "onCreate()");

		mContext = this;
		mRobotoRegular = loadTypeface("Roboto-Regular.ttf");

		Log.printAppInfo(mContext);

		setContentView(R.layout.main_information_activity);

		SignInManager signInManager = InitializeManager.createSignInManager();

		// Initialize - action bar, layout
		initialize();
		// Both a null and an empty store URL send the user through the country code check instead
		// of requesting.
		if (signInManager.getStoreUrl() == null || "".equals(signInManager.getStoreUrl()))
		{
			Log.d(LOG_TAG, "Server URL for information is null!!");

			Intent intentForCall = new Intent();
			intentForCall.putExtra("from_where", 1115);
			intentForCall.putExtra("fromInformation", true);
			intentForCall.setClass(mContext, CountryCodeCheckActivity.class);
			// Request code 1308 is the one onActivityResult checks for this result.
			startActivityForResult(intentForCall, 1308);
		}
		else
		{
			// Request API
			requestAPI();

			// Loading popup
			showLoadingPopUp();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
		case 1308:
			// Without the URL extra only an error is logged; no request is sent and no popup
			// shown, so the text view keeps its layout content.
			if (data != null && data.hasExtra("intent_result_everglades_serverurl"))
			{
				Log.v(LOG_TAG, "ServerUrl!! : " + data.getStringExtra("intent_result_everglades_serverurl"));
				// requestAPI takes the URL from SignInManager, not from this extra, which is only
				// logged here.
				requestAPI();

				// Loading popup
				showLoadingPopUp();

			}
			else
			{
				Log.en(LOG_TAG, "Server URL was not returned!!");
			}

			break;
		}
	}

	private void initialize()
	{
		getActionBar().setCustomView(
				getCustomActionBarWithTitle(getResources().getString(
						R.string.main_information_actionbar)));
		mTvInformation = (TextView) findViewById(R.id.main_information_text);
		mTvInformation.setTypeface(mRobotoRegular);

		// Preference manager
		mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		mAvailableServices = mSettingPreferenceManager.getFinalDeterminedServiceList();

	}

	@Override
	protected void signInResult(String accessToken, String[] additionalInfo,
			int resultCode, String errorMessage) {

	}

	@Override
	protected void parseResponseImageData(long reqImgId, String tmpFilePath) {

	}

	private void requestAPI() {

		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Log.d(LOG_TAG, "information request category:");

		Bundle b = new Bundle();
		// The store URL, shop id, model names, CSC and hubFlag all go into the bundle under the
		// keys the provider expects for request type 69.
		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/notices/imprint?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("shopId", signInManager.getShopId());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("realDeviceId", mobileCodeManager.getModelRealName());
		b.putString("csc", mobileCodeManager.getCSC());
		b.putString("hubFlag", Utils.getHubFlag(mAvailableServices));
		// The id returned here is what checkReqestId later compares each reply against.
		mRequestImformation = contentProviderManager.sendMessage(69, b);
		Log.d(LOG_TAG, "Fusion:: mRequestImformation : " + mRequestImformation);

	}

	@Override
	protected void parseResponseMetaData(Bundle responseDataFromContentProvider)
	{
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		// An empty bundle is ignored and leaves the loading popup showing.
		if (!responseDataFromContentProvider.isEmpty())
		{
			if (responseDataFromContentProvider
					.getBoolean("com.sec.everglades.contentProvider.ready"))
			{
				// A provider "ready" reply means the provider can take requests now, so the
				// request is sent again with a fresh id.
				requestAPI();
			}
			else
			{

				Boolean setData = false;

				RequestMessage reqMessage = contentProviderManager.getRequestMessage(responseDataFromContentProvider);
				Log.d(LOG_TAG, "parseResponseMetaData-reqMessage : " + reqMessage);

				// Replies for any other request id skip all result handling, though the popup is
				// still dismissed below.
				if (contentProviderManager.checkReqestId(reqMessage, mRequestImformation) == true)
				{

					// A missing response_msg key reads as false, so such a reply is only logged
					// and the text stays unchanged.
					setData = responseDataFromContentProvider.getBoolean("response_msg");

					if (setData == false)
					{
						Log.i(LOG_TAG, "(mRequestImformation, RSP_MSG_RESULT) == false");

					}
					else
					{
						Log.i(LOG_TAG, "(mRequestImformation, RSP_MSG_RESULT) == true");

						// The repository object is cast to InformationDataInfo; a null result
						// skips the switch and only dismisses the popup.
						mInformationResult = (InformationDataInfo)ContentRepository.getData(mRequestImformation);

						Log.i(LOG_TAG, "(mImformationResult : " + mInformationResult);
						if (mInformationResult != null)
						{

							switch(mInformationResult.resultCode)
							{
							case 0:
								// LinkMovementMethod lets links inside the returned content
								// respond to taps.
								mTvInformation.setText(mInformationResult.informationContent);
								mTvInformation.setMovementMethod(LinkMovementMethod.getInstance());
								break;

							case 1002:
								Log.d(LOG_TAG,
										"MS:: valid Time Error for API : "
												+ mInformationResult.resultCode);
								// Re-sending stores a new id, so only the reply to this newer
								// request is handled afterwards.
								requestAPI(); // If valid time error, re-request
								break;

							case 1004:
								// Codes 1004 and 1102 only show a toast; the text view is left as
								// it was.
								Toast.makeText(mContext, "Not support device in store", Toast.LENGTH_LONG).show();
								break;

							case 1102:
								Toast.makeText(mContext, "Invalid parameter", Toast.LENGTH_LONG).show();

								break;

							default:
								break;
							}
						}
					}
				}

				// Runs for every reply that is not a "ready" signal, whether or not its id
				// matched.
				dismissLoadingPopUp();
			}
		}
	}

}
