/*
 * Keeps one process-wide binding to a remote content-provider service and forwards requests to it.
 * The first getInstance call binds the service by intent action. The static ServiceConnection
 * stores the IContentProvider proxy, sets the ready flag and posts a local ready or disconnected
 * broadcast. Each forwarding method checks the proxy for null and catches RemoteException, falling
 * back to a default result or doing nothing rather than throwing.
 */
package com.sec.everglades.contentprovider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

public class ContentProviderManager {
	private static final String LOG_TAG = ContentProviderManager.class.getSimpleName();

	private static volatile ContentProviderManager mInstance = null;
	private Context mContext;

	public static final int FAIL_TO_SEND_MESSAGE = -1;

	/**
	 * Static so the callbacks and every caller share one connection state; sendMessage needs it
	 * true, while the other calls only need the proxy.
	 */
	private static volatile boolean mIsReady = false;
	private static volatile IContentProvider mContentProviderService;

	private static ServiceConnection mSrvConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(LOG_TAG, "ContentProviderHelperr, onServiceDisConnected");

			Log.v("Profile", "mContext.onServiceDisconnected");
			
			// Clearing the proxy first makes later forwarding calls fall back to their default
			// results.
			mContentProviderService = null;
			// notify local receivers that the service is gone
			Context cp = mInstance.getContextInContentProvider();
			if(cp != null) {
				Log.v("Profile", "onServiceDisconnected.sendBroadcast");
				LocalBroadcastManager
						.getInstance(cp)
						.sendBroadcast(
								new Intent(
										"com.sec.everglades.contentProvider.disconnected"));
			}

			mIsReady = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(LOG_TAG, "ContentProviderHelperr, onServiceConnected");
			Log.v("Profile", "mContext.onServiceConnected");
			
			mContentProviderService = IContentProvider.Stub
					.asInterface(service);

			if (mContentProviderService != null) {
				Log.i(LOG_TAG, "ContentProviderHelperr, mContentProviderService != null");
			}
			

			// notify local receivers that the service is ready
			Context cp = mInstance.getContextInContentProvider();
			if(cp != null) {
				Log.v("Profile", "onServiceConnected.sendBroadcast");
				LocalBroadcastManager
						.getInstance(cp)
						.sendBroadcast(
								new Intent(
										"com.sec.everglades.contentProvider.ready"));
			}
			mIsReady = true;
		}
	};

	/**
	 * Binds only when no connection is ready; the context given here is kept for bindService and
	 * for the broadcasts.
	 */
	private ContentProviderManager(Context context) {
		mContext = context;
        if (!mIsReady) {
            mContext.bindService(new Intent(
                    "com.sec.everglades.contentProvider.connected"), mSrvConn,
                    Context.BIND_AUTO_CREATE);
            Log.v("Profile", "mContext.bindService");
        }
	}

	public Context getContextInContentProvider() {
		return mContext;
	}

	public boolean isServiceBinded() {
		return mIsReady;
	}

	/**
	 * Double-checked creation on the volatile field; later calls return the existing instance and
	 * ignore their context argument.
	 */
	public static ContentProviderManager getInstance(Context context) {
		if (mInstance == null) {
			// synchronized
			synchronized (ContentProviderManager.class) {
				if (mInstance == null) {
					mInstance = new ContentProviderManager(context);
				}
			}
		}

		return mInstance;
	}

	/**
	 * Returns FAIL_TO_SEND_MESSAGE (-1) when not ready, when the proxy is null or when the remote
	 * call throws.
	 */
	public long sendMessage(int opt, Bundle data){
		try {
			if (mIsReady && mContentProviderService != null)
				return mContentProviderService.sendMessage(opt, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
		return FAIL_TO_SEND_MESSAGE;
	}

	public void cancelMessage(long reqId) {
		try {
			// Negative ids, such as the -1 returned by a failed sendMessage or requestImage, are
			// ignored.
			if (reqId >= 0 && mContentProviderService != null)
				mContentProviderService.cancelSendMessage(reqId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URIs are stored in ContentRepository under the new id before requestImage is sent, so a
	 * ContentProviderImageThread built for that id can find them in its constructor.
	 */
	public long requestImage(ArrayList<String> uri) {
		long reqId = -1;
		try {
			if (mContentProviderService != null) {

				reqId = mContentProviderService.getNewRequestId();
				
                Log.v("Thumbnail_Thread", "requestImage uri :" + uri + " reqId :" + reqId);

				ContentRepository.putImageUri(reqId, uri);
				mContentProviderService.requestImage(reqId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Stays -1 when the service is not connected or a remote call fails.
		return reqId;
	}

	public void cancelRequestImage(long reqId) {
		try {
			if (mContentProviderService != null)
				mContentProviderService.cancelRequestImage(reqId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isConnectedNetwork() {
		try {
			if (mContentProviderService != null)
				return mContentProviderService.isNetworkConnected();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A missing service counts as no network.
		return false;
	}

	/**
	 * True only when a non-null message carries exactly the given request id.
	 */
	public boolean checkReqestId(RequestMessage msg, long reqId) {
		if (msg != null) {
			long messageReqId;
			messageReqId = msg.reqId;
			if (reqId == messageReqId)
				return true;
		}
		return false;
	}

	/**
	 * Reads the RequestMessage parcelable stored under the req_message key; b must not be null.
	 */
	public RequestMessage getRequestMessage(Bundle b) {
		RequestMessage msg;
		msg = b.getParcelable("req_message");
		return msg;
	}
}
