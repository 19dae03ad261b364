/*
 * Refreshes stream stories in the background whenever this receiver gets a broadcast. Each call
 * first passes a five-second re-entrance gate, a debug-flag read from external storage and a
 * network check. It then chains two AsyncTasks. CheckCountryCodeTask resolves the country code,
 * the store URL and the shop id, loads the store display data and initializes PackageUtil. Only
 * after that does it start SStreamDataTask, which fetches the story list (or parses a local sample
 * file in debug mode) and passes it to the shared StoryItemManager. The static fields are shared
 * across receiver instances, while mContext and mDebug are per instance and are read by both
 * tasks.
 */
package com.sec.everglades.sstream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.SStreamInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.CountryChannel;
import com.sec.everglades.response.Display;
import com.sec.everglades.response.SStream;
import com.sec.everglades.response.jsonparser.SStreamParser;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SStreamReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = SStreamReceiver.class.getSimpleName();

	/**
	 * Static so the manager obtained on the first broadcast is reused by later receiver instances;
	 * it is set lazily in onReceive.
	 */
	private static StoryItemManager mStoryManager = null;

	/**
	 * Time in milliseconds of the last onReceive call. Starting at 0 makes the first difference
	 * the whole epoch time, so the first call is never seen as re-entrance.
	 */
	private static long mLastAccess = 0L;

	/**
	 * Set only after the null and network checks pass; both inner tasks read it on worker and UI
	 * threads.
	 */
	private Context mContext = null;
	/**
	 * Decides whether SStreamDataTask reads the sample file instead of the server; nothing in this
	 * class sets it back to false.
	 */
	private boolean mDebug = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The gate updates mLastAccess even when it rejects a call, so a steady stream of
		// broadcasts less than five seconds apart keeps being skipped.
		if (checkReenteranceTemoprally()) {
			Log.v(LOG_TAG, "Skip to update due to re-entrance!");
			return;
		} else {
			Log.v("Profile", LOG_TAG + "Intent received st: " + intent);
			if (context == null) {
				Log.e(LOG_TAG, "null context");
				return;
			}

			getDebugSetting();

			// Runs even in debug mode, so without a network the sample file is not used either.
			if (!checkNetworkStatus(context)) {
				Log.d(LOG_TAG, "No available network");
				return;
			}

			mContext = context;

			if (mStoryManager == null) {
				mStoryManager = StoryItemManager.getInstance(context);
			}

			// The stream task is created but not started here; handing it to the country task as
			// its only parameter makes the two network phases strictly sequential.
			CheckCountryCodeTask countryCheckTask = new CheckCountryCodeTask();
			SStreamDataTask sstreamTask = new SStreamDataTask();

			countryCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sstreamTask);
		}
	}

	/**
	 * Treats the network as usable whenever an active network exists and reports itself available;
	 * nothing more is probed.
	 */
	private boolean checkNetworkStatus(Context context) {
		boolean networkStatus = true;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conn.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable()) {
			// 네트워크 에러
			Log.e(LOG_TAG, ", Network unavailable state");
			networkStatus = false;
		}
		return networkStatus;
	}

	private String getLastestCountryCode() {
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		return settingPreferenceManager.getLatestCountryCode();
	}

	/**
	 * The result list carries the store URL at index 0 and the shop id at index 1; null means
	 * failure and stops the chain.
	 */
	private class CheckCountryCodeTask extends AsyncTask<SStreamDataTask, Integer, ArrayList<String>> implements
			CountryCodeCheckListener {
		/**
		 * mOldCountryCode is a snapshot taken before any update; mCountryCode holds the last value
		 * passed to countryCodeCheckResult and may be null.
		 */
		private String mOldCountryCode = null;
		private String mCountryCode = null;

		private SStreamDataTask mSStreamTask = null;

		@Override
		protected ArrayList<String> doInBackground(SStreamDataTask... params) {
			ArrayList<String> routingServerInfo = null;

			// Any count other than one returns null, so onPostExecute logs a failure and starts
			// nothing.
			if (params.length != 1) {
				Log.d(LOG_TAG, "Invalid parameters in CheckCountryCodeTask");
			} else {
				mSStreamTask = params[0];
				// Must be read before checkCountryCode, because that call can overwrite the stored
				// latest code through countryCodeCheckResult.
				mOldCountryCode = getLastestCountryCode();

				routingServerInfo = checkCountryCode(mContext);

				if (routingServerInfo != null && routingServerInfo.size() > 1) {
					ArrayList<HubStoreDataInfo> hubStoreDataInfoList = getDisplay(routingServerInfo.get(0),
							routingServerInfo.get(1));

					// An empty or failed display response turns the whole result into null, so no
					// stream fetch happens without store data.
					if (hubStoreDataInfoList == null || hubStoreDataInfoList.isEmpty()) {
						routingServerInfo = null;
					} else {
						PackageUtil.init(mContext, hubStoreDataInfoList);
					}
				}
			}

			return routingServerInfo;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(ArrayList<String> routingServerInfo) {
			if (routingServerInfo == null) {
				Log.d(LOG_TAG, "Fail to get routing server information!");
				return;
			} else {
				// Runs on the UI thread after doInBackground has set both country fields.
				boolean countryChanged = isCountryChanged();
				if (routingServerInfo.size() > 1) {
					// The flag is passed as a String because the task takes String parameters;
					// SStreamDataTask turns it back into a boolean with Boolean.valueOf.
					mSStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, routingServerInfo.get(0),
							routingServerInfo.get(1), String.valueOf(countryChanged));
				}
			}
		}

		/**
		 * Persists the code only when it is non-null but always records it in mCountryCode, so a
		 * null result never counts as a country change.
		 */
		@Override
		public void countryCodeCheckResult(String countryCode) {

			MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
			SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

			Log.i(LOG_TAG, "CountryCodeCheckActivity, countryCodeCheckResult, countryCode : " + countryCode);

			if (countryCode != null) {
				mobileCodeManager.setCountryCode(countryCode);
				settingPreferenceManager.setLatestCountryCode(countryCode);
			}
			mCountryCode = countryCode;
		}

		/**
		 * A non-empty SIM country code is recorded first; routing resolution runs either way.
		 * Returns null unless at least two entries come back.
		 */
		private ArrayList<String> checkCountryCode(Context context) {
			MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

			String countryCode = mobileCodeManager.getCountryCode();

			if (countryCode != null && countryCode.length() > 0) {
				Log.d(LOG_TAG, "Sim is insered. SimCountryCode : " + countryCode);
				countryCodeCheckResult(countryCode);
			} else {
				Log.d(LOG_TAG, "Sim is not existed. CountryCode : " + null);
			}

			ArrayList<String> routingSeverInfo = getRoutingServerInfo();
			if (routingSeverInfo == null || routingSeverInfo.size() <= 1) {
				return null;
			} else {
				return routingSeverInfo;
			}
		}

		/**
		 * Utils compares the cached routing data with the current country, MCC, MNC and CSC. A
		 * non-empty result is returned without any request, and the routing server is queried only
		 * when that list is empty.
		 */
		private ArrayList<String> getRoutingServerInfo() {

			SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
			MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
			DebugManager debugManager = InitializeManager.createDebugManager();

			FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();
			ArrayList<String> checkResult = Utils.checkCachedDataAndCurrentRoutingInfo(fullCachedDataInfo,
					mobileCodeManager.getCountryCode(), mobileCodeManager.getMCC(), mobileCodeManager.getMNC(),
					mobileCodeManager.getCSC());

			if (checkResult.isEmpty()) {
				try {
					// The routing server URL can be overridden through the debug manager key
					// routingServerUrl.
					Bundle returnBundle = CountryChannel.responseChannel(debugManager.get("routingServerUrl",
							"http://routing.server.example/"), "common/store?",
							mobileCodeManager.getModelName(), mobileCodeManager.getCountryCode(),
							mobileCodeManager.getMCC(), mobileCodeManager.getMNC(), mobileCodeManager.getCSC());

					if (returnBundle == null) {
						return null;
					}

					// A missing error code defaults to -1 and fails like any non-zero code.
					int resultCode = returnBundle.getInt("everglades_errorcode", -1);

					if (resultCode != 0) {
						return null;
					} else {
						// A missing storeurl throws a NullPointerException here, which the catch
						// below turns into a null result.
						checkResult.add("http://" + returnBundle.getString("storeurl").toLowerCase());
						checkResult.add(returnBundle.getString("shopid"));

						mobileCodeManager.setTransformedMCC(returnBundle.getString("mcc"));

						// The server's two-letter code is converted to three letters and recorded,
						// so it replaces any SIM code recorded earlier when isCountryChanged runs.
						String countryCode2Digits = returnBundle.getString("countrycode2digit");
						String countryCode = mobileCodeManager.changeISO2To3Digits(countryCode2Digits);
						countryCodeCheckResult(countryCode);

					}
				} catch (Exception e) {
					e.printStackTrace();
					checkResult = null;
				}
			}

			return checkResult;
		}

		/**
		 * For example, with an old code of KOR, a new code of USA gives true, while a new code of
		 * null or KOR gives false.
		 */
		private boolean isCountryChanged() {
			boolean countryChanged = false;
			if (mCountryCode != null && !(mCountryCode.equals(mOldCountryCode))) {
				countryChanged = true;
			}

			return countryChanged;
		}

		protected ArrayList<HubStoreDataInfo> getDisplay(String url, String shopId) {
			ArrayList<HubStoreDataInfo> hubStoreDataInfolist = null;
			MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

			try {
				Bundle returnBundle = Display.responseDisplay(url, "main/display?", shopId,
						mobileCodeManager.getModelName(), mobileCodeManager.getCSC(), "N");
				if (returnBundle != null) {
					// The non-zero default makes a response without an error code count as
					// failure; exceptions also leave the list null.
					int getCodeForDisplay = returnBundle.getInt("everglades_errorcode", 130121);
					if (getCodeForDisplay == 0) {
						hubStoreDataInfolist = returnBundle.getParcelableArrayList("storeData");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return hubStoreDataInfolist;
		}
	}

	private class SStreamDataTask extends AsyncTask<String, Integer, Bundle> {

		@Override
		protected Bundle doInBackground(String... params) {
			Bundle sstreamBundle = null;
			if (params.length != 3) {
				Log.d(LOG_TAG, "Invalid parameters in SStreamDataTask");
			} else {
				String routingServerUrl = params[0];
				String routingServerShopId = params[1];
				boolean countryChanged = Boolean.valueOf(params[2]);
				// Clears the cache file and the in-memory stories before fetching, so stories from
				// the old country are gone even if the fetch fails.
				if (countryChanged) {
					//새로운 국가코드이면 데이터 모두 삭제 하도록 함
					mStoryManager.clearCacheFile();
					if (mStoryManager.size() > 0) {
						mStoryManager.clearAll();
					}
				}

				MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

				try {
					// In debug mode the server error-code check is skipped and the parsed sample
					// bundle is used as it is.
					if (mDebug) {
						String responStr = getSampleData(mContext);
						sstreamBundle = SStreamParser.responseSStream(responStr);

					} else {
						sstreamBundle = SStream.responseSStream(routingServerUrl, "main/sstream?", AESUtil.getApiAccessToken(),
								routingServerShopId, mobileCodeManager.getModelName(), mobileCodeManager.getModelRealName(),
								mobileCodeManager.getCSC(), "11111");
						if (sstreamBundle != null) {
							// Bundle.getInt without a default returns 0 for a missing key, so a
							// bundle with no error code is accepted.
							int errorCodeFromServer = sstreamBundle.getInt("everglades_errorcode");
							if (errorCodeFromServer != 0) {
								Log.v(LOG_TAG, "Fail to get SStream data..." + errorCodeFromServer);
								sstreamBundle = null;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return sstreamBundle;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Bundle sstreamBundle) {
			//이전 데이터 삭제
			mStoryManager.deleteAllServiceStories(mContext);

			if (sstreamBundle != null) {
				ArrayList<SStreamInfo> storyList = sstreamBundle.getParcelableArrayList("sstreamListData");

				if (storyList != null) {
					mStoryManager.setStories(storyList);
					// The cache file is written only when updateStories reports a change.
					boolean isUpdated = mStoryManager.updateStories(mContext);
					if (isUpdated) {
						mStoryManager.flushToCacheFile();
					}
				}
			}
		}
	}

	// 디버그용 샘플 데이터를 외부 저장소의 data.json 에서 읽어옴
	public String getSampleData(Context context) {

		// Lines are joined without separators. A missing file leaves this empty, and that empty
		// string is then given to the parser.
		String jsonString = "";
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			// File joins the leading-slash child onto the storage root, giving data.json directly
			// under it.
			File sampleDataFile = new File(sdcardPath, "/data.json");
			fis = new FileInputStream(sampleDataFile);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			String line = null;
			while ((line = br.readLine()) != null) {
				Log.v("Profile", LOG_TAG + line);
				jsonString += line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonString;
	}

	// 마지막 호출 후 5초 이내 재호출이면 true
	private boolean checkReenteranceTemoprally() {
		long currentTime = System.currentTimeMillis();
		long oldTime = mLastAccess;
		mLastAccess = currentTime;

		// The bound is inclusive: calls at 1000 and 6000 ms differ by 5000 and the second is
		// skipped, while one at 6001 ms proceeds.
		boolean reentrance = (currentTime - oldTime) <= 5000 ? true : false;

		return reentrance;
	}

	// 외부 저장소의 shstream.ini 에 debug=true 가 있으면 디버그 모드로 설정
	public void getDebugSetting() {
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			String[] result = null;
			File settingFile = new File(sdcardPath, "/shstream.ini");

			fis = new FileInputStream(settingFile);
			isr = new InputStreamReader(fis);

			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// The key test ignores case, but the value must be exactly true after splitting on
				// "=". DEBUG=true matches; debug = true splits into "debug " and " true" and
				// fails; debug=true=x gives three parts and is ignored.
				if (line.toLowerCase().contains("debug")) {
					result = line.split("=");
					if (result.length == 2) {
						if ((result[1] != null) && "true".equals(result[1])) {
							mDebug = true;
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
