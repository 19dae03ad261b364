/*
 * Issues HTTP GET requests through pooled clients from HttpClientPoolManager. The static get
 * overloads build the request and apply either the caller's headers or the manager's default
 * header group. They then run it with a response handler, turning runtime exceptions into
 * IOException. The instance execute calls the static get with the stored fields and posts the
 * outcome through AbstractHttpClient's handler.
 */
package com.sec.msc.android.common.http;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class GetHttpClient<T> extends AbstractHttpClient<T> {
	/**
	 * Null means the manager's default client with 30-second connect and read timeouts; non-null
	 * params are used as given, without those timeouts.
	 */
	private HttpParams hParam;
	
	public GetHttpClient(final String url) {
		this(url, null, null);
	}
	
	public GetHttpClient(final String url, final HttpParams hParam, final ResponseHandlerPlus<T> responseHandler) {
		this(url, null, hParam, responseHandler);
	}
	
	public GetHttpClient(final String url, final HeaderGroup headers, final HttpParams hParam, final ResponseHandlerPlus<T> responseHandler) {
		this.url = url;
		this.headers = headers;
		this.hParam = hParam;
		this.responseHandler = responseHandler;
	}
	
	public void sethParam(HttpParams hParam) {
		this.hParam = hParam;
	}
	
	@Override
	public void throwError(Exception e) {
	}
	
	/**
	 * Without a handler the body is read as a String and cast to T, so T must be String on this
	 * path. On IOException, throwOnParent posts the error and execution continues, so runOnParent
	 * also posts a null result.
	 */
	public void execute() {
		if(responseHandler == null) {
			String content = null;
			final DefaultHttpResponseHandler defaultHandler = new DefaultHttpResponseHandler();
			try {
				content = GetHttpClient.get(url, headers, hParam, defaultHandler);
			} catch(IOException e) {
				throwOnParent(e);
			}
			if(content != null) {
				runOnParent((T) content, defaultHandler.getResponseCode());
			} else {
				runOnParent(null, defaultHandler.getResponseCode());
			}
		} else {
			T data = null;
			try {
				data = GetHttpClient.get(url, headers, hParam, responseHandler);
			} catch(IOException e) {
				throwOnParent(e);
			}
			runOnParent(data, responseHandler.getResponseCode());
		}
	}
	
	public static <T> T get(final String url, final HeaderGroup headers, final HttpParams hParam, final ResponseHandler<? extends T> responseHandler) throws IOException {
		HttpClient httpClient;
		// Each call builds a new client object, though its connections come from the manager's
		// shared pool; both branches use five retries.
		if(hParam == null)
		{
			httpClient = HttpClientPoolManager.getInstance().getHttpClient();
		}
		else
		{
			httpClient = HttpClientPoolManager.getInstance().getHttpClient(hParam);
		}
		final HttpGet req = new HttpGet(url);
		// Caller headers replace the defaults entirely rather than adding to them.
		if(headers != null) {
			req.setHeaders(headers.getAllHeaders());
		} else {
			req.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup().getAllHeaders());
		}
		final HttpContext context = new BasicHttpContext();
		try { 
			return httpClient.execute(req, responseHandler, context);
		} catch(RuntimeException e) {
			e.printStackTrace();
			// Runtime failures inside execute become IOException with the same message, so callers
			// handle a single exception type.
			throw new IOException(e.getMessage());
		}
	}
	
	public static <T> T get(final String url, final HttpParams hParam, final ResponseHandler<? extends T> responseHandler) throws IOException {
		return get(url, null, hParam, responseHandler);
	}

	public static <T> T get(final String url, final ResponseHandler<? extends T> responseHandler) throws IOException {
		return get(url, null, null, responseHandler);
	}

	public static String getContent(final String url, final HeaderGroup headers, final HttpParams hParam) throws IOException {
		return get(url, headers, hParam, new DefaultHttpResponseHandler());
	}

	public static String getContent(final String url, final HttpParams hParam) throws IOException {
		return get(url, hParam, new DefaultHttpResponseHandler());
	}	
	
	public static String getContent(final String url) throws IOException {
		return get(url, new DefaultHttpResponseHandler());
	}
}
