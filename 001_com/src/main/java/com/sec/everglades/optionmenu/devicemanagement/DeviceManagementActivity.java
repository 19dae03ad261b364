/*
 * Shows the signed-in user's registered devices and drives their registration, removal and
 * offline-cache state against a store server. Each server call is packed into a Bundle and handed
 * to the content-provider manager with a message number. The returned request id is kept in a
 * field, and parseResponseMetaData later matches each response against those ids to pick the next
 * step. Background request threads wait on a latch until the provider reports it is ready, but
 * only when the service was not yet bound at creation. Results flow into mDeviceListResult, which
 * feeds the list adapter, the detail screen and the per-hub broadcasts from
 * notifyDeviceManagementInfo.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.datastructure.UnifiedDeviceList;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckActivity;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;

public class DeviceManagementActivity extends EvergladesActivity {

	private static final String LOG_TAG = DeviceManagementActivity.class.getSimpleName();

	/**
	 * Orders devices by the locale collation of their deviceRegisterDate strings. The device-list
	 * handler uses it to decide which cached devices come first when the cache count must be cut
	 * down to three.
	 */
	private static final Comparator<DeviceManagementInfo> myComparator = new Comparator<DeviceManagementInfo>() {
		private final Collator collator = Collator.getInstance();

		public int compare(DeviceManagementInfo object1, DeviceManagementInfo object2) {
			return collator.compare(object1.deviceRegisterDate, object2.deviceRegisterDate);
		}
	};

	/**
	 * Ids of the outstanding requests, -1 until a request is sent. parseResponseMetaData compares
	 * each incoming response against these to route it, and each id is overwritten when the same
	 * kind of request is sent again.
	 */
	private long mRequestDeviceReg = -1;
	private long mRequestDeviceList = -1;
	private long mRequestDeviceDelete = -1;
	private long mRequestThumbnailImages = -1;
	private long mRequestDeviceCache = -1;
	private long mRequestStoreData = -1;

	/**
	 * Result code shared by the registration and delete responses. The last step of
	 * parseResponseMetaData reads it to decide whether the loading popup stays up.
	 */
	private int mResultCode = -1;
	private ListView mDeviceListView = null;
	private View mFooter = null;
	private DeviceListAdapter mListAdapter = null;
	/**
	 * Latest device list from the server. It starts empty so the detail-return handler can loop
	 * over itemList before any response has arrived.
	 */
	private UnifiedDeviceList mDeviceListResult = new UnifiedDeviceList();
	/**
	 * Set from the launching intent and cleared once a registration response comes back. While
	 * true, returning from the detail screen registers this device if fewer than five devices are
	 * active.
	 */
	private boolean mRequestRegisterCurrentDevice = false;
    /**
     * True only when the server reports exactly three cached devices; the item click handler then
     * marks uncached devices as not cachable.
     */
    private boolean isFullCached = false;
	/**
	 * Service list from settings, filled in initialize; only whether it contains 1 is checked
	 * here.
	 */
	ArrayList<Integer> mAvailableServices = null;

	/**
	 * Non-null only when the provider service was unbound in onCreate. Background request threads
	 * await it, and parseResponseMetaData counts it down on the ready flag, which releases every
	 * waiting thread at once.
	 */
	private CountDownLatch mContentProviderIsReadySignal = null;
	private Typeface mRobotoTypeface = null;

	/**
	 * Creates the latch before anything can start a request thread, so the threads see it. Loading
	 * then waits for a stored user id: without one, the sign-in screen is launched with request
	 * code 3001, and onActivityResult calls initialize on RESULT_OK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.printAppInfo(mContext);
		setContentView(R.layout.main_device_activity);

		// If the service is already bound, the latch stays null and request threads send
		// immediately.
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		if(!contentProviderManager.isServiceBinded()){
			mContentProviderIsReadySignal = new CountDownLatch(1); //waiting for contentProvider service binding within background thread
		}

		mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
		getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_device_actionbar)));

		SignInManager signInManager = InitializeManager.createSignInManager();
		if(signInManager.getSamsungAccountUserId() != null && !signInManager.getSamsungAccountUserId().equals("")){
			initialize();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, SignInActivity.class);
			intent.putExtra("from_where", 1115);
			startActivityForResult(intent, 3001);
		}
	}	

	/**
	 * A missing network only produces a toast; the screen stays open and requests still go ahead.
	 * The screen is closed whenever no account name is stored at resume time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!Utils.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, getResources().getString(R.string.main_network_failed_toast), Toast.LENGTH_LONG).show();
		}
		SignInManager signInManager = InitializeManager.createSignInManager();
		if(signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() == 0){
		    finish();
		}
	}

	@Override
	protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
	}

	/**
	 * Builds the footer and shows the loading popup. It then either resumes a cache update handed
	 * over by the launching intent or asks for the device list. With no user store URL, it sends
	 * the user to the country-code screen first.
	 */
	private void initialize(){
		SignInManager signInManager = InitializeManager.createSignInManager();
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		mAvailableServices = settingPreferenceManager.getFinalDeterminedServiceList();
		// The terms body is formatted with the values 90, 3 and 5 in that order.
		mFooter = getLayoutInflater().inflate(R.layout.main_device_footer, null, false);
		((TextView)mFooter.findViewById(R.id.main_device_register_body)).setText(String.format(getResources().getString(R.string.main_device_terms_body), 90, 3, 5));
		// Users without service 1, or who are not premium subscribers, get only the first and
		// third lines of the terms text. The resource must therefore hold at least three
		// newline-separated lines, or temp[2] throws.
		if(!mAvailableServices.contains(1) || !isPremiumMusicSubscriber()){//Normal Music User Case
			String tempTitleText = new String(getResources().getString(R.string.main_device_terms_body));
			String[] temp = tempTitleText.split("\n");
			Log.d(LOG_TAG, "Split to 3 !! - " + (temp[0] + temp[1] + temp[2]));
			((TextView)mFooter.findViewById(R.id.main_device_register_body)).setText(String.format(String.valueOf(temp[0] + "\n" + temp[2]), 90, 3, 5));

		}

		((TextView)mFooter.findViewById(R.id.main_device_register_head)).setTypeface(mRobotoTypeface);
		((TextView)mFooter.findViewById(R.id.main_device_register_body)).setTypeface(mRobotoTypeface);

		// The popup stays up until parseResponseMetaData dismisses it at the end of the response
		// chain.
		showLoadingPopUp();

		if(signInManager.getUserStoreUrl() != null && !"".equals(signInManager.getUserStoreUrl())){
			Intent intent = getIntent();
			// AES.getKey is called with the indexer extra before any AES.DC call, because the
			// from_where and device-info extras are read through AES.DC afterwards.
			if(intent.hasExtra("from_where") && intent.hasExtra("intent_result_indexer")){
			    AES.getKey(mContext, intent.getIntExtra("intent_result_indexer", -1));
				if(1117 == AES.DC(intent.getIntExtra("from_where", 1115)) && intent.hasExtra("intent_result_devicemanagementinfo")){
					ArrayList<DeviceManagementInfo> modifiedDeviceManagementInfoList = SupportUtil.getDeviceInfoArrayFromJson(AES.DC(intent.getStringExtra("intent_result_devicemanagementinfo")));
					ArrayList<String> registeredDeviceCachedList = new ArrayList<String>();
					ArrayList<Integer> registeredDeviceSequenceList = new ArrayList<Integer>();
					// Only devices with statusCode "1" are forwarded, each with its own cache flag
					// and sequence at the same index. For example, three devices with codes 1, 2,
					// 1 yield two entries.
					for(DeviceManagementInfo deviceManagementInfo : modifiedDeviceManagementInfoList){
						if("1".equals(deviceManagementInfo.statusCode)){
						    registeredDeviceCachedList.add(deviceManagementInfo.deviceCache);
							registeredDeviceSequenceList.add(deviceManagementInfo.deviceSeq);
						}
					}
					postDeviceCacheAPI(registeredDeviceCachedList, registeredDeviceSequenceList);
					// No list request is sent here; the cache response handler in
					// parseResponseMetaData requests the list once the update is done.
					return;
				}
			}

			// Read only on the normal path. The flag is consulted later, when the detail screen
			// returns.
			if(intent.hasExtra("everglades_request_to_register_current_device")){
				mRequestRegisterCurrentDevice = intent.getBooleanExtra("everglades_request_to_register_current_device", false);
			}

			requestDeviceListAPI();
		}else{
			Log.d(LOG_TAG, "Server URL for DeviceManagementActivity is null!!");
			Intent intent = new Intent();
			intent.putExtra("from_where", 1115);
			intent.setClass(mContext, CountryCodeCheckActivity.class);
			// This shares request code 1111 with the device detail screen, so its return goes
			// through the same branch of onActivityResult. With none of the rename, cache or
			// remove extras, that branch ends in a registration or a list request.
			startActivityForResult(intent, 1111);
		}
	}

	/**
	 * Queries the store account provider and reports premium only when the first row has
	 * cached_status 1. An empty or null cursor, or any exception, leaves cached_status at -1 and
	 * returns false; account_type is read but only logged. The adapter calls this for every cached
	 * or uncached row it draws, so each such row runs a provider query.
	 */
	private boolean isPremiumMusicSubscriber(){
		Log.d(LOG_TAG, "Check music premium subscriber!!");
		String uri = "";
		// The provider authority depends on whether that package is enabled on the device.
		if(Utils.isPackageEnable(mContext, "com.sec.android.app.music")){
			uri = "content://com.samsung.musicplus.store.userprovider/account";
		}else{
			uri = "content://com.samsung.music.store.userprovider/account";
		}
		int account_type = 0;
		int cached_status = -1;

		ContentResolver cr = getContentResolver();
		Cursor cursor = null;

		try {
			cursor = cr.query(Uri.parse(uri), null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				account_type = cursor.getInt(cursor.getColumnIndex("account_type"));
				cached_status = cursor.getInt(cursor.getColumnIndex("cached_status"));
				Log.d(LOG_TAG, "Music account info!! : " + account_type + " " + cached_status);
			} else {
				Log.d(LOG_TAG, "Cursor is null or nothing!!");
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "Music DB query error!!");
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (cached_status == 1){
			return true;
		}

		return false;
	}

	/**
	 * Sends one cache-update request from a background thread, after waiting for the provider if
	 * needed. Both lists must be index-aligned, so the n-th flag belongs to the n-th device
	 * sequence.
	 */
	private void postDeviceCacheAPI(final ArrayList<String> checkList, final ArrayList<Integer> deviceSeqList){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mContentProviderIsReadySignal != null) {
					try {
						mContentProviderIsReadySignal.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// List.toString gives "[12, 34]"; stripping brackets and spaces yields "12,34",
				// the comma-separated form put in the bundle. Any space inside a value is removed
				// as well.
				String deviceSeqListString = String.valueOf(deviceSeqList);
				String devicecheckList = String.valueOf(checkList);

				deviceSeqListString = deviceSeqListString.replace("[", "").replace("]", "").replace(" ", "");
				devicecheckList = devicecheckList.replace("[", "").replace("]", "").replace(" ", "");
				
				SignInManager signInManager = InitializeManager.createSignInManager();
                ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

                Bundle bundle = new Bundle();
                bundle.putString("serverUrl", signInManager.getUserStoreUrl());
                bundle.putString("subUrl", "member/devices/cache");
                bundle.putString("accessKey", AESUtil.getApiAccessToken());
                bundle.putString("userId", signInManager.getSamsungAccountUserId());
                bundle.putString("deviceSeq", deviceSeqListString);
				bundle.putString("deviceCache", devicecheckList);
				Log.d(LOG_TAG, "deviceSeqList !! - " + deviceSeqListString);
				Log.d(LOG_TAG, "devicecheckList !! - " + devicecheckList);
				// The id is written from this worker thread and read by parseResponseMetaData when
				// the response arrives.
				mRequestDeviceCache = contentProviderManager.sendMessage(64, bundle);
			}
		}).start();
	}	

	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SignInManager signInManager = InitializeManager.createSignInManager();
		String strMsg = "";

		switch(requestCode)
		{
		// Both the detail screen and the country-code screen return here. The rename, cache and
		// remove extras patch the matching entries of the current list in place, matched by
		// deviceSeq. data is read only when resultCode is RESULT_OK.
		case 1111:
		{
			boolean shouldCurrentDeviceRemove = false;
			Log.d(LOG_TAG, "Back from Device Detail!!");
			if(resultCode == RESULT_OK && data.hasExtra("rename")){
				Log.d(LOG_TAG, "Device renamed!! " + data.getIntExtra("deviceSeq", -1) + " " + data.getStringExtra("rename"));
				for(int i =0; i < mDeviceListResult.itemList.size(); i++){
					if( mDeviceListResult.itemList.get(i).deviceSeq == data.getIntExtra("deviceSeq", -1)){
						mDeviceListResult.itemList.get(i).deviceName = data.getStringExtra("rename");
					}
				}
			}


			if(resultCode == RESULT_OK && data.hasExtra("cache")){
				Log.d(LOG_TAG, "Device cache changed!! " + data.getIntExtra("deviceSeq", -1) + " " + data.getStringExtra("cache"));
				for(int i =0; i < mDeviceListResult.itemList.size(); i++){
					if( mDeviceListResult.itemList.get(i).deviceSeq == data.getIntExtra("deviceSeq", -1)){
						mDeviceListResult.itemList.get(i).deviceCache = data.getStringExtra("cache");
					}
				}
			}

			if(resultCode == RESULT_OK && data.hasExtra("remove")){
				Log.d(LOG_TAG, "Device removed!! " + data.getIntExtra("remove", -1));
				for(int i =0; i < mDeviceListResult.itemList.size(); i++){
					if( mDeviceListResult.itemList.get(i).deviceSeq == data.getIntExtra("remove", -1)){
						// A removed device shows as status "2" with caching off until the next
						// list response replaces the entry.
						mDeviceListResult.itemList.get(i).statusCode = "2";
						mDeviceListResult.itemList.get(i).deviceCache = "N";
						if(mDeviceListResult.itemList.get(i).currentDeviceYn.equals("Y")){
							Log.d(LOG_TAG, "Remove current device!!");
							shouldCurrentDeviceRemove = true;
							// When the removed entry is this device, the local registration state
							// is updated and the patched list stored before the activity tears
							// down below.
							signInManager.setRegisteredDevice("02");
							signInManager.setRegisteredDeviceInfoList(mDeviceListResult.itemList);
						}
					}
				}
			}

			if(mListAdapter != null ) {
				mListAdapter.notifyDataSetChanged();
			}

			// Removing this device publishes the patched list and clears the stored user id. It
			// then returns result 4444 and broadcasts the suicide action under the app's
			// permission before finishing.
			if(shouldCurrentDeviceRemove){
				Log.en(LOG_TAG, "Current Device removed!!");
				notifyDeviceManagementInfo();
				signInManager.setRegisteredDevice("02");
				signInManager.setSamsungUserId(null);
				Intent intent = new Intent();
				setResult(4444, intent);
	            Intent nofifyIntent = new Intent();
	            nofifyIntent.setAction("com.sec.everglades.main.suicide");
	            sendBroadcast(nofifyIntent, "com.sec.everglades.permission.ACCESS");
				finish();
			}else{
				// Counts entries with statusCode "1". For example, four active devices plus a
				// pending registration request lead to postDeviceRegAPI, while five or more fall
				// back to a list refresh.
				int activatedDeviceCount = 0;
				for ( DeviceManagementInfo info : mDeviceListResult.itemList ) {
				    if ( "1".equals(info.statusCode) ) {
				        activatedDeviceCount++;
				    }
				}
				if ( activatedDeviceCount < 5 && mRequestRegisterCurrentDevice) {
	                Log.d(LOG_TAG, "Device registered count is smaller than 5, and Request register current device");
	                postDeviceRegAPI();
				}else{
					requestDeviceListAPI();
				}
			}
			break;
		}

		// After RESULT_OK, sign-in result codes 0, 1 and 3 are ignored, and nothing is loaded. Any
		// other code is only logged, as is a returned error message.
		case 3001:
		{
			strMsg = "";
			if(data != null && data.hasExtra("intent_result_errormessage")){
				strMsg = data.getStringExtra("intent_result_errormessage");
			}
			Log.d(LOG_TAG, "resultCode : "+resultCode);

			switch(resultCode) {
			case RESULT_OK:
			{
				initialize();
			}
			break;
			case 0:
			case 1:
			case 3:
				break;
			default:
			{
				Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");
				String userId = signInManager.getSamsungAccountUserId();
				Log.d(LOG_TAG, "userId : "+userId);
				Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : "+signInManager.getRegisteredDevice());
			}
				break;
			}

			if(strMsg != null && strMsg.length() > 0){
				Log.e(LOG_TAG, "Error Message : "+ strMsg);
			}
		}
		break;
		}
	}

	/**
	 * Puts the current device list into the normal intent from the sign-in manager, sets it as the
	 * activity result and broadcasts it to each installed hub. The list goes as AES.EC of its JSON
	 * when AES is enabled, and as the list extra itself otherwise. "remove_myself" carries AES.EC
	 * of the negated registration flag. The result code is 0 when this device is not registered
	 * and RESULT_OK when it is.
	 */
	private void notifyDeviceManagementInfo(){
		SignInManager signInManager = InitializeManager.createSignInManager();

        // AES.setIndexValue runs before isEnableAES and the AES.EC calls below.
        AES.setIndexValue();
        Intent intent = signInManager.getNormalIntent();

        if(AES.isEnableAES()) {
            intent.putExtra("intent_result_devicemanagementinfo", AES.EC(SupportUtil.getJsonFromDeviceInfoArray(mDeviceListResult.itemList)));
        } else {
            intent.putExtra("intent_result_devicemanagementinfo", mDeviceListResult.itemList);
        }

        boolean result = signInManager.getRegisteredDevice();
        intent.putExtra("remove_myself", AES.EC(!result));

        if (!result) {
            this.setResult(0, intent);
        } else {
            this.setResult(RESULT_OK, intent);
        }

		String action = null;
        InstallManager installManager = InitializeManager.createInstallManager();

        ArrayList<InstalledPackageInfo_New> installedPackageInfoList = installManager.getInstalledPackageInfo();
		// One broadcast is sent per installed package, all on the same intent with only the action
		// changed. action is not reset between iterations, so a hubType outside 1 to 5 resends the
		// previous action, or a null action if it comes first.
		for (InstalledPackageInfo_New installedPackageInfo : installedPackageInfoList) {
			switch (installedPackageInfo.hubType) {
				case 1:
					action = "com.sec.everglades.music.deviceregistrationinfo.response";
					break;

				case 2:
					action = "com.sec.everglades.video.deviceregistrationinfo.response";
					break;

				case 3:
					action = "com.sec.everglades.book.deviceregistrationinfo.response";
					break;

				case 4:
					action = "com.sec.everglades.learning.deviceregistrationinfo.response";
					break;

				case 5:
					action = "com.sec.everglades.game.deviceregistrationinfo.response";
					break;

				default:
					break;
			}

			intent.setAction(action);

			Log.d(LOG_TAG, "Broadcast device list data to each hub!!");
			sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
		}
	}

	/**
	 * Unlike the list and cache requests, this sends directly on the calling thread without
	 * waiting on the latch. It also shows the inherited progress popup if it is not already
	 * showing.
	 */
	private void postDeviceRegAPI(){
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle bundle = new Bundle();
		bundle.putString("serverUrl", signInManager.getUserStoreUrl());
		bundle.putString("subUrl", "member/devices");
		bundle.putString("accessKey", AESUtil.getApiAccessToken());
		bundle.putString("shopId", signInManager.getUserShopId());
		bundle.putString("userId", signInManager.getSamsungAccountUserId());
		bundle.putString("deviceId", mobileCodeManager.getModelName());
		bundle.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());

		Log.d(LOG_TAG, "Device registration data : " + signInManager.getShopId() + "- " + signInManager.getSamsungAccountUserId() + " " +  mobileCodeManager.getModelName() + " " + mobileCodeManager.getDeviceUniqueId());
		mRequestDeviceReg = contentProviderManager.sendMessage(62, bundle);

		if (!mProgressPopup.isShowing()){
			mProgressPopup.show();
		}
	}

	/**
	 * The popup is shown on the calling thread before the worker starts, because the worker only
	 * builds and sends the request.
	 */
	private void requestDeviceListAPI(){
		if (!mProgressPopup.isShowing()){
			showLoadingPopUp();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mContentProviderIsReadySignal != null) {
					try {
						mContentProviderIsReadySignal.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				SignInManager signInManager = InitializeManager.createSignInManager();
				MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
				ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

				Log.d(LOG_TAG, "Request device list !!");

				Bundle bundle = new Bundle();
				bundle.putString("serverUrl", signInManager.getUserStoreUrl());
				bundle.putString("subUrl", "member/devices?");
				bundle.putString("accessKey", AESUtil.getApiAccessToken());
				bundle.putString("userId", signInManager.getSamsungAccountUserId());
				bundle.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
				Log.d(LOG_TAG, "user id and device unique id : " + signInManager.getSamsungAccountUserId() + " " + mobileCodeManager.getDeviceUniqueId());
				mRequestDeviceList = contentProviderManager.sendMessage(61, bundle);
			}
		}).start();
	}

	/**
	 * Public, and sends without waiting on the latch. The delete response in parseResponseMetaData
	 * refreshes the list on result 0 and publishes the current list otherwise.
	 */
	public void postDeviceDeleteAPI(int deviceSeq){
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle bundle = new Bundle();
		bundle.putString("serverUrl", signInManager.getUserStoreUrl());
		bundle.putString("subUrl", "member/devices/remove");
		bundle.putString("accessKey", AESUtil.getApiAccessToken());
		bundle.putString("shopId", signInManager.getUserShopId());
		bundle.putString("deviceId", mobileCodeManager.getModelName());
		bundle.putString("deviceSeq", Integer.toString(deviceSeq));
		bundle.putString("userId", signInManager.getSamsungAccountUserId());
		mRequestDeviceDelete = contentProviderManager.sendMessage(63, bundle);

		showLoadingPopUp();
	}

	/**
	 * Collects every non-empty deviceImage URL and requests them as one batch.
	 * parseResponseImageData redraws the list when that batch id answers.
	 */
	private void requestThumbnailImage(){
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		ArrayList<String> thumbnailImageData = new ArrayList<String>();
		try {
			ArrayList<DeviceManagementInfo> item = mDeviceListResult.itemList;
			for (int i =0; i < item.size(); i++){
				String url = item.get(i).deviceImage;
				if(url.length()>0){
					thumbnailImageData.add(url);
				}
			}
			mRequestThumbnailImages = contentProviderManager.requestImage(thumbnailImageData);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles every provider callback on the activity. A ready flag releases the latch; otherwise
	 * the response is matched against the stored request ids in turn, and a response whose
	 * response_msg is false only closes the popup. After the matched handler runs, the popup is
	 * closed unless a follow-up request is still pending.
	 */
	@Override
	protected void parseResponseMetaData(Bundle data) {

		SignInManager signInManager = InitializeManager.createSignInManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager(); 

		if (!data.isEmpty()){
			if (data.getBoolean("com.sec.everglades.contentProvider.ready")){				
				if (mContentProviderIsReadySignal != null) {
					mContentProviderIsReadySignal.countDown();
				}
			} else {
				RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

				if (contentProviderManager.checkReqestId(reqMessage, mRequestDeviceReg)){
					if(!data.getBoolean("response_msg")){
						dismissLoadingPopUp();
						return;
					}
					// For registration, result 0 records the device as registered and reloads the
					// list. Every other code publishes the current list, with a toast for 1102 and
					// for unlisted codes.
					mResultCode = (Integer) ContentRepository.getData(mRequestDeviceReg);
					Log.en(LOG_TAG, "Device Reg resultCode!! : " + mResultCode);
					mRequestRegisterCurrentDevice = false;

					switch(mResultCode){
					case 0:
						Toast.makeText(mContext, getResources().getString(R.string.main_device_authorizing_complete), Toast.LENGTH_LONG).show();
						signInManager.setRegisteredDevice("00");
						requestDeviceListAPI();
						break;
					case 1102:
						Toast.makeText(mContext, getResources().getString(R.string.main_resultcode_error_invalid_parameter), Toast.LENGTH_LONG).show();
						notifyDeviceManagementInfo();
						break;
					case 3018:
						notifyDeviceManagementInfo();
						break;
					case 3019:
						notifyDeviceManagementInfo();
						break;
					case 3021:
						notifyDeviceManagementInfo();
						break;
					case 5000:
						notifyDeviceManagementInfo();
						break;
					default:
						Toast.makeText(mContext, getResources().getString(R.string.main_resultcode_error_unknown_code), Toast.LENGTH_LONG).show();
						notifyDeviceManagementInfo();
						break;
					}
				}else if (contentProviderManager.checkReqestId(reqMessage, mRequestDeviceList)){
					if(!data.getBoolean("response_msg")){
						dismissLoadingPopUp();
						return;
					}
					// The whole list object is replaced, so the adapter built below wraps the new
					// itemList and earlier in-place patches from the detail screen are dropped.
					mDeviceListResult = (UnifiedDeviceList) ContentRepository.getData(mRequestDeviceList);
					Log.en(LOG_TAG, "Device list resultCode!! : " + mDeviceListResult.resultCode);

					switch(mDeviceListResult.resultCode){
					case 0:

						// With more than three cached devices, the surplus is switched off on
						// other devices first. For example, totalCachedDevice 5 gives 5 - 3 = 2
						// entries, so the first two sorted non-current cached devices get "N". The
						// list needs at least that many such devices, or get(i) throws. The cache
						// response then reloads the list, and this check runs again.
						if(mDeviceListResult.totalCachedDevice > 3){
							ArrayList<DeviceManagementInfo> registeredDevices = new ArrayList<DeviceManagementInfo>();
							for(int i = 0; i < mDeviceListResult.itemList.size(); i++){ // registered, cached devices other than the current one
								if(mDeviceListResult.itemList.get(i).statusCode.equals("1") && mDeviceListResult.itemList.get(i).deviceCache.equals("Y") && mDeviceListResult.itemList.get(i).currentDeviceYn.equals("N") ){
									Log.d(LOG_TAG, "Device seq !! : " + mDeviceListResult.itemList.get(i).deviceRegisterDate);
									registeredDevices.add(mDeviceListResult.itemList.get(i));
								}									
							}
							Collections.sort(registeredDevices, myComparator);
							for(int i = 0; i < registeredDevices.size(); i++){ //test print
								Log.d(LOG_TAG, "Sorted Device seq !! : " + registeredDevices.get(i).deviceRegisterDate); 
							}
							ArrayList<String> registeredDeviceCachedList = new ArrayList<String>();
							ArrayList<Integer> registeredDeviceSequenceList = new ArrayList<Integer>();
							for(int i = 0; i < mDeviceListResult.totalCachedDevice- 3; i++){
								registeredDeviceCachedList.add("N");
								registeredDeviceSequenceList.add(registeredDevices.get(i).deviceSeq);
							}		
							postDeviceCacheAPI(registeredDeviceCachedList, registeredDeviceSequenceList);
						}else{
							// Exactly three cached devices marks the cache as full for the item
							// click handler.
							if(mDeviceListResult.totalCachedDevice == 3){
	                            isFullCached = true;
							}else{
							    isFullCached = false;
							}

							mListAdapter = new DeviceListAdapter(mContext, R.layout.main_device_item, mDeviceListResult.itemList); 
							
							if ( mDeviceListResult.itemList.size() >= 0) {
								Log.i("total count is " + mDeviceListResult.itemList.size());
								mDeviceListView = (ListView)findViewById(R.id.main_device_devicelist);
								if (mDeviceListView != null) {
					                // The footer is removed before being added, so a reload does
					                // not stack a second copy.
					                mDeviceListView.removeFooterView(mFooter);
									mDeviceListView.addFooterView(mFooter);					
									mDeviceListView.setDivider(null);
									mDeviceListView.setAdapter(mListAdapter);
									mDeviceListView.setOnItemClickListener(mOnItemClick);
									requestThumbnailImage();
									// The stored device list is refreshed only when the list view
									// exists.
									signInManager.setRegisteredDeviceInfoList(mDeviceListResult.itemList);
								}
							}else{
								Toast.makeText(mContext, "Device list size is abnormal", Toast.LENGTH_LONG).show();
							}
							// Every list load that needs no cache trimming publishes the list to
							// the hubs and sets the activity result.
							notifyDeviceManagementInfo();
						}
						break;
					case 1102:
						Toast.makeText(mContext, getResources().getString(R.string.main_resultcode_error_invalid_parameter), Toast.LENGTH_LONG).show();
						break;
					// Result 1002 is answered by requesting store data. That response sets the
					// server time and requests the list again.
					case 1002:
						Log.en(LOG_TAG, "valid Time Error getServerTimeString : " + ConvertSystemTime.getServerTimeString()); 
						MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
						Bundle b = new Bundle();
						b.putString("serverUrl", signInManager.getStoreUrl());
						b.putString("subUrl", "common/storeData?");
						b.putString("shopId", signInManager.getShopId());
						b.putString("deviceId", mobileCodeManager.getModelName());
						b.putString("csc", mobileCodeManager.getCSC());
						mRequestStoreData = contentProviderManager.sendMessage(22, b);
						break;

					default:
						break;
					}					
				}else if(contentProviderManager.checkReqestId(reqMessage, mRequestDeviceDelete)){
					if(!data.getBoolean("response_msg")){
						dismissLoadingPopUp();						
						return;
					}
					// For delete, result 0 reloads the list; every other code, listed or not, only
					// publishes the current list.
					mResultCode = (Integer) ContentRepository.getData(mRequestDeviceDelete);
					Log.en(LOG_TAG, "Device delete resultCode!! : " + mResultCode);

					switch(mResultCode){
					case 0:
						requestDeviceListAPI();
						break;
					case 1004:
						notifyDeviceManagementInfo();
						break;
					case 1101:
						notifyDeviceManagementInfo();
						break;
					case 4101:
						notifyDeviceManagementInfo();
						break;
					case 4102:
						notifyDeviceManagementInfo();
						break;
					default:
						notifyDeviceManagementInfo();
						break;
					}
				}else if(contentProviderManager.checkReqestId(reqMessage, mRequestDeviceCache)){
				    requestDeviceListAPI();
				    return;
				}else if(contentProviderManager.checkReqestId(reqMessage, mRequestStoreData)){
					if(!data.getBoolean("response_msg")){
						dismissLoadingPopUp();
						return;
					}
					Bundle b = (Bundle) ContentRepository.getData(mRequestStoreData);
					if(b!= null){
						int resultCode = b.getInt("everglades_errorcode");
						// Only a zero error code with a server time continues the chain. Any other
						// outcome is logged, and the popup is closed below.
						if(resultCode == 0 && b.containsKey("current_servertime")){
							String currentTime = b.getString("current_servertime");
							ConvertSystemTime.setServerTime(currentTime);//Set Server Time
							requestDeviceListAPI();//Request deviceList again
							return;
						}
						Log.en(LOG_TAG, "Error code : "+resultCode);
					}
				}

				// A successful registration keeps the popup, because its handler already requested
				// the list. mResultCode is also written by delete responses, so the request id
				// check is needed alongside it.
				if (contentProviderManager.checkReqestId(reqMessage, mRequestDeviceReg) && mResultCode == 0){
					//do nothing, after device registration success, then next will be requestDeviceListAPI()
				} else {
					dismissLoadingPopUp();
				}
			}
		}
	}

	/**
	 * Only the thumbnail batch requested by requestThumbnailImage triggers a redraw; other image
	 * responses are ignored.
	 */
	@Override
	protected void parseResponseImageData(long reqImgId, String imageUrl) {
		if (mRequestThumbnailImages == reqImgId){
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Renders one row per device from the list it was built with, reusing recycled views through a
	 * view holder.
	 */
	public class DeviceListAdapter extends ArrayAdapter<DeviceManagementInfo> {
		private ArrayList<DeviceManagementInfo> mDeviceList = new ArrayList<DeviceManagementInfo>();
		private LayoutInflater mInflater;
		private int mItemLayout;

		/**
		 * Keeps a reference to arrList rather than a copy, so in-place changes to the activity's
		 * list show after notifyDataSetChanged. It also writes the activity's mContext.
		 */
		public DeviceListAdapter(Context t_context, int item_layout, ArrayList<DeviceManagementInfo> arrList) {
			super(t_context, item_layout, arrList);

			mContext = t_context;
			mInflater = (LayoutInflater) t_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItemLayout = item_layout;
			mDeviceList = arrList;
		}

		@Override
		public int getCount() {
			return mDeviceList.size();
		}

		@Override
		public DeviceManagementInfo getItem(int position) {
			return mDeviceList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DeviceManagementInfo listItem = mDeviceList.get(position);
			ListItemViewHolder viewHolder;

			if (convertView == null) {
				convertView = mInflater.inflate(mItemLayout, parent, false);
				viewHolder = new ListItemViewHolder();
				viewHolder.deviceThumbnail = (ImageView)convertView.findViewById(R.id.main_device_item_thumbnail); 
				viewHolder.deviceName = (TextView) convertView.findViewById(R.id.main_device_item_name);
				viewHolder.regInformation = (TextView) convertView.findViewById(R.id.main_device_item_reg_info);
				viewHolder.deviceMore = (ImageView)convertView.findViewById(R.id.main_device_item_more);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListItemViewHolder)convertView.getTag();
				viewHolder.deviceThumbnail.setEnabled(true);
				viewHolder.deviceThumbnail.setSelected(false);
				viewHolder.deviceName.setEnabled(true);
				viewHolder.regInformation.setEnabled(true);
				viewHolder.regInformation.setVisibility(View.VISIBLE);
				viewHolder.deviceMore.setEnabled(true);
			}

			// Type codes 1, 2 and 6 pick a thumbnail. Codes 3 to 5 and unknown codes set none, so
			// a recycled view keeps its previous image.
			if("1".equals(listItem.deviceTypeCode)) {      	
				viewHolder.deviceThumbnail.setImageResource(R.drawable.main_device_thumbnail_phone);
			} else if("2".equals(listItem.deviceTypeCode)) {
				viewHolder.deviceThumbnail.setImageResource(R.drawable.main_device_thumbnail_tablet);
			} else if("3".equals(listItem.deviceTypeCode)) {
			} else if("4".equals(listItem.deviceTypeCode)) {
			} else if("5".equals(listItem.deviceTypeCode)) {
			} else if("6".equals(listItem.deviceTypeCode)) {
				viewHolder.deviceThumbnail.setImageResource(R.drawable.main_device_thumbnail_pc);
			}


			viewHolder.deviceName.setTypeface(mRobotoTypeface);
			viewHolder.regInformation.setTypeface(mRobotoTypeface);

			// Falls back to deviceId when no name is set.
			if(listItem.deviceName != null && listItem.deviceName.length() > 0){        	
				viewHolder.deviceName.setText(listItem.deviceName);
			}else{
				viewHolder.deviceName.setText(listItem.deviceId);
			}

			if(listItem.currentDeviceYn.equals("Y")){
				viewHolder.deviceThumbnail.setSelected(true);
			}

			// Removed devices ("2") are greyed out and show the days since removal. 0 gives the
			// today text, 1 gives the singular text, and 4, for example, fills the plural text
			// with 4.
			if(listItem.statusCode.equals(Integer.toString(2))) {				
				Log.d(LOG_TAG, listItem.deviceId + " is removed item!!");
				int removedAgo = Utils.getDaysFromToday(listItem.deviceRemovedDate);

				viewHolder.deviceThumbnail.setEnabled(false);
				viewHolder.deviceName.setEnabled(false);
				viewHolder.regInformation.setEnabled(false);
				viewHolder.deviceMore.setEnabled(false);

				switch(removedAgo) {
				case 0:
					viewHolder.regInformation.setText(R.string.main_devicedetail_removedday_today);
					break;
				case 1:     		
					viewHolder.regInformation.setText(R.string.main_devicedetail_removedday_singular);
					break;
				default:     		
					viewHolder.regInformation.setText(String.format(getString(R.string.main_devicedetail_removedday_plural), removedAgo));
					break;
				}

			} else if(listItem.deviceCache.equals("Y")) {
			    // Cached ("Y") and uncached ("N") rows show the offline-music state only to
			    // premium subscribers; for other users the line is hidden.
			    viewHolder.regInformation.setText(mContext.getResources().getString(R.string.main_device_offline_music_enabled).toString());
			    if(!isPremiumMusicSubscriber()) {
	                viewHolder.regInformation.setVisibility(View.GONE);
	            }

			} else if(listItem.deviceCache.equals("N")) {
				viewHolder.regInformation.setText(mContext.getResources().getString(R.string.main_device_offline_music_disabled).toString());
				if(!isPremiumMusicSubscriber()) {
	                viewHolder.regInformation.setVisibility(View.GONE);
	            }

			}
			
			// deviceId is the row's content description for accessibility services.
			convertView.setContentDescription(listItem.deviceId);
			return convertView;
		}

		public class ListItemViewHolder {
			ImageView deviceThumbnail;
			TextView deviceName;
			TextView regInformation;
			ImageView deviceMore;
		}
	}

	/**
	 * Opens the detail screen for the tapped device with request code 1111, and onActivityResult
	 * handles its result. Taps on the footer come back from the list's wrapping adapter as null
	 * and are ignored.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			DeviceManagementInfo deviceInfo = (DeviceManagementInfo)l.getAdapter().getItem(position);

			if(deviceInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("DeviceManagementInfo", deviceInfo);
				intent.putExtra("premiumSubscriber", isPremiumMusicSubscriber());
				// Cachable is false only when three devices are already cached and this one is
				// not. A cached device stays cachable, so its caching can still be turned off.
				if(isFullCached && "N".equals(deviceInfo.deviceCache)) {
				    intent.putExtra("cachable", false);
				} else {
				    intent.putExtra("cachable", true);
				}
				intent.setClass(mContext, DeviceDetailActivity.class);
				startActivityForResult(intent, 1111);
			}
		}
	};

    /**
     * A long press on the menu key is consumed with no action when this device is not registered.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyLongPress, keyCode : " + keyCode);
        SignInManager signInManager = InitializeManager.createSignInManager();

        if (keyCode == KeyEvent.KEYCODE_MENU && !signInManager.getRegisteredDevice()) {
            return false;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }
}
