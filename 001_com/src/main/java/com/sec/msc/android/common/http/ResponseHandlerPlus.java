/*
 * Response handler base that also records the HTTP status code, which stays at -1 until a subclass
 * sets it.
 */
package com.sec.msc.android.common.http;

import org.apache.http.client.ResponseHandler;

public abstract class ResponseHandlerPlus<T> implements ResponseHandler<T> {
    private int responseCode = -1;

    public int getResponseCode() {
        return responseCode;
    }

    protected void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
