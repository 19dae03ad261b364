package com.sec.everglades.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.optionmenu.devicemanagement.DeviceManagementActivity;
import com.sec.everglades.optionmenu.information.InformationActivity;
import com.sec.everglades.optionmenu.notice.NoticeActivity;
import com.sec.everglades.optionmenu.payment.PaymentActivity;
import com.sec.everglades.optionmenu.purchase.PurchaseActivity;
import com.sec.everglades.optionmenu.search.SearchActivity;
import com.sec.everglades.optionmenu.settings.SettingActivity;
import com.sec.everglades.optionmenu.wish.WishActivity;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.IntentMaker;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.ProgressBarPopup;
import com.sec.msc.android.common.popup.ProgressPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckBackIntentService;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.NSupport;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Base of every screen. It turns the content provider's local broadcasts into
 * parseResponseMetaData / parseResponseImageData, and the account app's token answer into
 * signInResult. It also holds the loading popup, the request builders shared by the screens and the
 * options menu.
 */
public abstract class EvergladesActivity extends Activity {
	private static final String LOG_TAG = EvergladesActivity.class.getSimpleName();

	protected Context mContext = null;
	protected FullCachedDataInfo mFullCachedDataInfo = null;
	/**
	 * Made in onCreate, so a screen may read it at once. dismissLoadingPopUp(true) lets it go, and
	 * the next showLoadingPopUp makes a new one.
	 */
	protected Dialog mProgressPopup = null;
	/**
	 * Set once the updater came back canceled; the update broadcasts then no longer start it.
	 */
	protected boolean mIsUpdateCanceled = false;
	/**
	 * Set when showMultipleApkToInstall starts the updater. The home screen clears it when the
	 * updater sends it back.
	 */
	protected boolean minstallationstart = false;

	/**
	 * Null keeps the popup's own cancel handling, which finishes this activity.
	 */
	private DialogInterface.OnCancelListener mProgressCancelListener = null;

	protected LocalBroadcastManager mLocalBroadcastManager = null;

	/**
	 * Receives the content provider's "ready", metadata and image broadcasts. The ready signal is
	 * passed on as a bundle holding only the "com.sec.everglades.contentProvider.ready" flag.
	 */
	protected BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.sec.everglades.contentProvider.ready".equals(action)) {
				Bundle ready = new Bundle();
				ready.putBoolean("com.sec.everglades.contentProvider.ready", true);
				parseResponseMetaData(ready);
			} else if ("com.sec.everglades.contentProvider.response_metadata".equals(action)) {
				Bundle data = intent.getExtras();
				parseResponseMetaData(data != null ? data : new Bundle());
			} else if ("com.sec.everglades.contentProvider.response_imagedata".equals(action)) {
				parseResponseImageData(intent.getLongExtra("request_id", -1L), intent.getStringExtra("req_image_uri"));
			}
		}
	};

	protected LocalBroadcastManager mLocalBroadcastManager3 = null;

	/**
	 * Receives "action_cacheddadta_changed" from the background sign-in and update check. Changed
	 * cached data is read again, and an essential, automatic or soft update starts the updater for
	 * the updatable packages unless the updater was canceled before.
	 */
	protected BroadcastReceiver mContentReceiver3 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"action_cacheddadta_changed".equals(intent.getAction())) {
				return;
			}
			if (intent.getBooleanExtra("intent_result_cacheddata_changed", false)) {
				SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
				mFullCachedDataInfo = settingPreferenceManager.getFullCachedData();
			}

			boolean essential = intent.getBooleanExtra("intent_result_update_essential", false);
			boolean autoUpdate = intent.getBooleanExtra("intent_result_update_auto_update", false);
			boolean soft = intent.getBooleanExtra("intent_result_update_soft", false);
			Log.d(LOG_TAG, "cached data changed, essential : " + essential + ", auto : " + autoUpdate + ", soft : " + soft
					+ ", mIsUpdateCanceled : " + mIsUpdateCanceled);

			if (!mIsUpdateCanceled && (essential || autoUpdate || soft)) {
				InstallManager installManager = InitializeManager.createInstallManager();
				ArrayList<InstalledPackageInfo_New> updatableList = installManager.getUpdatablePackageInfo(true);
				if (updatableList.size() > 0) {
					Intent updateIntent = getUpdaterIntent(updatableList, essential);
					if (autoUpdate) {
						updateIntent.putExtra("intent_result_update_auto_update", AES.EC(true));
					}
					startUpdater(updateIntent);
				}
			}
		}
	};

	/**
	 * Answer of the account app to the V02 access-token request. additionalInfo holds user id,
	 * birthday, email, mcc, server url and country code, in that order.
	 */
	private BroadcastReceiver mAccessTokenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.msc.action.ACCESSTOKEN_V02_RESPONSE".equals(intent.getAction())) {
				int resultCode = intent.getIntExtra("result_code", -999);
				Log.en(LOG_TAG, "receive ACCESSTOKEN_V02_RESPONSE, resultCode=" + resultCode);

				String[] additionalInfo = {intent.getStringExtra("user_id"), intent.getStringExtra("birthday"),
						intent.getStringExtra("email_id"), intent.getStringExtra("mcc"),
						intent.getStringExtra("server_url"), intent.getStringExtra("cc")};

				signInResult(intent.getStringExtra("access_token"), additionalInfo, resultCode,
						intent.getStringExtra("error_message"));
			}
		}
	};

	/**
	 * Called with every metadata broadcast of the content provider, and with the ready flag.
	 */
	protected abstract void parseResponseMetaData(Bundle bundle);

	/**
	 * Called for every image the content provider reports for the request id.
	 */
	protected abstract void parseResponseImageData(long reqImgId, String imageUrl);

	/**
	 * Called with the account app's token answer after addV02Filter. resultCode is the account
	 * app's code: Activity.RESULT_OK, 1 (failed) or 3 (network error).
	 */
	protected abstract void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mProgressPopup = new ProgressBarPopup(this, R.style.TransparentDialog);

		IntentFilter contentFilter = new IntentFilter();
		contentFilter.addAction("com.sec.everglades.contentProvider.ready");
		contentFilter.addAction("com.sec.everglades.contentProvider.response_metadata");
		contentFilter.addAction("com.sec.everglades.contentProvider.response_imagedata");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mContentReceiver, contentFilter);

		mLocalBroadcastManager3 = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager3.registerReceiver(mContentReceiver3, new IntentFilter("action_cacheddadta_changed"));
	}

	@Override
	protected void onDestroy() {
		// A screen may have unregistered and cleared a receiver already.
		if (mLocalBroadcastManager != null && mContentReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mContentReceiver);
		}
		if (mLocalBroadcastManager3 != null && mContentReceiver3 != null) {
			mLocalBroadcastManager3.unregisterReceiver(mContentReceiver3);
		}
		removeV02Filter();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_home_activity, menu);
		return true;
	}

	/**
	 * Opens the screen of the chosen menu item. The request codes are the ones each screen's
	 * callers use; the home screen handles 3001 (sign-in).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.main_menu_sign_in:
			intent.setClass(this, SignInActivity.class);
			intent.putExtra("from_where", 1115);
			startActivityForResult(intent, 3001);
			return true;
		case R.id.main_menu_wishlist:
			intent.setClass(this, WishActivity.class);
			startActivityForResult(intent, 5051);
			return true;
		case R.id.main_menu_purchase_history:
			intent.setClass(this, PurchaseActivity.class);
			startActivityForResult(intent, 5011);
			return true;
		case R.id.main_menu_payment_methods:
			intent.setClass(this, PaymentActivity.class);
			startActivityForResult(intent, 5031);
			return true;
		case R.id.main_menu_notice:
			intent.setClass(this, NoticeActivity.class);
			startActivityForResult(intent, 5021);
			return true;
		case R.id.main_menu_informations:
			intent.setClass(this, InformationActivity.class);
			startActivityForResult(intent, 5041);
			return true;
		case R.id.main_menu_settings:
			intent.setClass(this, SettingActivity.class);
			startActivityForResult(intent, 5001);
			return true;
		case R.id.main_menu_device_management:
			intent.setClass(this, DeviceManagementActivity.class);
			startActivityForResult(intent, 4001);
			return true;
		case R.id.main_menu_support:
			NSupport.movetoNSupport(mContext, NSupport.NSUPPORT_MENU_TYPE_MAIN);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The font files are looked up in this app's assets. A missing file gives the default
	 * typeface.
	 */
	public Typeface loadTypeface(String fontName) {
		try {
			return Typeface.createFromAsset(getAssets(), fontName);
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "loadTypeface, font not found : " + fontName);
			return Typeface.DEFAULT;
		}
	}

	/**
	 * Action bar view with the title; a tap on it acts as back.
	 */
	protected LinearLayout getCustomActionBarWithTitle(String title) {
		LinearLayout customActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.main_actionbar_custom, null, false);
		TextView actionBarTitleTextView = (TextView) customActionBar.findViewById(R.id.main_actionbar_title);
		actionBarTitleTextView.setText(title);
		actionBarTitleTextView.setTextAppearance(this, R.style.Everglades_ActionBarTextStyle);
		actionBarTitleTextView.setTypeface(loadTypeface("Roboto-Regular.ttf"));
		actionBarTitleTextView.setIncludeFontPadding(false);
		actionBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		actionBarTitleTextView.setSingleLine();

		customActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return customActionBar;
	}

	/**
	 * Replaces the loading popup. isDim false leaves the screen behind it undimmed. A non-null
	 * listener takes over the back key from the popup, which otherwise finishes this activity.
	 */
	protected void setProgressDialog(boolean isDim, DialogInterface.OnCancelListener listener) {
		dismissLoadingPopUp();
		mProgressPopup = new ProgressPopup(this, R.style.TransparentDialog, isDim);
		mProgressCancelListener = listener;
	}

	protected void showLoadingPopUp() {
		if (mProgressPopup == null) {
			mProgressPopup = new ProgressBarPopup(this, R.style.TransparentDialog);
		}
		if (!mProgressPopup.isShowing() && !isFinishing()) {
			mProgressPopup.show();
			// show() sets the popup's own cancel listener, so a given one is set after it.
			if (mProgressCancelListener != null) {
				mProgressPopup.setOnCancelListener(mProgressCancelListener);
			}
		}
	}

	protected void dismissLoadingPopUp() {
		dismissLoadingPopUp(false);
	}

	/**
	 * release true is for a screen that is done with loading, as before finish(): the popup is let
	 * go as well.
	 */
	protected void dismissLoadingPopUp(boolean release) {
		try {
			if (mProgressPopup != null && mProgressPopup.isShowing()) {
				mProgressPopup.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (release) {
			mProgressPopup = null;
		}
	}

	protected boolean isShowingLoadingPopup() {
		return mProgressPopup != null && mProgressPopup.isShowing();
	}

	/**
	 * Routing server request (21). The result holds the store url, shop id and country code.
	 */
	protected long requestCountryChannel() {
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("routingServerUrl", InitializeManager.createDebugManager().get("routingServerUrl", "http://routing.store.example/"));
		b.putString("subUrl", "common/store?");
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("countryCode", mobileCodeManager.getCountryCode());
		b.putString("mcc", mobileCodeManager.getMCC());
		b.putString("mnc", mobileCodeManager.getMNC());
		b.putString("csc", mobileCodeManager.getCSC());
		return contentProviderManager.sendMessage(21, b);
	}

	/**
	 * Store data request (22): hub store list, language code and server time.
	 */
	protected long requestStoreData() {
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "common/storeData?");
		b.putString("shopId", signInManager.getShopId());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("csc", mobileCodeManager.getCSC());
		return contentProviderManager.sendMessage(22, b);
	}

	/**
	 * Display request (32) for the main cover.
	 */
	protected long requestDisplay() {
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "main/display?");
		b.putString("shopId", signInManager.getShopId());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("csc", mobileCodeManager.getCSC());
		b.putString("IsSignIn", signInManager.getSignInStateString());
		return contentProviderManager.sendMessage(32, b);
	}

	/**
	 * User country channel request (50): the signed-in user's own store url and shop id.
	 */
	protected long requestUserCountryChannel() {
		SignInManager signInManager = InitializeManager.createSignInManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/store?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("shopId", signInManager.getShopId());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		return contentProviderManager.sendMessage(50, b);
	}

	/**
	 * Sign-in request (51) with the stored access token.
	 */
	protected long requestSignIn() {
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", signInManager.getUserStoreUrl());
		b.putString("subUrl", "member/method/signIn");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("shopId", signInManager.getUserShopId());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
		b.putString("accessToken", signInManager.getSamsungAccountAccessToken());
		return contentProviderManager.sendMessage(51, b);
	}

	/**
	 * App store country server request (90). The result holds the country url for the update
	 * check.
	 */
	protected long requestCountrySearch() {
		InstallManager installManager = InitializeManager.createInstallManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", "http://odc.appstore.example/ods.as");
		b.putStringArrayList("attributes", installManager.getMakeAttributes());
		b.putInt("connectedType", Utils.getConnectedNetworkType(mContext));
		// latestCountryCode and whoAmI
		for (NameValuePair param : installManager.getMakeParams("2300", null)) {
			b.putString(param.getName(), param.getValue());
		}
		return contentProviderManager.sendMessage(90, b);
	}

	/**
	 * App store update check (91) for the installed hubs and this app, sent to the country url.
	 */
	protected long requestUpdateCheck() {
		InstallManager installManager = InitializeManager.createInstallManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		ArrayList<InstalledPackageInfo_New> installedPackageInfos = new ArrayList<InstalledPackageInfo_New>();
		installedPackageInfos.addAll(installManager.getInstalledPackageInfo());
		installedPackageInfos.add(installManager.getSamsungHubPackageInfo());

		Bundle b = new Bundle();
		b.putString("serverUrl", installManager.getSamsungAppsCountryServerAdminUrl());
		b.putStringArrayList("attributes", installManager.getMakeAttributes());
		b.putInt("connectedType", Utils.getConnectedNetworkType(mContext));
		// imei and applist
		for (NameValuePair param : installManager.getMakeParams("2346", installedPackageInfos)) {
			b.putString(param.getName(), param.getValue());
		}
		return contentProviderManager.sendMessage(91, b);
	}

	/**
	 * Push setting request (105) for this device. The answer carries the requested pushYn back.
	 */
	protected long requestPostConfigPushAPI(boolean isPush) {
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", signInManager.getUserStoreUrl());
		b.putString("subUrl", "member/devices/push");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
		b.putString("pushYn", isPush ? "Y" : "N");
		return contentProviderManager.sendMessage(105, b);
	}

	/**
	 * Registers for the account app's token answer. Call before broadcasting the token request.
	 */
	protected void addV02Filter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.msc.action.ACCESSTOKEN_V02_RESPONSE");
		registerReceiver(mAccessTokenReceiver, filter);
	}

	protected void removeV02Filter() {
		try {
			unregisterReceiver(mAccessTokenReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	protected void moveToSearchActivity() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEARCH);
		intent.setClass(this, SearchActivity.class);
		startActivityForResult(intent, 6001);
	}

	/**
	 * The result comes back under 4002: RESULT_OK when the device is registered.
	 */
	protected void moveToDeviceRegistrationWarningActivity() {
		Intent intent = new Intent();
		intent.setClass(this, DeviceRegistrationWarningActivity.class);
		startActivityForResult(intent, 4002);
	}

	protected void moveToBrowser(String url, int hubType) {
		Log.d(LOG_TAG, "moveToBrowser, hubType : " + hubType + ", url : " + url);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the updater to install the hub's packages that are not installed yet. Nothing happens
	 * when none is left.
	 */
	protected void showMultipleApkToInstall(int hubType) {
		InstallManager installManager = InitializeManager.createInstallManager();
		ArrayList<InstalledPackageInfo_New> uninstalledList = installManager.getUnInstalledPackageInfo(hubType);
		Log.d(LOG_TAG, "showMultipleApkToInstall, hubType : " + hubType + ", count : " + uninstalledList.size());

		if (uninstalledList.size() > 0) {
			Intent intent = getUpdaterIntent(uninstalledList, false);
			intent.putExtra("intent_result_install", AES.EC(1));
			if (startUpdater(intent)) {
				minstallationstart = true;
			}
		}
	}

	/**
	 * The device's multi-window feature; SMultiWindowActivity is used only where this is true.
	 */
	protected boolean isSupportedSMultiWindow() {
		return getPackageManager().hasSystemFeature("com.sec.feature.multiwindow");
	}

	/**
	 * True when the hub app or an updatable hub is below its mandatory version.
	 */
	protected boolean needToUpdateBeforeStarting(boolean isForceUpdateCase) {
		return Utils.needToUpdateBeforeStarting(isForceUpdateCase);
	}

	/**
	 * Rebuilds a result intent from the cache, tagged from_where 1115. A non-empty user store URL
	 * replaces the default server URL and shop id. The user fields are always copied.
	 */
	protected Intent getReturnIntentUsingByFullCachedDataInfo(FullCachedDataInfo fcdi, int fromWhere) {
		return CountryCodeCheckBackIntentService.getReturnIntentUsingByFullCachedDataInfo(fcdi, fromWhere);
	}

	/**
	 * Updater launch intent from this app (from_where 1115) for the given packages.
	 */
	private Intent getUpdaterIntent(ArrayList<InstalledPackageInfo_New> packageList, boolean updateEssential) {
		InstallManager installManager = InitializeManager.createInstallManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

		return IntentMaker.getIntentLaunchToUpdateActivity(1115,
				installManager.getSamsungAppsCountryServerAdminUrl(),
				mobileCodeManager.getMCC(),
				mobileCodeManager.getMNC(),
				mobileCodeManager.getCSC(),
				mobileCodeManager.getModelName(),
				mobileCodeManager.getDeviceUniqueId(),
				mobileCodeManager.getDeviceSerial(),
				mobileCodeManager.getSDKLevel(),
				installManager.getSamsungAppsPackageVersion(),
				packageList,
				updateEssential);
	}

	/**
	 * False when the updater could not be started, for example when it is not installed.
	 */
	private boolean startUpdater(Intent intent) {
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "startUpdater failed : " + e.getMessage());
			return false;
		}
	}
}
