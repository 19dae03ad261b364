/*
 * DefaultHttpClient variant whose retry handler is built from a settable retry count.
 */
package com.sec.msc.android.common.http;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class AdvancedHttpClient extends DefaultHttpClient {
	private int retryCount;

	public AdvancedHttpClient() {
		super();
	}

	public AdvancedHttpClient(final ClientConnectionManager conman, final HttpParams params) {
		super(conman, params);
	}

	public AdvancedHttpClient(HttpParams params) {
		super(params);
	}
	
	/**
	 * DefaultHttpClient builds its retry handler lazily from this method, so setRetryCount must
	 * run before the first request; until then retryCount is 0.
	 */
	protected HttpRequestRetryHandler createHttpRequestRetryHandler() { 
		return new AdvancedHttpRequestRetryHandler(retryCount, false);
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
