package com.sec.everglades.contentprovider;

import android.os.Bundle;

interface IContentProvider {
    long getNewRequestId();
    long sendMessage(int msgId, in Bundle data);
    void cancelSendMessage(long reqId);
    long requestImage(long reqId);
    void cancelRequestImage(long reqId);
    boolean isNetworkConnected();
}
