/*
 * Runs the steps of a background sign-in flow: country detection, routing lookup, display data
 * fetch, account sign-in, a per-user store lookup and an app store update check. onHandleIntent is
 * empty here, so a subclass drives the flow by calling these protected steps itself. The steps
 * hand data to each other through the managers from InitializeManager rather than through return
 * values. Each synchronous step returns an int code, where 0 is success. Work on other threads is
 * joined through CountDownLatch fields: the update thread and the access-token receiver count them
 * down.
 */
package com.sec.msc.android.common.signin;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.CountryChannel;
import com.sec.everglades.response.Display;
import com.sec.everglades.response.SamsungAppsUpdateCheck;
import com.sec.everglades.response.SignInUp;
import com.sec.everglades.response.UserCountryChannel;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract base for the services. A subclass must implement getAccessTokenResult, which the token
 * receiver calls with 0 or 602. The CountryCodeCheckListener callback is implemented here, and it
 * stores and persists each country code it receives.
 */
abstract public class BackIntentService extends IntentService implements CountryCodeCheckListener{
	private static final String LOG_TAG = BackIntentService.class.getSimpleName();
	
	/**
	 * Set by the subclass before getCountryChannel runs. It is passed to the routing cache check,
	 * which decides whether the network routing lookup is skipped.
	 */
	protected FullCachedDataInfo mFullCachedDataInfo = null;
	protected CountDownLatch mStoreDataFinishSignal = null;
	/**
	 * Optional latch. The token receiver counts it down after each handled response, but only when
	 * it is non-null.
	 */
	protected CountDownLatch mSamsungAccountFinishedSignal = null;
	/**
	 * The update thread counts this down on each exit it reaches without calling it first. It must
	 * exist before checkSamsungAppsUpdate starts, because the thread calls countDown on it without
	 * a null check.
	 */
	protected CountDownLatch mSamsungAppsUpdateCheckFinishedSignal = null;
	protected CountDownLatch mSignInFinishedSignal = null;
	/**
	 * Used to read the network type and network availability. It must be set before
	 * checkSamsungAppsUpdate or checkInitialState runs.
	 */
	protected Context mContext = null;
	/**
	 * Stays -1 until checkInitialState reads the from_where extra. A value of -1 after that makes
	 * the check fail.
	 */
	protected int mFrom = -1;
	
	// 하위 클래스에서 구현해야 하는 메쏘드
	abstract protected void getAccessTokenResult(int resultCode);
	
	/**
	 * IntentService needs a worker thread name. LOG_TAG comes from BackIntentService.class, so
	 * every subclass uses the same name and log tag.
	 */
	public BackIntentService() {
		super(LOG_TAG);
		Log.en(LOG_TAG, LOG_TAG + " Constructor_parent");
	}

	/**
	 * Empty on purpose. Subclasses override it to call the steps below in their own order.
	 */
	@Override
	protected void onHandleIntent(Intent arg0) {
		
	}
	
	/**
	 * Returns at once and does the work on a new thread. First it finds the store admin URL if
	 * none is stored yet, then it sends the update check request. A waiting caller learns the
	 * thread is done only through the update latch.
	 */
	protected void checkSamsungAppsUpdate() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Goes up after each request. With no stored admin URL the lookup uses 0 and the
				// update request uses 1; with a stored URL the update request uses 0.
				int transectionId = 0;
				
				InstallManager installManager = InitializeManager
						.createInstallManager();
					// A null or empty stored URL triggers the admin lookup. Once a URL has been
					// stored, later calls skip straight to the update request.
					if(installManager.getSamsungAppsCountryServerAdminUrl() == null || installManager.getSamsungAppsCountryServerAdminUrl().length() < 1) {
						// 초기화면에서 Samsung Apps 를 통해 업데이트 로직을 추가한다 - START
						// Samsung Apps Country Server Admin 을 가져옴
						Bundle resultAdminBundle = null;
						try {
							ArrayList<String> attributes = installManager.getMakeAttributes();
							// Sends the "2300" request with no package list, built from the same
							// attributes and network type as the update request below.
							resultAdminBundle = SamsungAppsUpdateCheck.responseAdminCountryServer("http://odc.appstore.example/ods.as", attributes, Utils.getConnectedNetworkType(mContext), transectionId, installManager.getMakeParams("2300", null));
							transectionId++;
						} catch (Exception e) {
							e.printStackTrace();
							// The latch is counted down before returning, so a thread waiting on
							// it is released even though nothing was stored.
							mSamsungAppsUpdateCheckFinishedSignal.countDown();
							return;
						}
						
						// A reply without the error-code key is treated the same as no reply at
						// all.
						if(resultAdminBundle == null || !resultAdminBundle.containsKey("samsungapps_errorcode")) {
							mSamsungAppsUpdateCheckFinishedSignal.countDown();
							return;
						}
						
						String errorCode = resultAdminBundle.getString("samsungapps_errorcode");
						// "0".equals also rejects a null error code, so any value other than "0"
						// ends the check without throwing.
						if(!"0".equals(errorCode)) {
							mSamsungAppsUpdateCheckFinishedSignal.countDown();
							return;
						}
						
						String countryUrl = resultAdminBundle.getString("samsungapps_countryurl");
						// Saved through the install manager. The update request below and later
						// calls read it back from there.
						installManager.setSamsungAppsCountryServerAdminUrl(countryUrl);
					}
					// GET ADMIN URL - END
					
					// CHECK UPDATE - START
					Bundle resultUpdateCheckBundle;
					try {
						// Holds every installed package info reported by the install manager,
						// followed by the hub's own package info. This lets the hub itself be
						// checked for an update.
						ArrayList<InstalledPackageInfo_New> installedPackageInfos = new ArrayList<InstalledPackageInfo_New>();
						installedPackageInfos.addAll(installManager.getInstalledPackageInfo());
						installedPackageInfos.add(installManager.getSamsungHubPackageInfo());
						
						String countryServerAdminUrl = installManager.getSamsungAppsCountryServerAdminUrl();
						ArrayList<String> attributes = installManager.getMakeAttributes();
						// Sends the "2346" request to the stored admin URL, with the package list
						// attached.
						resultUpdateCheckBundle = SamsungAppsUpdateCheck.responseAdminUpdateCheck(countryServerAdminUrl, attributes, Utils.getConnectedNetworkType(mContext), transectionId, installManager.getMakeParams("2346", installedPackageInfos));
						transectionId++;
					} catch (Exception e) {
						e.printStackTrace();
						mSamsungAppsUpdateCheckFinishedSignal.countDown();
						return;
					}
						
					if(resultUpdateCheckBundle == null || !resultUpdateCheckBundle.containsKey("samsungapps_errorcode")) {
						mSamsungAppsUpdateCheckFinishedSignal.countDown();
						return;
					}
					
					String errorCode = resultUpdateCheckBundle.getString("samsungapps_errorcode");
					if(!"0".equals(errorCode)) {
						mSamsungAppsUpdateCheckFinishedSignal.countDown();
						return;
					}
					
					// Each returned entry is written back by package name, with its updatable
					// flag, download URL, size and version. Without the key nothing is updated,
					// but the latch is still counted down.
					if(resultUpdateCheckBundle.containsKey("samsungapps_update_information")) {
						ArrayList<InstalledPackageInfo_New> updateInfos = resultUpdateCheckBundle.getParcelableArrayList("samsungapps_update_information");
						for(InstalledPackageInfo_New updateInfo : updateInfos) {
							installManager.setUpdateInformation(updateInfo.packageName, updateInfo.updatable, updateInfo.downloadUrl, updateInfo.contentSize, updateInfo.uploadedPackageVersion);
						}
						
						mSamsungAppsUpdateCheckFinishedSignal.countDown();
					} else {
						mSamsungAppsUpdateCheckFinishedSignal.countDown();
					}
					// CHECK UPDATE - END
					// 초기화면에서 Samsung Apps 를 통해 업데이트 로직을 추가한다 - END
			}
		}).start();
	}
	

	
	/**
	 * Handles one access-token response broadcast and maps its result to the code given to
	 * getAccessTokenResult: RESULT_OK gives 0, and every other value gives 602. For example, a
	 * broadcast without result_code reads as -999, falls to the default branch and gives 602.
	 */
	protected BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Fetched before the intent is checked. It is the same manager that getSignIn later
        	// reads the token from.
        	SignInManager signInManaer = InitializeManager.createSignInManager();
            if (intent != null) {
                String action = intent.getAction();
                if ("com.msc.action.ACCESSTOKEN_V02_RESPONSE".equals(action)) {
                	// -999 stands in when the extra is absent, which sends the broadcast to the
                	// default branch.
                	int resultCode = intent.getIntExtra("result_code", -999);
                	Log.en(LOG_TAG, "receive OSP_GET_ACCESS_TOKEN_V02_RESPONSE, resultCode=" + resultCode);
                    switch (resultCode) {
                        // Activity.RESULT_OK is -1. Codes 1 and 3 are the only other values with
                        // their own branch.
                        case android.app.Activity.RESULT_OK: {
                            Log.d(LOG_TAG, "GET ACCESSTOKEN RESULT_OK");
                            String sAccessToken = intent.getStringExtra("access_token");
                            String sUserId = intent.getStringExtra("user_id");
                            String sBirthday = intent.getStringExtra("birthday");
                            String sEmail = intent.getStringExtra("email_id");
                            String sMcc = intent.getStringExtra("mcc");
                            String sServerUrl = intent.getStringExtra("server_url");
                            String sCC = intent.getStringExtra("cc");
                            // Keeps a fixed order: user id, birthday, email, mcc, server url, cc.
                            // Readers of the additional info index it by position.
                            String[] sAddInfo = {sUserId, sBirthday, sEmail, sMcc, sServerUrl, sCC};

                            Log.d(LOG_TAG, "Get SamsungAccountAccessToken");

                            signInManaer.setSamsungAccountAccessToken(sAccessToken);
                            signInManaer.setSamsungAdditionalInfo(sAddInfo);
                            
                            // 삼성 회원 관련 정보 얻어오기 완료, 이어서 처리할 내용들이 있다면 이곳에서 처리
                            getAccessTokenResult(0);
                            break;
                        }
                        case 1: {
                            Log.d(LOG_TAG, "GET ACCESSTOKEN RESULT_FAILED");
                            Log.d(LOG_TAG, "Failed to get SamsungAccountAccessToken, just failed");

                            // The token is cleared, so getSignIn will send a null accessToken
                            // rather than an older one.
                            signInManaer.setSamsungAccountAccessToken(null);
                            
                            // 삼성 회원 인증 실패 처리
                            getAccessTokenResult(602);
                            break;
                        }
                        case 3: {
                            Log.d(LOG_TAG, "GET ACCESSTOKEN RESULT_NETWORK_ERROR");
                            Log.d(LOG_TAG, "Failed to get SamsungAccountAccessToken, Network error occur");

                            signInManaer.setSamsungAccountAccessToken(null);

                            // 삼성 회원 인증 실패 처리
                            getAccessTokenResult(602);
                            break;
                        }
                        // Unlike branches 1 and 3, this branch leaves any stored token in place.
                        default: {
                            Log.d(LOG_TAG, "GET ACCESSTOKEN RESULT_UNKNOWN_ERROR, resultCode = -999");
                            Log.d(LOG_TAG, "Failed to get SamsungAccountAccessToken, unknown error code : " +
                                    String.valueOf(resultCode));

                            // 삼성 회원 인증 실패 처리
                            getAccessTokenResult(602);
                            break;
                        }
                    }
                    // After this, the receiver unregisters itself, so only the first matching
                    // response is handled for each registration.
                    if(mSamsungAccountFinishedSignal != null) {
                    	mSamsungAccountFinishedSignal.countDown();
                    }
                    // 한번 받았으니 Receiver 지워줌
                    removeAccessTokenReceiverFilter();
                }
            }
        }
    };
    
    /**
     * Must be called before the token is requested. Otherwise the response broadcast has no
     * listener.
     */
    protected void addAccessTokenReceiverFilter() {
        // Receiver Registration - begin
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.msc.action.ACCESSTOKEN_V02_RESPONSE");
        // Registered on the service's own context. The receiver removes itself after the first
        // response, so each request needs a new registration.
        registerReceiver(mContentReceiver, filter);
        // Receiver Registration - end
    }
    
    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example on a second removal. That case is only logged.
     */
    protected void removeAccessTokenReceiverFilter() {
        try {
            unregisterReceiver(mContentReceiver);
        } catch (IllegalArgumentException ill) {
            ill.printStackTrace();
        }
    }
    
    /**
     * Applies the SIM country code first, so that the routing cache check and the request see it.
     * It then returns the result of getCountryChannel unchanged.
     */
    protected int countryCheckProcessStart() {
    	// STEP 1. SIM INSERTED STATUS
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		// A null or empty code counts as no SIM. In that case the country code the manager already
		// holds is left as it is.
		String countryCode = mobileCodeManager.getCountryCode();
		// 1) SIM has been inserted
		if (countryCode != null && countryCode.length() > 0) {
			Log.en(LOG_TAG, "Sim is insered. SimCountryCode : " + countryCode);
			
			// SIM 정보로 country code 는 일단 갖고 시작한다
			countryCodeCheckResult(countryCode);
		} else {
			Log.en(LOG_TAG, "Sim is not existed. CountryCode : null");
		}
		return getCountryChannel();
    }
    
    /**
	 * Get Country Channel Process
	 * Routing Server 에서 Country Channel 을 알아온다. 필요하면 국가코드를 되돌려받는다.
	 * @return Error Code
	 */
	private int getCountryChannel() {
		// Stays 0 when cached routing data is used, because that path makes no request.
		int result = 0;
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		DebugManager debugManager = InitializeManager.createDebugManager();
		SignInManager signInManager = InitializeManager.createSignInManager();
		
		// This default is replaced on the network path before use, by the debug setting or by the
		// same default.
		String routingServerUrl = "http://routing.store.example/";
		
		// 캐싱에 저장되어있던 데이터가 없다면 Network 를 통해 여기 코드를 타게 됨
		// Default Country Server check
		ArrayList<String> cachedCountryServerInfo = Utils.checkCachedDataAndCurrentRoutingInfo(mFullCachedDataInfo, mobileCodeManager.getCountryCode(), mobileCodeManager.getMCC(), mobileCodeManager.getMNC(), mobileCodeManager.getCSC());
		// 캐싱된 데이터가 없을 경우
		if(cachedCountryServerInfo.isEmpty()) {
			try {
				// A debug setting can point the lookup at another routing server. Otherwise the
				// default URL is kept.
				routingServerUrl = debugManager.get("routingServerUrl", "http://routing.store.example/");
				Bundle returnBundle = CountryChannel.responseChannel(
						routingServerUrl, 
						"common/store?",
						mobileCodeManager.getModelName(), 
						mobileCodeManager.getCountryCode(), 
						mobileCodeManager.getMCC(), 
						mobileCodeManager.getMNC(),
						mobileCodeManager.getCSC());
	    		
	    		if (returnBundle == null) {
	    			// 130121 is the code this class returns for no reply or an exception.
	    			result = 130121;
	    		} else {
	    			// Parse Everglades Error Code First
	    			int everglades_error_code = returnBundle.getInt("everglades_errorcode", 130121);
					result = everglades_error_code;

					switch (result) {
					case 0: {
						String updateStoreUrl = "http://"
								+ returnBundle.getString("storeurl").toLowerCase();
						String updateShopId = returnBundle.getString("shopid");
						
						// storeurl 값 세팅과 SharedPreference에 넣는 작업
						signInManager.setStoreUrl(updateStoreUrl);
						// The base and the user store URL/shop ID get the same values here.
						// getUserCountryChannel can later replace the user pair.
						signInManager.setShopId(updateShopId);
						signInManager.setUserStoreUrl(updateStoreUrl);
						signInManager.setUserShopId(updateShopId);
						
						// Server Connect 에서만 MCC 변환을 가져든다
						mobileCodeManager.setTransformedMCC(returnBundle.getString("mcc"));

						String country2DigitCountryCode = returnBundle.getString("countrycode2digit");
						// A non-empty two-letter code is converted to three letters and passed to
						// countryCodeCheckResult. This replaces the SIM code set in
						// countryCheckProcessStart.
						if (country2DigitCountryCode.length() > 0) {
							// Server 는 2digit 국가코드를 보내주므로 ISO3 로 변환해주어야 함
							String country3DigitCountryCode = mobileCodeManager.changeISO2To3Digits(country2DigitCountryCode);
							countryCodeCheckResult(country3DigitCountryCode);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while requesting or reading the reply, such as a missing storeurl
			// value, turns the result into 130121.
			result = 130121;
		}
		} else {
			// On a cache hit no request is made. The transformed MCC and the country code are not
			// updated on this path.
			String updateStoreUrl = cachedCountryServerInfo.get(0);
			String updateShopId = cachedCountryServerInfo.get(1);
			
			// storeurl 값 세팅과 SharedPreference에 넣는 작업
			signInManager.setStoreUrl(updateStoreUrl);
			signInManager.setShopId(updateShopId);
			signInManager.setUserStoreUrl(updateStoreUrl);
			signInManager.setUserShopId(updateShopId);
		}
		return result;
	}
    
	/**
	 * Fetches display data from the store URL and shop ID that getCountryChannel set. On success
	 * it stores the language code, server time, hub store list, service list and cover version. It
	 * returns the server's error code, or 130121.
	 */
	protected int getDisplay(boolean activityType) {
    	MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		SignInManager signInManager = InitializeManager.createSignInManager();
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		String server_url = signInManager.getStoreUrl();
		// Starts as the failure code, so only a parsed server code of 0 can mark success.
		int result = 130121;
		
		try {
			Bundle returnBundle = Display.responseDisplay(
					server_url, 
					"main/display?",
					signInManager.getShopId(),
					mobileCodeManager.getModelName(), 
					mobileCodeManager.getCSC(),
					signInManager.getSignInStateString());
			
			if (returnBundle == null) {
				result = 130121;
			} else {
				// Parse Everglades Error Code
				int everglades_error_code = returnBundle.getInt("everglades_errorcode", 130121);
				result = everglades_error_code;
				
				if (result == 0) {
					//Insert code for language -- START
					InstallManager installManager = InitializeManager.createInstallManager();
					String languageCode = null;
					
					// Language code, server time and cover version are optional. Each is applied
					// only when its key is present.
					if(returnBundle.containsKey("shopLangCode")) {
						languageCode = returnBundle.getString("shopLangCode");
						
						settingPreferenceManager.setLanguageCode(languageCode);
					}
		                    
		    	    if(returnBundle.containsKey("current_servertime")) {
		    	    	String serverTime = returnBundle.getString("current_servertime");
		    	    	ConvertSystemTime.setServerTime(serverTime);
		    	    }
		    			    	   
					// Stored in the sign-in manager as returned. The service list is then built
					// from the same list.
					ArrayList<HubStoreDataInfo> data = returnBundle.getParcelableArrayList("storeData");
					
					signInManager.setHubStoreInfos(data);
					
					//Make ServiceList of Server
					ArrayList<Integer> serviceList = new ArrayList<Integer>();
					
					// Entries with hubType 0 are skipped. For example, types [0, 2, 5] give the
					// service list [2, 5].
					for (HubStoreDataInfo info : data) {
						// Hub 자신의 정보는 제외한다
						if(info.hubType != 0)
							serviceList.add(info.hubType);
					}
					
				    settingPreferenceManager.setServiceList(serviceList);
				    // The final list is derived from the server list together with the installed
				    // packages.
				    settingPreferenceManager.setFinalDeterminedServiceList(serviceList, installManager.getInstalledPackageInfo());
				    
				    if(returnBundle.containsKey("hubcoverversion")) {
		                String coverVersion = returnBundle.getString("hubcoverversion");
		                
		                settingPreferenceManager.setCoverVersion(coverVersion);
		           }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 130121;
		}
		
		return result;
	}
	
	/**
	 * Signs in with the account token the receiver stored, using the user store URL and shop ID
	 * set by the earlier steps. It returns 0 on full success, or the server code. It also returns
	 * 130722 when the user country channel flag is false, 3018 for an unregistered device, and
	 * 130121 for no reply or an exception.
	 */
	protected int getSignIn() {
		SignInManager signInManager = InitializeManager.createSignInManager();
		int result;
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", AESUtil.getApiAccessToken()));
		params.add(new BasicNameValuePair("shopId", signInManager.getUserShopId()));
		params.add(new BasicNameValuePair("deviceId", mobileCodeManager.getModelName()));
		params.add(new BasicNameValuePair("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId()));
		params.add(new BasicNameValuePair("accessToken", signInManager.getSamsungAccountAccessToken()));
		
		String method_url = "member/method/signIn";

		try {
			Bundle returnBundle = SignInUp.responseSignIn(
					signInManager.getUserStoreUrl(), method_url, params);

			if (returnBundle == null) {
				Log.en(LOG_TAG, "SignIn failed. ReturnBundle is null");
				result = 130121;
			} else {
				Log.en(LOG_TAG, "SignIn succeed");
				int everglades_error_code = returnBundle
						.getInt("everglades_errorcode",
								-999);
				result = everglades_error_code;

				switch (result) {
				case 0: {
					signInManager.setSamsungUserId(returnBundle
							.getString("everglades_userId"));
					
					// A server success is turned into 130722 when this flag is false. That skips
					// device and push handling.
					if(!returnBundle.getBoolean("usercountrychannel")){
						result = 130722;  
						break;
					}

					boolean isRegisteredDevice = false;
					signInManager
							.setRegisteredDevice(returnBundle
									.getString("everglades_registered_device"));
					// The manager parses the string passed to setRegisteredDevice, and the boolean
					// is read back from it.
					isRegisteredDevice = signInManager.getRegisteredDevice();
					
					// 등록 기기 여부는 isRegisteredDevice 로 결정
					if (isRegisteredDevice) {
						signInManager
							.setSamsungUserId(returnBundle
								.getString("everglades_userId"));
								
						signInManager
								.setCachedDevice(returnBundle
										.getString("everglades_cached_device"));

						ArrayList<DeviceManagementInfo> registeredDeviceInfoList = new ArrayList<DeviceManagementInfo>();
						// Every entry is cast to DeviceManagementInfo and copied into a new list,
						// which then replaces the manager's list.
						ArrayList<Parcelable> infoList = returnBundle
								.getParcelableArrayList("everglades_registered_device_info");
						Iterator<Parcelable> info_itr = infoList.iterator();

						while (info_itr.hasNext()) {
							Parcelable info = (Parcelable) info_itr.next();
							DeviceManagementInfo dvmInfo = (DeviceManagementInfo) info;
							registeredDeviceInfoList.add(dvmInfo);
						}
						signInManager.setRegisteredDeviceInfoList(registeredDeviceInfoList);
					} else {
						// 미등록 기기로 처리해야함
						signInManager.setSamsungUserId(null);
						// For an unregistered device, the user id set above is cleared before 3018
						// is returned.
						result = 3018;
						break;
					}

					// Notifications are reset to off first. They come back on only if an entry
					// marked as the current device has pushYn "Y".
					settingPreferenceManager.setNotifyStatus(false);
					// Read back from the manager, so the loop sees the list stored just above.
					ArrayList<DeviceManagementInfo> registeredDeviceInfoList = signInManager.getRegisteredDeviceInfoList();
					for(DeviceManagementInfo dvmInfo: registeredDeviceInfoList){
						if(dvmInfo.currentDeviceYn.equalsIgnoreCase("Y") && (dvmInfo.pushYn != null)  &&
							dvmInfo.pushYn.equalsIgnoreCase("Y")){
							settingPreferenceManager.setNotifyStatus(true);
							Log.d(LOG_TAG, "push is true");
						}
					}
					Log.d(LOG_TAG, "push is " + settingPreferenceManager.getProviderStatus("content://samsunghub/getnotify/"));
												
					// The sign-up flag is set on the full-success path only, and it is written
					// only while still false.
					if(!settingPreferenceManager.getSignUpFinished()) {
						settingPreferenceManager.setSignUpFinished(true);							
					}
					
					break;
				}
				// An expired token is only logged. 3012 reaches the caller unchanged, so the
				// caller decides whether to fetch a new token.
				case 3012: {
					Log.en(LOG_TAG, "AccessToken expired");
					break;
				}
				default: {
					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			result = 130121;
		}
		return result;
	}
	
	/**
	 * Asks the member store endpoint for the user's own store URL and shop ID. It returns 0 for
	 * any non-null reply, because no error code is read. It returns 130121 for no reply or an
	 * exception.
	 */
	protected int getUserCountryChannel() {
		SignInManager signInManager = InitializeManager.createSignInManager();
		int result = 0;
		
		try{
			Bundle returnBundle = UserCountryChannel.responseUserCountryChannel(
											signInManager.getStoreUrl(),
		    	      								"member/store?",
		    	      								AESUtil.getApiAccessToken(),
		    	      								signInManager.getShopId(),
		    	      								signInManager.getSamsungAccountUserId());
			if (returnBundle == null) {
	    		Log.i(LOG_TAG, "UserCountryChannel failed");
	    		// When there is no reply, the account user id is cleared.
	    		signInManager.setSamsungUserId(null);
	    		result = 130121;
	    		
	    	} else {
	    		String userStoreUrl = "http://" + returnBundle.getString("userstoreurl");
	    		String userShopId = returnBundle.getString("usershopid");
	    		
	    		// Store URL 설정
	    		signInManager.setUserStoreUrl(userStoreUrl);
	    		if (userShopId != null && userShopId.length() > 0) {
	    			signInManager.setUserShopId(userShopId);
	    		}
			}
	    	  
		} catch (Exception e) {
			e.printStackTrace();
			
			result = 130121;
		}
		return result;
	}
	
	/**
	 * Returns false when the intent is null, has no from_where extra, or there is no network.
	 * Otherwise it sets mFrom, and a resulting -1 also returns false.
	 */
	protected boolean checkInitialState(Intent intent) {
    	boolean result = true;
    	
    	// Initial Value Test
    	if(intent == null || !intent.hasExtra("from_where") || !Utils.isNetworkAvailable(mContext)) {
    		Log.e(LOG_TAG, "FromWhere is not existed or network unavailable state");
    		result = false;
    	} else {
    		// Initial Value Test2 - Decrypted Data Checking
    		AES.getKey(this, intent.getIntExtra("intent_result_indexer", -1));
    		// Encoded only by senders that send the key index with it (the hubs); the app's own are plain.
    		mFrom = intent.hasExtra("intent_result_indexer") ? AES.DC(intent.getIntExtra("from_where", -1)) : intent.getIntExtra("from_where", -1);
    		
    		// This catches a from_where value that is -1, whether it was sent plain or decoded
    		// through AES.DC.
    		if(mFrom == -1) {
    			Log.e(LOG_TAG, "FromWhere is not a proper value. Service'll be finished");
    			result = false;
    		} 
    	}
    	return result;
    }
    
	/**
	 * Sets the code in the mobile code manager and saves it as the latest country code. It is
	 * called for the SIM code and for the server code, and the last call wins.
	 */
	@Override
	public void countryCodeCheckResult(String countryCode) {
		// Country Code 는 일단 설정
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

		mobileCodeManager.setCountryCode(countryCode);
		settingPreferenceManager.setLatestCountryCode(countryCode);
	}
}
