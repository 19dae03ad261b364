package com.sec.everglades.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.widget.EvergladesWidgetProvider;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class HomeActivity extends EvergladesActivity implements
		OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener,
		CountryCodeCheckListener, DialogInterface.OnCancelListener,
		DialogPopup.DialogListener {
	private final static String LOG_TAG = HomeActivity.class.getSimpleName();

	private String mStoredHubCoverVersion = "-1";
	private long mRequestRoutingAddress = -1;
	private long mRequestSignIn = -1;
	private long mRequestUserCountryChannel = -1;
	private long mRequestDisplay = -1;

	private volatile boolean mEvergladesBasicTaskFinsished = false;
	private volatile boolean mOSPServerTaskFinished = false;
	private volatile boolean mEvergladesSignInTaskFinished = false;

	private StoreDataNoticeInfo mNoticeInfo = null;

	private CountDownLatch mContentProviderIsReadySignal = null;
	private CountDownLatch mGetAccessTokenFinishSignal = null;

	private int mGetAccessTokenTryCount = 0;
	private boolean mPassedSignInProcess = false;

	@Override
	protected void parseResponseMetaData(Bundle bundle) {
		final SignInManager signInManager = InitializeManager
				.createSignInManager();
		final MobileCodeManager mobileCodeManager = InitializeManager
				.createMobileCodeManager();
		final ContentProviderManager contentProviderManager = InitializeManager
				.createContentProviderManager();
		final SettingPreferenceManager settingPreferenceManager = InitializeManager
				.createSettingPreferenceManager();
		final InstallManager installManager = InitializeManager
				.createInstallManager();
		final DebugManager debugManager = InitializeManager
				.createDebugManager();
		int resultCode = 130121;
		Bundle b;

		if (!bundle.isEmpty()) {
			if (bundle.getBoolean("com.sec.everglades.contentProvider.ready")) {
				Log.i(LOG_TAG, "ContentProvider is ready");
				if (mContentProviderIsReadySignal != null) {
					Log.i(LOG_TAG,
							"parseResponseMetaData, mContentProviderIsReadySignal count!!");
					Log.v("Profile",
							"parseResponseMetaData service ready mContentProviderIsReadySignal.countDown()");
					mContentProviderIsReadySignal.countDown();
				}
			} else {
				RequestMessage reqMessage = contentProviderManager.getRequestMessage(bundle);
				if (contentProviderManager.checkReqestId(reqMessage,
						mRequestRoutingAddress)) {
					Log.v("Profile", LOG_TAG + " mRequestRoutingAddress parse response start");

					if (!bundle.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "mRequestRoutingAddress, RSP_MSG_RESULT) == false");
						mEvergladesBasicTaskFinsished = true;
						mOSPServerTaskFinished = true;
						mEvergladesSignInTaskFinished = true;
						finishInitialize(130121);
					} else {
						b = (Bundle) ContentRepository
								.getData(mRequestRoutingAddress);
						if (b != null) {
							resultCode = b
									.getInt("everglades_errorcode");
							if (resultCode == 0) {
								if (b.containsKey("shopid")) {
									String shopId = b.getString("shopid");
									signInManager.setShopId(shopId);
									signInManager.setUserShopId(shopId);
								}
								if (b.containsKey("storeurl")) {
									String storeUrl = "http://"
											+ b.getString("storeurl")
													.toLowerCase();
									signInManager.setStoreUrl(storeUrl);
									signInManager.setUserStoreUrl(storeUrl);
								}
								if (b.containsKey("mcc")) {
									mobileCodeManager.setTransformedMCC(b
											.getString("mcc"));
								}

								if (b.containsKey("countrycode2digit")) {
									String countryCode2Digits = b
											.getString("countrycode2digit");

									if (countryCode2Digits.length() > 0) {
										String countryCode = mobileCodeManager
												.changeISO2To3Digits(countryCode2Digits);
										mobileCodeManager
												.setCountryCode(countryCode);
										settingPreferenceManager
												.setLatestCountryCode(countryCode);
									}
								}

								Log.v("Profile", "mRequestDisplay");
								mRequestDisplay = requestDisplay();
							} else {
								Log.i(LOG_TAG, "mRequestRoutingAddress, resultCode : " + resultCode);
								mEvergladesBasicTaskFinsished = true;
								mOSPServerTaskFinished = true;
								mEvergladesSignInTaskFinished = true;
								finishInitialize(resultCode);
								return;
							}
						} else {
							mEvergladesBasicTaskFinsished = true;
							mOSPServerTaskFinished = true;
							mEvergladesSignInTaskFinished = true;
							finishInitialize(130121);
						}
						Log.v("Profile", LOG_TAG + " mRequestRoutingAddress parse response end");
					}
				} else if (mRequestDisplay != -1
						&& contentProviderManager.checkReqestId(reqMessage,
								mRequestDisplay)) {
					Log.v("Profile", LOG_TAG + " mRequestDisplay parse response start");

					if (!bundle.getBoolean("response_msg")) {
						mEvergladesBasicTaskFinsished = true;
						mOSPServerTaskFinished = true;
						mEvergladesSignInTaskFinished = true;
						finishInitialize(130121);
					} else {
						b = (Bundle) ContentRepository.getData(mRequestDisplay);
						if (b != null) {
							resultCode = b
									.getInt("everglades_errorcode");
							if (resultCode == 0) {
								if (b.containsKey("shopLangCode")) {
									String serverLanguageCode = b.getString("shopLangCode");

									settingPreferenceManager.setLanguageCode(serverLanguageCode);
								}
								if (b.containsKey("current_servertime")) {
									String currentTime = b
											.getString("current_servertime");
									ConvertSystemTime.setServerTime(currentTime);

									if (!Utils.isEngMode()) {
										/* Internal Build Check */
										if (debugManager.isDebugEnabled()) {
											/* Expiration Check */
											if (!Utils.isValidTimeToAccessJson(
													debugManager.getExpirationDate(),
													currentTime)) {
												/**
												 * Clear Old Data!
												 */
												settingPreferenceManager
														.setCoverVersion(null);
												settingPreferenceManager
														.setAccessToken(null);
												settingPreferenceManager
														.setServiceList(null);
												settingPreferenceManager
														.setLatestCountryCode(null);
												settingPreferenceManager
														.setTransforemedCountryCode("");
												settingPreferenceManager
														.setFullCachedData(null);
												/**
												 * Finish
												 */
												mEvergladesBasicTaskFinsished = true;
												mOSPServerTaskFinished = true;
												mEvergladesSignInTaskFinished = true;
												finishInitialize(130618);
												return;
											}
										}
									}
								}
								if (b.containsKey("legacyDevice")) {
									String legacyDevice = b.getString("legacyDevice");
									if (legacyDevice != null && "Y".equalsIgnoreCase(legacyDevice)) {
										settingPreferenceManager.setLegacyModel(true);
										installManager
												.setHubPackageName(
														2,
														"com.samsung.videohub"
												);
									} else {
										settingPreferenceManager.setLegacyModel(true);
										installManager
												.setHubPackageName(
														2,
														"com.samsung.everglades.video"
												);
									}
								}

								if (b.containsKey("store_notice")) {
									mNoticeInfo = (StoreDataNoticeInfo) b
											.getParcelable("store_notice");
									Log.i(LOG_TAG, mNoticeInfo.toString());
								} else {
									Log.i(LOG_TAG, "HomeActivity, finishDisplay, notice is not exist");
								}

								if (b.containsKey("storeData")) {
									ArrayList<HubStoreDataInfo> hubStoreDataInfoList = b.getParcelableArrayList("storeData");
									signInManager.setHubStoreInfos(hubStoreDataInfoList);

									ArrayList<Integer> serviceList = new ArrayList<Integer>();
									ArrayList<String> servicePKList = new ArrayList<String>();
									for (HubStoreDataInfo hubStoreDataInfo : hubStoreDataInfoList) {
										if (hubStoreDataInfo.hubType != 0) {
											serviceList.add(hubStoreDataInfo.hubType);
											if (hubStoreDataInfo.hubPackageName != null && !hubStoreDataInfo.hubPackageName.isEmpty()) {
												servicePKList.add(hubStoreDataInfo.hubPackageName);
											}
											if (hubStoreDataInfo.hubType == 2) {
												// For Video, pass.
											} else {
												installManager.setHubPackageName(hubStoreDataInfo.hubType, hubStoreDataInfo.hubPackageName);
											}
										}
									}
									settingPreferenceManager.setServicePackageList(servicePKList);
									settingPreferenceManager.setServiceList(serviceList);

									settingPreferenceManager.setFinalDeterminedServiceList(serviceList, installManager.getInstalledPackageInfo());

									settingPreferenceManager.setLatestCountryCode(mobileCodeManager.getCountryCode());
								}

								if (mGetAccessTokenFinishSignal != null) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Log.i(LOG_TAG, "mGetAccessTokenFinishSignal.await();");
												mGetAccessTokenFinishSignal.await();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (Exception e) {
												e.printStackTrace();
											}

											mRequestSignIn = requestSignIn();
											Log.v("Profile", LOG_TAG + " mReqeustSignIn : " + mRequestSignIn);
										}
									}).start();

									Log.d("TRACKING_UPDATE", "Didn't have accessToken, so Foreground SignIn in HomeActivity, and UpdateCheck in IntentService");
									Intent intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
									intent.putExtra("intent_result_only_updatecheck", true);
									intent.putExtra("from_where", 1115);
									startService(intent);
									Log.v("TRACKING_UPDATE", "HomeActivity ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES 1 mFrom : 1115");
								}
								else if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountName().length() > 0 && signInManager.getSamsungAccountAccessToken() != null && signInManager.getSamsungAccountAccessToken().length() > 0) {
									Log.d("TRACKING_UPDATE", "Already knew accessToken, so SignIn in and UpdateCheck in IntentService");
									mEvergladesSignInTaskFinished = true;
									mPassedSignInProcess = true;

									Intent intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
									intent.putExtra("from_where", 1115);
									startService(intent);
									Log.v("TRACKING_UPDATE", "HomeActivity ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES 2 mFrom : 1115");
								} else {
									Log.d("TRACKING_UPDATE", "Didn't have any samsungaccount, only UpdateCheck in IntentService");
									mEvergladesSignInTaskFinished = true;

									Intent intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
									intent.putExtra("intent_result_only_updatecheck", true);
									intent.putExtra("from_where", 1115);
									startService(intent);
									Log.v("TRACKING_UPDATE", "HomeActivity ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES 3 mFrom : 1115");
								}

								if (b.containsKey("hubcoverversion")) {
									mStoredHubCoverVersion = b
											.getString("hubcoverversion");
								}

								Log.i("Profile", "mStoredHubCoverVersion : " + mStoredHubCoverVersion);
								Log.i("Profile", "mSettingPreferenceManager.getCoverVersion() : " + settingPreferenceManager.getCoverVersion());

								if (mStoredHubCoverVersion
										.equals(settingPreferenceManager
												.getCoverVersion())
										&& !installManager
												.isPackageChanged()) {
									mEvergladesBasicTaskFinsished = true;
									Log.v("Profile", LOG_TAG + " mRequestDisplay parse response end");

									finishInitialize(resultCode);
								} else {
									Log.i("Profile", "HomeActivity, finishCountryCheck, hubCoverVersion is not latest version");
									settingPreferenceManager.setMainCacheUpdateTime(System.currentTimeMillis());

									final Bundle tempD = b;

									new Thread(new Runnable() {
										@Override
										public void run() {
											InstallManager.getInstance(mContext)
													.updateIsPackageChanged(false);
											setMetaUpdate(tempD, false);
										}
									}).start();

									Log.v("Profile", LOG_TAG + " mRequestDisplay parse response end");

									// update widget
									Log.v("Profile", "mRequestDisplay");
									Intent intent = new Intent(mContext, EvergladesWidgetProvider.class);
									intent.setAction("com.sec.everglades.action.widget.UPDATE");

									sendBroadcast(intent);
								}
							} else {
								Log.i(LOG_TAG, "mRequestDisplay, resultCode : " + resultCode);
								mEvergladesBasicTaskFinsished = true;
								mOSPServerTaskFinished = true;
								mEvergladesSignInTaskFinished = true;
								finishInitialize(resultCode);
							}
						} else {
							mEvergladesBasicTaskFinsished = true;
							mOSPServerTaskFinished = true;
							mEvergladesSignInTaskFinished = true;
							finishInitialize(130121);
						}
					}
				} else if (mRequestSignIn != -1
						&& contentProviderManager.checkReqestId(reqMessage,
								mRequestSignIn)) {
					Log.v("Profile", LOG_TAG + " mReqeustSignIn parse response start");
					if (!bundle.getBoolean("response_msg")) {
						signInManager.setSamsungUserId(null);
					} else {
						b = (Bundle) ContentRepository.getData(mRequestSignIn);
						if (b != null) {
							resultCode = b.getInt(
									"everglades_errorcode", -999);
							switch (resultCode) {
							case 0:

								signInManager.setSamsungUserId(b
										.getString("everglades_userId"));

								/**
								 * device list
								 */
								signInManager.setRegisteredDevice(b.getString("everglades_registered_device"));
								signInManager.setCachedDevice(b.getString("everglades_cached_device"));

								ArrayList<DeviceManagementInfo> tempDeviceInfoList = new ArrayList<DeviceManagementInfo>();
								ArrayList<Parcelable> tempPLDeviceInfoList = b.getParcelableArrayList("everglades_registered_device_info");
								for(Parcelable pl : tempPLDeviceInfoList) {
									DeviceManagementInfo pl_casted = (DeviceManagementInfo)pl;
									tempDeviceInfoList.add(pl_casted);
								}
								signInManager.setRegisteredDeviceInfoList(tempDeviceInfoList);

								settingPreferenceManager.setNotifyStatus(false);
								ArrayList<DeviceManagementInfo> dvmInfoList = signInManager.getRegisteredDeviceInfoList();
								for(DeviceManagementInfo dvmInfo : dvmInfoList) {
									if( dvmInfo.currentDeviceYn.equalsIgnoreCase("Y")) {
										if( dvmInfo.pushYn == null ) {
										} else {
											if(dvmInfo.pushYn.equalsIgnoreCase("Y")) {
												settingPreferenceManager.setNotifyStatus(true);
											}
										}
									}
								}

								Log.d(LOG_TAG, "push is " + settingPreferenceManager.getProviderStatus("content://samsunghub/getnotify/"));

								if (!settingPreferenceManager.getSignUpFinished()) {
									settingPreferenceManager.setSignUpFinished(true);
								}

								if (!b.getBoolean("usercountrychannel")) {
									Log.v("Profile", LOG_TAG + " mRequestUserCountryChannel");

									mRequestUserCountryChannel = requestUserCountryChannel();
									return;
								}

								addSignInNoticePopup();

								break;
							case 3012:
								Log.e(LOG_TAG, "AccessToken expired");

								if(mGetAccessTokenTryCount++ < 1) {
									addV02Filter();

									mGetAccessTokenFinishSignal = new CountDownLatch(1);

									Intent getAccessToken = signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken());
									sendBroadcast(getAccessToken);

									if (mGetAccessTokenFinishSignal != null) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													Log.i(LOG_TAG, "mGetAccessTokenFinishSignal.await();");
													mGetAccessTokenFinishSignal.await();
												} catch (InterruptedException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}

												Log.v("Profile", LOG_TAG + " mReqeustSignIn");
												mRequestSignIn = requestSignIn();
											}
										}).start();
									}

									return; //Do not finish initialize here.
								}
								signInManager.setSamsungUserId(null);
								break;
							default:
								signInManager.setSamsungUserId(null);
								break;
							}
						}
					}
					Log.i(LOG_TAG, "mReqeustSignIn, resultCode : " + resultCode);
					Log.v("Profile", LOG_TAG + " mReqeustSignIn parse response end");
					mEvergladesSignInTaskFinished = true;
					finishInitialize(0);
				} else if (mRequestUserCountryChannel != -1
						&& contentProviderManager.checkReqestId(reqMessage,
								mRequestUserCountryChannel)) {
					Log.v("Profile", LOG_TAG + " mRequestUserCountryChannel parse response start");
					if (!bundle.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "Failed to userCountryChannel url");
						signInManager.setSamsungUserId(null);
					} else {
						b = (Bundle) ContentRepository
								.getData(mRequestUserCountryChannel);
						if (b != null) {
							resultCode = b.getInt(
									"everglades_errorcode", -999);

							if (resultCode == 0) {
								if (b.containsKey("usershopid")) {

									String userShopId = b.getString("usershopid");

									if (userShopId != null
											&& userShopId.length() > 0) {
										signInManager.setUserShopId(userShopId);
									}
								}
								if (b.containsKey("userstoreurl")) {
									String userStoreUrl = "http://"
											+ b.getString("userstoreurl")
													.toLowerCase();
									signInManager.setUserStoreUrl(userStoreUrl);
								}

								mRequestSignIn = requestSignIn();
								Log.v("Profile", LOG_TAG + " mRequestSignIn : " + mRequestSignIn);
								return;
							} else {
								signInManager.setSamsungUserId(null);
							}
						}
					}
					Log.v("Profile", LOG_TAG + " mRequestUserCountryChannel parse response end");
					mEvergladesSignInTaskFinished = true;
					finishInitialize(0);

				}
			}

		}
	}
}
