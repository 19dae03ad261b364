package com.sec.msc.android.common.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.Manager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;

import java.util.ArrayList;

/**
 * Process-wide singleton holding the sign-in state: the routed store and the user's store, the
 * account name, user id and access token, the device registration state and device list, and the
 * hub store infos. It also builds the intents sent to the hubs and to the account app. The state
 * lives in memory only; the callers restore it from the full cached data.
 */
public class SignInManager extends Manager {
	private static final String LOG_TAG = SignInManager.class.getSimpleName();

	/** Package of the account app, which is also the account type it registers. */
	private static final String ACCOUNT_PACKAGE = "com.osp.app.signin";
	private static final String ACCOUNT_VIEW = "com.osp.app.signin.AccountView";
	/** The answer to this broadcast is "com.msc.action.ACCESSTOKEN_V02_RESPONSE". */
	private static final String ACTION_ACCESSTOKEN_V02_REQUEST = "com.msc.action.ACCESSTOKEN_V02_REQUEST";
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	/**
	 * Extras asked for in the token answer, in the order the answer's receivers put them into the
	 * additional info array.
	 */
	private static final String[] ADDITIONAL_INFO = {"user_id", "birthday", "email_id", "mcc", "server_url", "cc"};
	private static final int ADDITIONAL_INFO_BIRTHDAY = 1;

	/** Server code of a registered device ("deviceCheck"). */
	private static final String REGISTERED_DEVICE = "00";

	private static volatile SignInManager instance = null;
	private Context mContext = null;

	private String mStoreUrl = "";
	private String mShopId = "";
	private String mUserStoreUrl = "";
	private String mUserShopId = "";

	private String mSamsungAccountAccessToken = null;
	private String mSamsungUserId = null;
	private String[] mSamsungAdditionalInfo = null;

	private String mRegisteredDevice = "";
	private String mCachedDevice = "";
	private ArrayList<DeviceManagementInfo> mRegisteredDeviceInfoList = null;

	private ArrayList<HubStoreDataInfo> mHubStoreInfos = null;

	private SignInManager(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking on the volatile field. Only the first caller's context is kept.
	 */
	public static SignInManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SignInManager.class) {
				if (instance == null) {
					instance = new SignInManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Takes the store side of the cache: the routed and user stores and the hub store infos. Empty
	 * cached values leave the current ones, and the hub store infos of this start's store answer
	 * stay. The account side (token, user id, devices) is restored by the callers, and only while an
	 * account is signed in.
	 */
	@Override
	public void setCachedDataInfo(FullCachedDataInfo fullCachedDataInfo) {
		if (fullCachedDataInfo.evergladesServerUrl.length() > 0) {
			mStoreUrl = fullCachedDataInfo.evergladesServerUrl;
			mShopId = fullCachedDataInfo.evergladesShopId;
		}
		if (fullCachedDataInfo.userStoreUrl.length() > 0) {
			mUserStoreUrl = fullCachedDataInfo.userStoreUrl;
			mUserShopId = fullCachedDataInfo.userShopId;
		}

		ArrayList<HubStoreDataInfo> hubStoreInfos = SupportUtil.getHubDataArrayFromJson(fullCachedDataInfo.hubStoreDataList);
		if (hubStoreInfos != null && !hubStoreInfos.isEmpty() && (mHubStoreInfos == null || mHubStoreInfos.isEmpty())) {
			mHubStoreInfos = hubStoreInfos;
		}
	}

	public void setStoreUrl(String storeUrl) {
		mStoreUrl = storeUrl;
	}

	public String getStoreUrl() {
		return mStoreUrl;
	}

	public void setShopId(String shopId) {
		mShopId = shopId;
	}

	public String getShopId() {
		return mShopId;
	}

	public void setUserStoreUrl(String userStoreUrl) {
		mUserStoreUrl = userStoreUrl;
	}

	public String getUserStoreUrl() {
		return mUserStoreUrl;
	}

	public void setUserShopId(String userShopId) {
		mUserShopId = userShopId;
	}

	public String getUserShopId() {
		return mUserShopId;
	}

	/**
	 * True when the account app is installed and enabled. A missing app counts as disabled.
	 */
	public boolean isSamsungAccountEnabled() {
		boolean enabled = false;

		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(ACCOUNT_PACKAGE, 0);
			enabled = appInfo.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(LOG_TAG, "account app is not installed");
		}

		return enabled;
	}

	/**
	 * Name of the first account of the account app's type on the device, or null when there is
	 * none.
	 */
	public String getSamsungAccountName() {
		String accountName = null;
		Account[] accounts = AccountManager.get(mContext).getAccountsByType(ACCOUNT_PACKAGE);

		if (accounts.length > 0) {
			accountName = accounts[0].name;
		}

		return accountName;
	}

	public void setSamsungAccountAccessToken(String accessToken) {
		mSamsungAccountAccessToken = accessToken;
	}

	public String getSamsungAccountAccessToken() {
		return mSamsungAccountAccessToken;
	}

	/**
	 * The array is the token answer's extras in ADDITIONAL_INFO order.
	 */
	public void setSamsungAdditionalInfo(String[] additionalInfo) {
		mSamsungAdditionalInfo = additionalInfo;
	}

	/**
	 * The user id given by the sign-in server; null when not signed in.
	 */
	public void setSamsungUserId(String userId) {
		mSamsungUserId = userId;
	}

	public String getSamsungAccountUserId() {
		return mSamsungUserId;
	}

	/**
	 * Signed in means an account on the device and a user id from the sign-in server.
	 */
	public boolean getSignInState() {
		String accountName = getSamsungAccountName();

		return accountName != null && accountName.length() > 0
				&& mSamsungUserId != null && mSamsungUserId.length() > 0;
	}

	/**
	 * "Y" or "N", as the display request takes it.
	 */
	public String getSignInStateString() {
		return getSignInState() ? "Y" : "N";
	}

	/**
	 * Records now as the time the sign-in server confirmed the access token.
	 */
	public void setConfirmedTime() {
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		settingPreferenceManager.setAccessTokenValidationDate();
	}

	/**
	 * registeredDevice is the server's device check code: "00" registered, "02" removed; "" or
	 * null clears it.
	 */
	public void setRegisteredDevice(String registeredDevice) {
		mRegisteredDevice = registeredDevice;
	}

	public boolean getRegisteredDevice() {
		return REGISTERED_DEVICE.equals(mRegisteredDevice);
	}

	/**
	 * cachedDevice is "Y" or "N"; "" clears it.
	 */
	public void setCachedDevice(String cachedDevice) {
		mCachedDevice = cachedDevice;
	}

	public boolean getCachedDevice() {
		return "Y".equalsIgnoreCase(mCachedDevice);
	}

	public void setRegisteredDeviceInfoList(ArrayList<DeviceManagementInfo> registeredDeviceInfoList) {
		mRegisteredDeviceInfoList = registeredDeviceInfoList;
	}

	public ArrayList<DeviceManagementInfo> getRegisteredDeviceInfoList() {
		return mRegisteredDeviceInfoList;
	}

	public void setHubStoreInfos(ArrayList<HubStoreDataInfo> hubStoreInfos) {
		mHubStoreInfos = hubStoreInfos;
	}

	public ArrayList<HubStoreDataInfo> getHubStoreInfoList() {
		return mHubStoreInfos;
	}

	public boolean haveHubStoreInfo() {
		return mHubStoreInfos != null && !mHubStoreInfos.isEmpty();
	}

	/**
	 * The first store info of hubType (0 is the main store), or null when there is none.
	 */
	public HubStoreDataInfo getHubStoreInfo(int hubType) {
		if (mHubStoreInfos != null) {
			for (HubStoreDataInfo hubStoreDataInfo : mHubStoreInfos) {
				if (hubStoreDataInfo.hubType == hubType) {
					return hubStoreDataInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Intent for a hub without the account: the store, device and install info, sent from the
	 * main app (from_where 1115). No action is set. Call AES.setIndexValue() first.
	 */
	public Intent getNormalIntent() {
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		Intent intent = new Intent();

		intent.putExtra("intent_result_mcc", AES.EC(mobileCodeManager.getMCC()));
		intent.putExtra("intent_result_mnc", AES.EC(mobileCodeManager.getMNC()));
		intent.putExtra("intent_result_csc", AES.EC(mobileCodeManager.getCSC()));
		intent.putExtra("intent_result_transformed_mcc", AES.EC(mobileCodeManager.getTransformedMCC()));
		intent.putExtra("intent_result_countrycode", AES.EC(mobileCodeManager.getCountryCode()));
		intent.putExtra("intent_result_uniquedeviceid", AES.EC(mobileCodeManager.getDeviceUniqueId()));
		intent.putExtra("intent_result_appid", AES.EC(CLIENT_ID));
		if (mUserStoreUrl != null && mUserStoreUrl.length() > 0) {
			// the user's store is used when there is one
			intent.putExtra("intent_result_everglades_serverurl", AES.EC(mUserStoreUrl));
			intent.putExtra("intent_result_everglades_shopid", AES.EC(mUserShopId));
		} else {
			intent.putExtra("intent_result_everglades_serverurl", AES.EC(mStoreUrl));
			intent.putExtra("intent_result_everglades_shopid", AES.EC(mShopId));
		}
		intent.putExtra("intent_result_everglades_user_serverurl", AES.EC(mUserStoreUrl));
		intent.putExtra("intent_result_everglades_user_shopid", AES.EC(mUserShopId));
		intent.putExtra("intent_result_latest_countrycode", AES.EC(settingPreferenceManager.getLatestCountryCode()));
		intent.putExtra("from_where", AES.EC(1115));
		intent.putExtra("intent_result_modelname", AES.EC(mobileCodeManager.getModelName()));
		intent.putExtra("intent_result_countryurl", AES.EC(installManager.getSamsungAppsCountryServerAdminUrl()));
		intent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(installManager.getUpdatablePackageInfo(true))));
		intent.putExtra("intent_result_deviceserial", AES.EC(mobileCodeManager.getDeviceSerial()));
		intent.putExtra("intent_result_sdklevel", AES.EC(mobileCodeManager.getSDKLevel()));
		intent.putExtra("intent_result_samsungappsversion", AES.EC(installManager.getSamsungAppsPackageVersion()));
		intent.putExtra("intent_result_indexer", AES.getIndexValue());

		return intent;
	}

	/**
	 * The normal intent plus the result (stage, code, error message, offline mode) and the
	 * account: token, user id, birthday, account name, device state and device list.
	 */
	public Intent getEvergladesSignInSuccessIntent(int stage, int resultCode, String errorMessage, boolean offLineMode) {
		Intent intent = getNormalIntent();
		String birthday = "";

		if (mSamsungAdditionalInfo != null && mSamsungAdditionalInfo.length > ADDITIONAL_INFO_BIRTHDAY
				&& mSamsungAdditionalInfo[ADDITIONAL_INFO_BIRTHDAY] != null) {
			birthday = mSamsungAdditionalInfo[ADDITIONAL_INFO_BIRTHDAY];
		}

		intent.putExtra("intent_result_stage", AES.EC(stage));
		intent.putExtra("intent_result_code", AES.EC(resultCode));
		intent.putExtra("intent_result_errormessage", AES.EC(errorMessage));
		intent.putExtra("intent_result_accesstoken", AES.EC(mSamsungAccountAccessToken));
		intent.putExtra("intent_result_userid", AES.EC(mSamsungUserId));
		intent.putExtra("intent_result_birthday", AES.EC(birthday));
		intent.putExtra("intent_result_emailid", AES.EC(getSamsungAccountName()));
		intent.putExtra("intent_result_offlinemode", AES.EC(offLineMode));
		intent.putExtra("intent_result_registered_device", AES.EC(getRegisteredDevice()));
		intent.putExtra("intent_result_cahced_device", AES.EC(getCachedDevice()));
		intent.putExtra("intent_result_devicemanagementinfo", AES.EC(SupportUtil.getJsonFromDeviceInfoArray(mRegisteredDeviceInfoList)));

		return intent;
	}

	/**
	 * Only the result: stage, code and error message. No action is set.
	 */
	public Intent getSignInFaliedIntent(int stage, int resultCode, String errorMessage) {
		Intent intent = new Intent();

		intent.putExtra("intent_result_stage", AES.EC(stage));
		intent.putExtra("intent_result_code", AES.EC(resultCode));
		intent.putExtra("intent_result_errormessage", AES.EC(errorMessage));
		intent.putExtra("intent_result_indexer", AES.getIndexValue());

		return intent;
	}

	/**
	 * Broadcast asking the account app for a token. A given token is sent as the expired one to
	 * be replaced. The answer comes as "com.msc.action.ACCESSTOKEN_V02_RESPONSE".
	 */
	public Intent getSamsungAccountAccessTokenV02Intent(String expiredAccessToken) {
		Intent intent = new Intent(ACTION_ACCESSTOKEN_V02_REQUEST);

		intent.putExtra("client_id", CLIENT_ID);
		intent.putExtra("client_secret", CLIENT_SECRET);
		intent.putExtra("additional", ADDITIONAL_INFO);
		if (expiredAccessToken != null && expiredAccessToken.length() > 0) {
			intent.putExtra("expired_access_token", expiredAccessToken);
		}

		return intent;
	}

	/**
	 * Account app screen that adds (signs in) an account.
	 */
	public Intent getSamsungAccountSignInIntent() {
		return getAccountViewIntent("ADD_ACCOUNT");
	}

	/**
	 * Account app screen that verifies the signed-in account.
	 */
	public Intent getSamsungAccountAuthenticationIntent() {
		return getAccountViewIntent("VERIFY_ACCOUNT");
	}

	private Intent getAccountViewIntent(String accountMode) {
		Intent intent = new Intent();

		intent.setClassName(ACCOUNT_PACKAGE, ACCOUNT_VIEW);
		intent.putExtra("client_id", CLIENT_ID);
		intent.putExtra("client_secret", CLIENT_SECRET);
		intent.putExtra("account_mode", accountMode);

		return intent;
	}
}
