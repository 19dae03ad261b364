/*
 * Requests the signed-in user's device list through the content provider and returns it to the
 * calling activity as an activity result, with no screen content of its own beyond a loading
 * popup. onCreate sends the request, and parseResponseMetaData later receives provider replies,
 * matches them to the stored request id, reads the parsed UnifiedDeviceList from ContentRepository
 * and finishes with a result code. A provider "ready" reply sends the request again.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.UnifiedDeviceList;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;

public class DeviceInfoProviderActivity extends EvergladesActivity
{
	private static final String LOG_TAG = DeviceInfoProviderActivity.class.getSimpleName();

	/**
	 * Id returned by sendMessage for the latest device-list request; it is replaced whenever the
	 * request is re-sent, so only the newest request's reply is handled.
	 */
	private long mRequestDeviceList;
	private UnifiedDeviceList mDeviceListResult = new UnifiedDeviceList();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;

		Log.printAppInfo(mContext);

		Intent intent = getIntent();
		// With no intent the activity finishes without calling setResult, so the caller gets
		// Android's default RESULT_CANCELED with no data.
		if(intent != null)
		{
			// Show loading pop up
			showLoadingPopUp();

			// Call request api
			requestDeviceListAPI();
		}
		else
		{
			Log.e(LOG_TAG, "Intent is null in onCreate, DeviceInfoProviderActivity");
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false keeps the options menu from being shown on this screen.
		return false;
	}

	@Override
	protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage)
	{
		// do nothing
	}

	public void requestDeviceListAPI()
	{
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		Bundle b = new Bundle();

		// The request targets the user store URL; the account user id and device unique id
		// identify whose devices are listed.
		b.putString("serverUrl", signInManager.getUserStoreUrl());
		b.putString("subUrl", "member/devices?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
		// Request type 61 with these bundle keys is handed to the content provider; the returned
		// id is how parseResponseMetaData recognises the reply.
		mRequestDeviceList = contentProviderManager.sendMessage(61, b);
	}

	@Override
	protected void parseResponseMetaData(Bundle responseDataFromContentProvider)
	{
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		SignInManager signInManager = InitializeManager.createSignInManager();

		// An empty bundle is ignored, leaving the loading popup up and the activity open.
		if(!responseDataFromContentProvider.isEmpty())
		{
			// The provider has just become available, so the request is sent again and
			// mRequestDeviceList gets a new id.
			if(responseDataFromContentProvider.getBoolean("com.sec.everglades.contentProvider.ready"))
			{
				requestDeviceListAPI();
			}
			else
			{
				RequestMessage reqMessage = contentProviderManager.getRequestMessage(responseDataFromContentProvider);

				// Replies with another request id are ignored, so the screen waits for its own.
				if(contentProviderManager.checkReqestId(reqMessage, mRequestDeviceList))
				{
					// Bundle.getBoolean yields false when the key is absent, so a reply without
					// response_msg is treated as a failure and returns result -999.
					Boolean setData = responseDataFromContentProvider.getBoolean("response_msg");

					if(!setData) // false
					{
						dismissLoadingPopUp();
						setResult(-999, null);
						finish();
						return;
					}
					else
					{
						// The cast relies on the repository holding a UnifiedDeviceList under this
						// request id.
						mDeviceListResult = (UnifiedDeviceList)ContentRepository.getData(mRequestDeviceList);

						switch(mDeviceListResult.resultCode)
						{
							case 0:
								// An empty list sets no result, so the caller receives
								// RESULT_CANCELED, which is also 0, but without the device extra.
								if(mDeviceListResult.itemList.size() > 0)
								{
									AES.setIndexValue();
									Intent intent = signInManager.getNormalIntent();

									// AES.setIndexValue runs first; the extra is then either the
									// list converted to JSON and passed through AES.EC, or the
									// list object itself.
									if(AES.isEnableAES())
									{
										intent.putExtra("intent_result_devicemanagementinfo",
												AES.EC(SupportUtil.getJsonFromDeviceInfoArray(mDeviceListResult.itemList)));
									}
									else
									{
										intent.putExtra("intent_result_devicemanagementinfo", mDeviceListResult.itemList);
									}

									Log.d(LOG_TAG, "Send back to JumpTest!!");
									setResult(0, intent);
								}
								break;

							// Codes 1102 and 5000 are passed straight back as result codes with no
							// data; any other code sets no result before finishing.
							case 1102:
								setResult(1102, null);
								break;

							case 5000:
								setResult(5000, null);
								break;

							default:
								break;
						}
					}

					// Runs for this request's reply except the early failure return above.
					dismissLoadingPopUp();
					finish();
				}
			}
		}
	}

	@Override
	protected void parseResponseImageData(long reqImgId, String tmpFilePath)
	{
		// do nothing
	}

}
