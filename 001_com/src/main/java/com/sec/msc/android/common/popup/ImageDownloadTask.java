/*
 * Fetches a drawable for a URL through a WebImage manager on whatever thread runs it. The drawable
 * is handed to an OnCompleteHandler as a message, so onComplete runs on that handler's thread. A
 * null URL does nothing. cancel only suppresses delivery; it does not stop a download in progress.
 */
package com.sec.msc.android.common.popup;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.util.WebImage;

class ImageDownloadTask implements Runnable {
    private static final int COMPLETE = 0;
    private OnCompleteHandler onCompleteHandler;
    private String imageUrl;
    private boolean cancelled = false;

    public ImageDownloadTask(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void run() {
        if (imageUrl != null) {
            WebImage webImageManager = InitializeManager.createWebImageManager();
            Drawable drawable = webImageManager.getDrawableWebImage(imageUrl);
            complete(drawable);
        }
    }

    public void setOnCompleteHandler(OnCompleteHandler onCompleteHandler) {
        this.onCompleteHandler = onCompleteHandler;
    }

    public void cancel() {
        cancelled = true;
    }

    public void complete(Drawable drawable) {
        // Nothing is delivered without a handler or after cancel.
        if (onCompleteHandler != null && !cancelled) {
            onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(COMPLETE, drawable));
        }
    }

    static abstract class OnCompleteHandler extends Handler {
        public void handleMessage(Message msg) {
            // msg.what is not checked; every message is treated as a finished download.
            Drawable d = (Drawable) msg.obj;
            onComplete(d);
        }

        abstract void onComplete(Drawable drawable);
    }
}
