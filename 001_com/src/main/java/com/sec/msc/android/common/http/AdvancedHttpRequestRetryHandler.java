package com.sec.msc.android.common.http;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * The retry handler of AdvancedHttpClient: retries a failed request up to retryCount times.
 */
public class AdvancedHttpRequestRetryHandler extends DefaultHttpRequestRetryHandler {

	public AdvancedHttpRequestRetryHandler(int retryCount, boolean requestSentRetryEnabled) {
		super(retryCount, requestSentRetryEnabled);
	}
}
