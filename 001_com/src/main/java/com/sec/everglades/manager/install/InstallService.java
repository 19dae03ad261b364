/*
 * Runs one update-and-install pass for each intent that carries a package description, on the
 * IntentService worker thread. It first makes sure a country URL is known, then asks the server
 * whether that package has an update. If so, it downloads the APK into a file, resuming from any
 * bytes already there, and asks for it to be installed. Progress and outcome go out as local
 * broadcasts. A local receiver links the two sides: a stop broadcast sets a flag the download loop
 * checks, and an install response is rebroadcast and counts down a latch that onHandleIntent waits
 * on. Each finishService call is preceded by a countDown, so its wait returns at once.
 */
package com.sec.everglades.manager.install;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.main.ServiceLocator;
import com.sec.everglades.manager.settings.DownloadSettings;
import com.sec.everglades.network.AppsApiClient;
import com.sec.msc.android.common.log.Logger;
import com.sec.msc.android.common.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InstallService extends IntentService {

	private static final String TAG = InstallService.class.getSimpleName();
	
	/**
	 * Incremented once per handled intent and passed to the server requests; the log shows the
	 * value before the increment, and the requests use the incremented one.
	 */
	private int transactionId = 0;
	/**
	 * Volatile because the receiver sets it on the main thread while the download loop reads it on
	 * the worker thread.
	 */
	private volatile boolean stopRequested = false;

	private LocalBroadcastManager localBroadcastManager = null;
	/**
	 * Replaced with a fresh single-count latch for each intent.
	 */
	private volatile CountDownLatch installFinishedLatch = null;

	public InstallService() {
		// The tag also names the IntentService worker thread.
		super(TAG);
	}

	/**
	 * Blocks until the latch is released, then broadcasts the given action with count -1.
	 */
	private void finishService(String action, int hubType) {
		try {
			Logger.debug(TAG, "serviceFinish, mInstallProcessFinishSignal.await()");
			installFinishedLatch.await();
			Logger.debug(TAG, "serviceFinish, After mInstallProcessFinishSignal.await()");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		sendInstallEvent(action, hubType, -1);
	}

	/**
	 * The count extra carries a download percentage for download_status and -1 for every other
	 * event.
	 */
	private void sendInstallEvent(String event, int hubType, int count) {
		Intent intent = new Intent();
		intent.setAction(event);
		intent.putExtra("hubType", hubType);
		intent.putExtra("count", count);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Returns true when the file afterwards holds the whole APK, either because it was already at
	 * least apkSize long or because it was filled up within the tolerance below. Test settings may
	 * replace both the directory and the URL; by default the file is the cache directory plus
	 * fileName plus ".apk".
	 */
	private boolean downloadApk(String fileName, String downloadUrl, long apkSize, int hubType) {
		DownloadSettings sysSettings = ServiceLocator.getDownloadSettings();
		InstallEventSender eventSender = ServiceLocator.getInstallManager();
		com.sec.msc.android.common.config.AppConfig appSettings = ServiceLocator.getAppSettings();
		Logger.info(TAG, "packageName : " + fileName + ", downloadUrl : " + downloadUrl);

		InputStream in = null;
		RandomAccessFile outStream = null;
		File file = null;
		boolean completed = false;
		try {
			long fileSize = 0;
			String testFile = fileName + ".apk";
			String testPath = sysSettings.getValue("downloadmode_test_path", getCacheDir().getPath());
			String testUrl = sysSettings.getValue("downloadmode_test_url", downloadUrl);

			File directory = new File(testPath);
			if (directory.exists() == false) {
				Logger.debug(TAG, "folder.exists() == false");
				directory.mkdir();
			}

			file = new File(directory, testFile);
			if (file.exists() == false) {
				Logger.debug(TAG, "file.exists() == false");
				file.createNewFile();
			}

			// The file is opened read-write and positioned at its end, so new bytes are appended
			// to any partial file from an earlier attempt; fileSize is that existing length.
			outStream = new RandomAccessFile(file.getAbsolutePath(), "rw");
			fileSize = outStream.length();

			outStream.seek(fileSize);

			Logger.debug(TAG, "contentSize : " + String.valueOf(apkSize));
			Logger.debug(TAG, "fileSize : " + String.valueOf(fileSize));

			if (Boolean.parseBoolean("downloadmode_test_installation_flag") == true) {
				// The file is left unchanged; only the streams are closed and the download state reset
				return true;
			} else if (apkSize > fileSize) {

				URL url = new URL(testUrl);
				URLConnection conn = null;
				// A direct connection bypasses any system proxy.
				if (appSettings.useDirectConnection()) {
					conn = url.openConnection(Proxy.NO_PROXY);
				} else {
					conn = url.openConnection();
				}

				// Resume from the bytes already stored in the file
				conn.setRequestProperty("Range", "bytes=" + String.valueOf(fileSize) + "-");
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.connect();
				conn.getContentLength();

				in = conn.getInputStream();
				byte buf[] = new byte[1024];

				int readBytes = 0;
				int progressValue = 0;
				long downloadSize = 0;
				eventSender.setDownloadingHubType(hubType);
				// The stop flag is checked after each read, so a chunk that is read just as a stop
				// arrives is never written.
				while ((readBytes = in.read(buf)) != -1 && stopRequested == false) {
					outStream.write(buf, 0, readBytes);
					downloadSize += readBytes;
					// The percentage counts only the bytes fetched in this session against the
					// full size, and progressValue rises by at most one per chunk. For example,
					// with apkSize 2048, a first 1024-byte chunk gives length 50 but reports only
					// 1.
					int length = (int) ((downloadSize / (double) apkSize) * 100);
					if (length > progressValue) {
						progressValue++;
						sendInstallEvent("download_status", hubType, progressValue);
					}
				}
				// A size within one buffer of the expected size counts as complete
				if (stopRequested == false
						&& fileSize + downloadSize > apkSize - 1024
						&& fileSize + downloadSize < apkSize + 1024) {
					// With apkSize 5000, any total from 3977 to 6023 bytes counts as done.
					completed = true;
					Logger.debug(TAG, "Download completed!!");
				} else {
					completed = false;
					// A stopped or mis-sized download is deleted, so the next attempt starts from
					// zero instead of resuming.
					if (file.exists()) {
						file.delete();
					}
					Logger.debug(TAG, "Download stopped!!");
				}
			} else {
				// A file that is already at least apkSize long counts as complete without any
				// network access.
				completed = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.error(TAG, "During downloading apks, FileNotFountException occured.");
			completed = false;
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(TAG, "During downloading apks, IOException occured.");
			completed = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared on every exit, including the early return, so the downloading hub type is
			// always reset.
			eventSender.setDownloadingHubType(-1);
			if (completed) {
				// The file is made readable by all users, not only its owner, before its path is
				// handed to installApk.
				file.setReadable(true, false);
			}
		}
		return completed;
	}

	/**
	 * Registered afresh for each intent in onHandleIntent; it acts only on stop requests and
	 * install responses.
	 */
	protected BroadcastReceiver installReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("download_stop".equals(intent.getAction())) {
					stopRequested = true;
				} else if ("install_response".equals(intent.getAction())) {
					Logger.debug(TAG, "mReceiver, LOCAL_ACTION_INSTALL_RESPONSE");
					int state = intent.getIntExtra("returnCode", -1);
					// Only 1 counts as success; any other value, including a missing extra read as
					// -1, becomes install_failed.
					if (state == 1) { // Success
						intent.setAction("install_complete");
					} else { // Failed or etc error
						intent.setAction("install_failed");
					}

					// The same intent goes out again with its extras kept, and the countDown then
					// releases onHandleIntent, which waits after installApk.
					localBroadcastManager.sendBroadcast(intent);
					installFinishedLatch.countDown();
				}
			}
		}
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		InstallEventSender eventSender = ServiceLocator.getInstallManager();
		DownloadSettings sysSettings = ServiceLocator.getDownloadSettings();

		IntentFilter f = new IntentFilter();
		f.addAction("download_stop");
		f.addAction("install_response");
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Unregistering first keeps the receiver registered once, even though every intent
		// registers it again.
		localBroadcastManager.unregisterReceiver(installReceiver);
		localBroadcastManager.registerReceiver(installReceiver, f);

		installFinishedLatch = new CountDownLatch(1);
		stopRequested = false;
		Logger.info(TAG, "mTransectionId : " + transactionId ++);
		// A missing or null package description ends at once with install_failed and hubType -1.
		if (intent != null && intent.hasExtra("packageInfo")) {
			InstalledPackageInfo packageInfo = intent.getParcelableExtra("packageInfo");

			if (packageInfo == null) {
				installFinishedLatch.countDown();
				finishService("install_failed", -1);
				return;
			}

			// The country URL is kept by eventSender and is requested with code 2300 only while it
			// is empty; error code "0" stores it, and any other reply fails the install.
			String countryUrl = eventSender.getCountryUrl();
			if (countryUrl == null || countryUrl.length() <= 0) {
				Bundle receiveBundle = null;
				try {
					receiveBundle = AppsApiClient.requestCountryCheck("https://apps.example/ods.as",
							eventSender.getRequestHeader(),
							CommonUtils.getClientInfo(this),
							transactionId,
							eventSender.buildRequest("2300", null));
				} catch (Exception e) {
					e.printStackTrace();
					installFinishedLatch.countDown();
					finishService("install_failed", packageInfo.hubType);
					return;
				}

				if (receiveBundle.containsKey("samsungapps_errorcode")) {
					if ("0".equals(receiveBundle.getString("samsungapps_errorcode"))) {
						eventSender.setCountryUrl(receiveBundle.getString("samsungapps_countryurl"));
					} else {
						installFinishedLatch.countDown();
						finishService("install_failed", packageInfo.hubType);
						return;
					}
				} else {
					installFinishedLatch.countDown();
					finishService("install_failed", packageInfo.hubType);
					return;
				}
			}

			Bundle receiveBundle = null;
			try {
				// The update check sends code 2346 with a list holding only this package.
				ArrayList<InstalledPackageInfo> packageList = new ArrayList<InstalledPackageInfo>();
				packageList.add(packageInfo);

				receiveBundle = AppsApiClient.requestUpdateCheck(eventSender.getCountryUrl(),
						eventSender.getRequestHeader(),
						CommonUtils.getClientInfo(this),
						transactionId,
						eventSender.buildRequest("2346", packageList));
			} catch (Exception e) {
				e.printStackTrace();
				installFinishedLatch.countDown();
				finishService("install_failed", packageInfo.hubType);
				return;
			}

			if (receiveBundle.containsKey("samsungapps_errorcode")) {
				if ("0".equals(receiveBundle.getString("samsungapps_errorcode"))) {
					if (receiveBundle.containsKey("samsungapps_update_information")) {
						ArrayList<InstalledPackageInfo> aList = receiveBundle.getParcelableArrayList("samsungapps_update_information");
						// Each returned entry updates the stored package state, and the entry for
						// this hubType is then read back, so info holds the merged server data.
						for (InstalledPackageInfo info : aList) {
							eventSender.updatePackageInfo(info.packageName, info.updateStatus, info.downloadUrl, info.contentSize, info.version);
						}


						InstalledPackageInfo info = eventSender.getPackageInfo(packageInfo.hubType);
						// In forced test mode, settings may change the file name, and the
						// installation flag skips the download and installs whatever file is
						// already at the test path.
						boolean forceUpdate = Boolean.parseBoolean(sysSettings.getValue("downloadmode_test_flag", "false"));
						if (forceUpdate == true) {
							Logger.debug(TAG, "Forced to update");
							String fileName = sysSettings.getValue("downloadmode_test_file", info.packageName);

							boolean result = Boolean.parseBoolean(sysSettings.getValue("downloadmode_test_installation_flag", "false")) == true ?
									true : downloadApk(fileName, info.downloadUrl, info.contentSize, info.hubType);
							if (result) {
								Logger.debug(TAG, "DownloadProcess Test done!!!");
								sendInstallEvent("start_installing", info.hubType, -1);
								// The path is rebuilt from the same setting and default that
								// downloadApk used.
								eventSender.installApk(sysSettings.getValue("downloadmode_test_path", getCacheDir().getPath()) + "/" + fileName + ".apk");
								try {
									Logger.debug(TAG, "mInstallProcessFinishSignal.await()");
									// This branch waits with no time limit for the install
									// response.
									installFinishedLatch.await();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								installFinishedLatch.countDown();
								finishService("install_failed", info.hubType);
							}
						} else if (info.updateStatus == 1) {
							boolean result = downloadApk(info.packageName, info.downloadUrl, info.contentSize, info.hubType);
							if (result) {
								Logger.debug(TAG, "DownloadProcess done!!!");
								sendInstallEvent("start_installing", info.hubType, -1);
								// This matches the default location where downloadApk wrote the
								// file.
								eventSender.installApk(getCacheDir() + "/" + info.packageName + ".apk");
								try {
									Logger.debug(TAG, "onHandleIntent, mInstallProcessFinishSignal.await()");
									// Returns after at most 10 seconds, whether or not the install
									// response has arrived.
									installFinishedLatch.await(10, TimeUnit.SECONDS);
									Logger.debug(TAG, "onHandleIntent, After mInstallProcessFinishSignal.await()");
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								installFinishedLatch.countDown();
								finishService("install_failed", info.hubType);
							}
						} else { // Update not necessary
							installFinishedLatch.countDown();
							finishService("update_stop", info.hubType);
						}
					} else {
						installFinishedLatch.countDown();
						finishService("install_failed", packageInfo.hubType);
					}
				} else {
					installFinishedLatch.countDown();
					finishService("install_failed", packageInfo.hubType);
				}
			} else {
				installFinishedLatch.countDown();
				finishService("install_failed", packageInfo.hubType);
			}
		} else {
			installFinishedLatch.countDown();
			finishService("install_failed", -1);
		}
	}
}
