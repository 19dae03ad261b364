/*
 * Downloads a batch of image URLs passed in an intent and broadcasts whether the batch finished.
 * onHandleIntent checks connectivity and starts one ImageDownloader thread per URL, all parked on
 * a shared start latch. It then releases them together and blocks on an end latch sized to the
 * list. Each download reports through mImageDownloaderHandler, which counts the end latch down for
 * messages tagged with REQUEST_ID. Once that latch reaches zero, finishService broadcasts
 * completion; any nonzero result code broadcasts the failure action instead.
 */
package com.sec.everglades.widget.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class WidgetImageService extends IntentService {

    private static final String LOG_TAG = WidgetImageService.class.getName();

    private CountDownLatch mStartSignal = null;
    private CountDownLatch mEndSignal = null;

    ArrayList<String> mUrlList = null;

    private static final int REQUEST_ID = 999999;

    public WidgetImageService() {
        super(LOG_TAG);
        Log.e(LOG_TAG, "WidgetImageService");
        // The downloader threads later call this same factory method to reach the image manager.
        InitializeManager.createWebImageManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(LOG_TAG, "onHandleIntent");

        // check network connection. request will be executed only if network is available
        if (!checkNetworkStatus()) {
            Log.e(LOG_TAG, "! NETWORK UNAVAILABLE");
            finishService(130121);
        }
        // Check if the url list is empty
        else if (intent.hasExtra("image_url_list")) {
            mUrlList = intent.getStringArrayListExtra("image_url_list");
            mStartSignal = new CountDownLatch(1);
            // One count per URL: three URLs give an end latch of 3 that needs three handler
            // messages. An empty list gives a latch of 0, so await returns at once and the batch
            // is reported as complete.
            mEndSignal = new CountDownLatch(mUrlList.size());

            Log.i(LOG_TAG, "Start:" + mStartSignal.getCount() + ", End:" + mEndSignal.getCount());

            for (String url : mUrlList) {
                new Thread(new ImageDownloader(mStartSignal, url)).start();
            }

            // Release all waiting download threads
            mStartSignal.countDown();
            try {
                // Blocks this worker thread until the handler has counted down once per URL. The
                // handler is bound to the looper of the thread that created the service, so its
                // messages are handled off this thread while it waits.
                mEndSignal.await();
                Log.i(LOG_TAG, "END Start:" + mStartSignal.getCount() + ", End:" + mEndSignal.getCount());

                // Download success
                finishService(0);
            } catch (InterruptedException e) {
                e.printStackTrace();

                finishService(1301256);
            }

        } else {
            Log.e(LOG_TAG, "Image list empty");
            finishService(3015);
        }
    }

    /**
     * check whether an active network is available
     * 
     * @return true if network is available
     */
    private boolean checkNetworkStatus() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();
        return (ni != null && ni.isAvailable());
    }

    /**
     * finish request process
     * 
     * @param result will be used result callback to everglades widget activity
     */
    private void finishService(int result) {
        // Result 0 means success; any other code sends the failure action, and the code itself is
        // not attached to the broadcast.
        Log.d(LOG_TAG, "finishService : " + ErrorMessage.getErrorMessage(this, result));
        if (result == 0) {
            Log.i(LOG_TAG, "Image download complete");
            // Broadcast that thumbnail download is complete
            Intent intent = new Intent("com.sec.everglades.action.widget.THUMBNAIL_IMAGE_DOWNLOAD_COMPLETE");
            sendBroadcast(intent);
        } else {
            Log.i(LOG_TAG, "Image download failed");
            // Broadcast that thumbnail download failed
            Intent intent = new Intent("com.sec.everglades.action.widget.THUMBNAIL_IMAGE_DOWNLOAD_FAILED");
            sendBroadcast(intent);

        }
    }

    /**
     * Built as a field initialiser, so it uses the looper of the thread that constructs the
     * service. It acts only on messages whose request_id equals REQUEST_ID, and both the image
     * manager and handleException send that id.
     */
    private Handler mImageDownloaderHandler = new Handler() {

        public void handleMessage(Message msg) {
            long requestId = msg.getData().getLong("request_id");
            String imageUrl = msg.getData().getString("image");

            if (requestId == REQUEST_ID) {
                Log.i(LOG_TAG, "ImageDownloader end:" + imageUrl);
                mEndSignal.countDown();
                Log.i(LOG_TAG, "HANDLER Start:" + mStartSignal.getCount() + ", End:" + mEndSignal.getCount());
            }
        }
    };

    class ImageDownloader implements Runnable {
        private final CountDownLatch startSignal;
        private final String imageUrl;

        ImageDownloader(CountDownLatch signal, String url) {
            startSignal = signal;
            imageUrl = url;
        }

        public void run() {
            try {
                startSignal.await();
                downloadImage();
            } catch (InterruptedException ex) {
            }
        }

        void downloadImage() {
            try {
                Log.i(LOG_TAG, "ImageDownloader start:" + imageUrl);
                // Passes REQUEST_ID and the shared handler so the image manager can report back;
                // the end latch only moves when a message with that id reaches the handler.
                InitializeManager.createWebImageManager().getAndSaveWebImage(imageUrl, REQUEST_ID,
                        mImageDownloaderHandler);
            } catch (Exception e) {
                handleException(e);
            }
        }

        /**
         * Reports a failed download with the same request_id a success uses, so the handler still
         * counts it down and the batch can finish. The response_finish flag is set to false, but
         * the handler does not read it.
         */
        void handleException(Exception e) {
            Log.e(LOG_TAG, "ImageDownloader exception");
            e.printStackTrace();
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putLong("request_id", REQUEST_ID);
            data.putString("image", imageUrl);
            data.putBoolean("response_finish", false);
            msg.setData(data);
            mImageDownloaderHandler.sendMessage(msg);
        }

    }

}
