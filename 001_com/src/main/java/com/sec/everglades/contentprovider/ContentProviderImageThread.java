/*
 * Fetches, or finds in the cache, the images registered for one request id on a background thread
 * and reports progress to a Handler. The constructor queues the URIs stored in ContentRepository
 * for that id. start runs the worker, which takes URLs until the queue yields null, re-queues
 * failed downloads and normally ends with one finish message carrying SUCCESS or CANCELED. cancel
 * clears the running flag and the queue, and the worker checks that flag after each step.
 */
package com.sec.everglades.contentprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.UrlQueueData;

import java.io.IOException;
import java.util.ArrayList;

public class ContentProviderImageThread {

	private static final String LOG_TAG = ContentProviderImageThread.class
			.getSimpleName();

	public static final int CANCELED = -1;
	public static final int SUCCESS = 0;

	private UrlQueueData mUrlQueue = new UrlQueueData();
	/**
	 * Volatile so the worker thread sees a cancel made from another thread.
	 */
	private volatile boolean bWorkingThread = true;
	private Handler mNotificationHandler;
	private long mRequestId;

	public ContentProviderImageThread(long requestId, Handler notification) {
		mNotificationHandler = notification;
		mRequestId = requestId;

		// With no stored URIs the queue stays empty; once getData returns null the worker goes
		// straight to the SUCCESS message.
		ArrayList<String> uri = ContentRepository.getImageUri(requestId);
		if (uri != null) {
			for (String webImg : uri) {
				mUrlQueue.insertLastPosition(webImg);
			}
		}
	}

	Runnable workThread1 = new Runnable() {
		public void run() {
			// A thread started after cancel exits without sending any finish message.
			if (isWorkingThread() == false)
				return;

			String url;

			url = mUrlQueue.getData();
			while (url != null) {
				if (isWorkingThread() == false) {
					finishImageUpdate(CANCELED);
					return;
				}

				boolean bIsSuccess = true;

				if (InitializeManager.createWebImageManager()
						.checkCachedwebImage(url)) {
					isExistedCachedImage(url);
					if (isWorkingThread() == false) {
						finishImageUpdate(CANCELED);
						return;
					} else {
						mUrlQueue.delUrlSearchCount(url);
					}
				} else {
					try {
						bIsSuccess = InitializeManager.createWebImageManager().getAndSaveWebImage(url,
								mRequestId, mNotificationHandler);

						// A failed download puts the URL back into the queue for another try
						// instead of ending the loop.
						if (bIsSuccess == false) {
							if (isWorkingThread() == false) {
								finishImageUpdate(CANCELED);
								return;
							}

							mUrlQueue.insertAgain(url);
						} else {
							if (isWorkingThread() == false) {
								finishImageUpdate(CANCELED);
								return;
							} else {
								mUrlQueue.delUrlSearchCount(url);
							}
						}
					} catch (IOException e) {
						// An IOException leaves the loop, which then reports SUCCESS; other
						// exceptions move on to the next URL.
						e.printStackTrace();
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (isWorkingThread()) {
					url = mUrlQueue.getData();
				} else {
					finishImageUpdate(CANCELED);
					return;
				}
			}

			finishImageUpdate(SUCCESS);
		}
	};

	/**
	 * Sends a per-image message with what set to SUCCESS and response_finish true, the same keys
	 * as the final message plus the URL under the image key.
	 */
	private void isExistedCachedImage(String url) {
		Log.i(LOG_TAG, "isExistedCachedImage, url : " + url);
		Bundle b = new Bundle();
		b.putLong("request_id", mRequestId);
		b.putBoolean("response_finish", true);
		b.putString("image", url);

		Message msg = new Message();
		msg.what = SUCCESS;
		msg.setData(b);
		mNotificationHandler.sendMessage(msg);
	}

	public boolean isWorkingThread() {
		return bWorkingThread;
	}

	public synchronized void stopWorkingThread() {
		bWorkingThread = false;
	}

	public void start() {
		new Thread(workThread1).start();
	}

	public synchronized void cancel() {
		stopWorkingThread();
		mUrlQueue.clear();
	}

	private void finishImageUpdate(int what) {
		Bundle b = new Bundle();
		b.putLong("request_id", mRequestId);
		b.putBoolean("response_finish", true);

		Message msg = new Message();
		msg.what = what;
		msg.setData(b);

        Log.v("Thumbnail_Thread", "finishImageUpdate :" + what);
		mNotificationHandler.sendMessage(msg);

	}

}
