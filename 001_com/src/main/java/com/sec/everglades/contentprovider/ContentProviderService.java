/*
 * Runs a bound service that takes numbered requests over the IContentProvider binder, queues them,
 * runs each on its own worker thread and answers through local broadcasts. sendMessage takes an id
 * from the shared counter, appends a RequestMessage to mMessageQueue and makes sure one drain
 * thread is running. That thread pops the queue head and either starts a ContentProviderThread or,
 * when no active network is found, broadcasts a network error at once. Worker and image threads
 * report back through two Handlers, which broadcast the outcome and drop the thread from its id
 * map.
 */
package com.sec.everglades.contentprovider;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ContentProviderService extends Service {
    /**
     * Static so the static network check can reach a Context; it stays null until onCreate, and
     * while it is null checkNetworkState returns false.
     */
    private static Context mContext;
    private static final String LOG_TAG = ContentProviderService.class.getSimpleName();
    /**
     * Static counter shared by every id this service hands out; incrementAndGet makes the first id
     * 1 and keeps concurrent binder calls from getting the same value, and onDestroy resets it to
     * 0 so ids start over for the next service instance.
     */
    private static AtomicLong mRequestId = new AtomicLong(0);
    private SystemReceiver mSystemReceiver;
    /**
     * Worker threads by request id: doWork adds an entry, only mHandlerWorkFinish removes it, and
     * cancelMessage looks threads up here.
     */
    private HashMap<Long, ContentProviderThread> mWorkThread = new HashMap<>();
    /**
     * Image threads by request id; entries leave only when the image handler sees a cancel or a
     * finished message.
     */
    private HashMap<Long, ContentProviderImageThread> mImageThread = new HashMap<>();
    /**
     * FIFO of requests not yet started; its monitor also guards mIsRunningMessageProcess.
     */
    private ArrayList<RequestMessage> mMessageQueue = new ArrayList<>();
    private boolean mIsRunningMessageProcess = false;
    /**
     * Binder methods run on binder threads, so several of them can run at once.
     */
    IContentProvider.Stub mBinder = new IContentProvider.Stub() {
        @Override // com.sec.everglades.contentprovider.IContentProvider
        public long getNewRequestId() throws RemoteException {
            return ContentProviderService.this.getRequestId();
        }

        @Override // com.sec.everglades.contentprovider.IContentProvider
        public long sendMessage(int msgId, Bundle data) throws RemoteException {
            // The request is queued before the drain is started so the drain thread finds it; the
            // id is returned at once, before any work, and the caller matches the later
            // response_metadata broadcast by the reqId inside req_message.
            long newReqId = ContentProviderService.this.putMessage(msgId, data);
            ContentProviderService.this.runMessageProcess();
            return newReqId;
        }

        @Override // com.sec.everglades.contentprovider.IContentProvider
        public void cancelSendMessage(long reqId) throws RemoteException {
            ContentProviderService.this.cancelMessage(reqId);
        }

        @Override // com.sec.everglades.contentprovider.IContentProvider
        public long requestImage(long reqId) throws RemoteException {
            // No new id is made here: the caller's id keys the image thread, and a second request
            // with the same id replaces the earlier map entry.
            ContentProviderService.this.runRequestImageProcess(reqId);
            return reqId;
        }

        @Override // com.sec.everglades.contentprovider.IContentProvider
        public void cancelRequestImage(long reqId) throws RemoteException {
            ContentProviderService.this.cancelRequestImageProcess(reqId);
        }

        @Override // com.sec.everglades.contentprovider.IContentProvider
        public boolean isNetworkConnected() throws RemoteException {
            return ContentProviderService.isConnectedNetwork();
        }
    };
    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
     * service.
     */
    public Handler mHandlerWorkFinish = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            RequestMessage reqMessage = (RequestMessage) b.getParcelable("req_message");
            // A what of 0 forwards the worker's whole bundle, req_message included, as a
            // response_metadata broadcast; any other value is only logged as a cancel, and in both
            // cases the thread entry is dropped.
            if (msg.what == 0) {
                Intent i = new Intent("com.sec.everglades.contentProvider.response_metadata");
                i.putExtras(b);
                LocalBroadcastManager.getInstance(ContentProviderService.mContext).sendBroadcast(i);
            } else {
                Log.i(ContentProviderService.LOG_TAG, "ContentProviderService WorkThread canceled id = " + reqMessage.reqId + ", num = " + ContentProviderService.this.mWorkThread.size());
            }
            ContentProviderService.this.mWorkThread.remove(Long.valueOf(reqMessage.reqId));
            Log.i(ContentProviderService.LOG_TAG, "ContentProviderService WorkThread removed id = " + reqMessage.reqId + ", num = " + ContentProviderService.this.mWorkThread.size());
        }
    };
    public Handler mHandlerRequestImageNotification = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            long reqId = msg.getData().getLong("request_id");
            boolean bFinished = msg.getData().getBoolean("response_finish", false);
            String imgUrl = msg.getData().getString("image");
            // Three outcomes: what -1 drops the entry with no broadcast, a finished message drops
            // it and broadcasts with finished true, and anything else broadcasts progress with
            // finished false and keeps the thread tracked.
            if (msg.what == -1) {
                Log.i("Thumbnail_Thread", "ContentProviderThread.CANCELED , ContentProviderService ImageThread canceled id = " + reqId + ", num = " + ContentProviderService.this.mImageThread.size());
                ContentProviderService.this.mImageThread.remove(Long.valueOf(reqId));
            } else if (bFinished) {
                // The map removal is skipped when the map is empty, but the finished broadcast is
                // still sent.
                if (ContentProviderService.this.mImageThread.size() > 0) {
                    ContentProviderService.this.mImageThread.remove(Long.valueOf(reqId));
                    Log.i("Thumbnail_Thread", "Finish! ContentProviderService ImageThread removed id = " + reqId + ", num = " + ContentProviderService.this.mImageThread.size());
                }
                ContentProviderService.this.sendBroadcastImageUpdate(reqId, imgUrl, true);
            } else {
                ContentProviderService.this.sendBroadcastImageUpdate(reqId, imgUrl, false);
            }
        }
    };

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Log.v("Profile", "service onCreate");
        Log.printAppInfo(this);
        Log.e("TAG", "ContentProviderService, onCreate");
        // Pool properties are set before initialize, and mContext is set before the receiver is
        // registered and before any request can arrive through onBind.
        HttpClientPoolManager.setHttpClientProperties(this);
        HttpClientPoolManager.getInstance().initialize();
        mContext = this;
        this.mSystemReceiver = SystemReceiver.register(this);
        Log.v("Profile", "service onCreate end");
    }

    @Override // android.app.Service
    public void onDestroy() {
        Log.e("TAG", "ContentProviderService, onDestroy");
        mRequestId.set(0);
        SystemReceiver.unRegister(this, this.mSystemReceiver);
        // The HTTP pool is shut down on a separate thread so onDestroy does not wait for it.
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                HttpClientPoolManager.getInstance().shutdown();
            }
        }).start();
        InitializeManager.createWebImageManager().shutDown();
        InitializeManager.createImageFileCacheProcessorManager().shutDown();
        // Discards results still held for requests that were never collected.
        ContentRepository.clean();
        super.onDestroy();
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    /**
     * Registered with LocalBroadcastManager, so it receives only WIFI_STATE_CHANGED intents sent
     * through that manager within this process, and records the state read from WifiManager in the
     * static mWifiState.
     */
    static class SystemReceiver extends BroadcastReceiver {
        public static int mWifiState = 3;

        public static SystemReceiver register(Context context) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            SystemReceiver receiver = new SystemReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentfilter);
            return receiver;
        }

        public static void unRegister(Context context, SystemReceiver receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
                int curState = wifiMgr.getWifiState();
                switch (curState) {
                }
                mWifiState = curState;
            }
        }
    }

    public static boolean isConnectedNetwork() {
        return checkNetworkState();
    }

    private long getRequestId() {
        return mRequestId.incrementAndGet();
    }

    private long putMessage(int msgId, Bundle data) {
        // Each queued message gets a fresh id, so two sends with the same msgId and data stay
        // separate requests.
        long reqId = getRequestId();
        RequestMessage msg = new RequestMessage();
        msg.reqId = reqId;
        msg.messageId = msgId;
        msg.data = data;
        synchronized (this.mMessageQueue) {
            this.mMessageQueue.add(msg);
        }
        return reqId;
    }

    /**
     * Cancels a request wherever it is: still queued, already running in a worker, or finished
     * with a result waiting in ContentRepository.
     */
    protected void cancelMessage(long reqId) {
        int removeIdx = 0;
        int size = this.mMessageQueue.size();
        for (int i = 0; i < size; i++) {
            int index = i - removeIdx;
            synchronized (this.mMessageQueue) {
                // The queue size is checked again under the lock because the drain thread may have
                // taken entries since size was read.
                if (this.mMessageQueue.size() > index) {
                    RequestMessage msg = this.mMessageQueue.get(index);
                    if (msg.reqId == reqId) {
                        this.mMessageQueue.remove(index);
                    }
                }
            }
        }
        // A request already handed to a worker is no longer queued, so it is reached through its
        // thread; the map entry itself is removed later by mHandlerWorkFinish.
        ContentProviderThread thread = this.mWorkThread.get(Long.valueOf(reqId));
        if (thread != null) {
            thread.cancel();
        }
        ContentRepository.removeData(reqId);
        Log.i(LOG_TAG, "ContentProviderService WorkThread cancel id = " + reqId + ", num = " + this.mWorkThread.size());
    }

    private void processMessage() {
        // The head is removed and dispatched while the queue lock is held, so putMessage and
        // cancelMessage wait until the worker has been started or the error sent.
        synchronized (this.mMessageQueue) {
            if (this.mMessageQueue.size() > 0) {
                RequestMessage msg = this.mMessageQueue.remove(0);
                if (checkNetworkState()) {
                    doWork(msg);
                } else {
                    // Without an active network the request is not retried; it is dropped after
                    // the error broadcast.
                    sendBroadcastWithNetwork(msg);
                }
            }
        }
    }

    /**
     * The running flag is cleared under the queue's lock as the queue is found empty, so a request
     * put after that starts a new draining thread.
     */
    private boolean hasNextMessage() {
        synchronized (this.mMessageQueue) {
            this.mIsRunningMessageProcess = !this.mMessageQueue.isEmpty();
            return this.mIsRunningMessageProcess;
        }
    }

    private void runMessageProcess() {
        // Checking and setting the flag under the queue lock means concurrent sends start one
        // drain thread: if A sets the flag, B sees true and returns, and the running loop picks up
        // B's message.
        synchronized (this.mMessageQueue) {
            if (!this.mIsRunningMessageProcess) {
                this.mIsRunningMessageProcess = true;
                new Thread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Loops until hasNextMessage finds the queue empty and clears the flag
                        // under the same lock.
                        while (ContentProviderService.this.hasNextMessage()) {
                            ContentProviderService.this.processMessage();
                        }
                    }
                }).start();
            }
        }
    }

    private void doWork(RequestMessage reqMessage) {
        if (reqMessage != null) {
            ContentProviderThread thread = new ContentProviderThread(reqMessage, this.mHandlerWorkFinish);
            thread.start();
            this.mWorkThread.put(Long.valueOf(reqMessage.reqId), thread);
            Log.i(LOG_TAG, "ContentProviderService WorkThread added id = " + reqMessage.reqId + ", num = " + this.mWorkThread.size());
        }
    }

    private void runRequestImageProcess(long reqId) {
        // Unlike messages, image requests are not queued and not checked against the network; each
        // call starts a thread at once.
        ContentProviderImageThread thread = new ContentProviderImageThread(reqId, this.mHandlerRequestImageNotification);
        thread.start();
        this.mImageThread.put(Long.valueOf(reqId), thread);
        Log.i("Thumbnail_Thread", "ContentProviderService ImageThread added id = " + reqId + ", num = " + this.mImageThread.size());
    }

    private void cancelRequestImageProcess(long reqId) {
        ContentProviderImageThread thread = this.mImageThread.get(Long.valueOf(reqId));
        // Only signals the thread; its map entry stays until the image handler removes it.
        if (thread != null) {
            thread.cancel();
            Log.i(LOG_TAG, "ContentProviderService ImageThread cancel id = " + reqId + ", num = " + this.mImageThread.size());
        }
    }

    private void sendBroadcastImageUpdate(long reqId, String imgUrl, boolean bFisihed) {
        Log.v("Thumbnail_Thread", "sendBroadcastImageUpdate requestId : " + reqId + " imageUrl : " + imgUrl + " bFinished : " + bFisihed);
        Intent i = new Intent("com.sec.everglades.contentProvider.response_imagedata");
        i.putExtra("req_finished", bFisihed);
        i.putExtra("request_id", reqId);
        i.putExtra("req_image_uri", imgUrl);
        Log.v("Thumbnail_Thread", "sendBroadcast requestId : " + reqId + " imageUrl : " + imgUrl + " bFinished : " + bFisihed);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }

    public void sendBroadcastWithNetwork(RequestMessage message) {
        Log.en("ContentProviderService", "network error");
        // Uses the same action and bundle keys as a successful reply, with response_msg false and
        // error_code 1, ErrorCode.ERROR_NETWORK, so one receiver sees both outcomes.
        Intent i = new Intent("com.sec.everglades.contentProvider.response_metadata");
        Bundle b = new Bundle();
        b.putParcelable("req_message", message);
        b.putBoolean("response_msg", false);
        b.putInt("error_code", 1);
        i.putExtras(b);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }

    private static boolean checkNetworkState() {
        // Counts the network as present whenever getActiveNetworkInfo returns non-null, with no
        // further check of its state; before onCreate, with mContext null, it returns false.
        boolean result = false;
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService("connectivity");
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                result = true;
            }
            return result;
        }
        return false;
    }
}
