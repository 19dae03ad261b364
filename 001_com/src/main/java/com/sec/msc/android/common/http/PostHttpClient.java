/*
 * Issues HTTP POST requests with an optional body through pooled clients. The public post
 * overloads use a client with zero retries, while postRetry uses the default five or a given retry
 * count. All of them go through a private post that builds the request, applies headers and turns
 * runtime exceptions into IOException. The instance execute posts the stored entity and delivers
 * the result through AbstractHttpClient's handler.
 */
package com.sec.msc.android.common.http;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class PostHttpClient<T> extends AbstractHttpClient<T> {
	/**
	 * May be null, in which case the request is sent with no body.
	 */
	private HttpEntity entity;
	
	public PostHttpClient(final String url, final HttpEntity entity) {
		this(url, entity, null);
	}
	
	public PostHttpClient(final String url, final HttpEntity entity, final ResponseHandlerPlus<T> responseHandler) {
		this(url, null, entity, responseHandler);
	}
	
	public PostHttpClient(final String url, final HeaderGroup headers, final HttpEntity entity, final ResponseHandlerPlus<T> responseHandler) {
		this.url = url;
		this.headers = headers;
		this.entity = entity;
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void throwError(Exception e) {
	}
	
	@Override
	public void execute() {
		// With no handler the String body is cast to T, so T must be String on this path. Unlike
		// GetHttpClient, a null body is posted with code 0 rather than the handler's code. After
		// an IOException, both the error and a null result are posted.
		if(responseHandler == null) {
			String content = null;
			DefaultHttpResponseHandler defaultHandler = new DefaultHttpResponseHandler();
			try {
				content = post(url, headers, entity, defaultHandler);
			} catch(IOException e) {
				throwOnParent(e);
			}
			if(content != null) {
				runOnParent((T) content, defaultHandler.getResponseCode());
			} else {
				runOnParent(null, 0);
			}
		} else {
			T data = null;
			try {
				data = post(url, headers, entity, responseHandler);
			} catch(IOException e) {
				throwOnParent(e);
			}
			runOnParent(data, responseHandler.getResponseCode());
		}
	}
	
	public static <T> T post(final String url, final HeaderGroup headers, final HttpEntity entity, final ResponseHandler<? extends T> responseHandler) throws IOException {
		// Zero retries, plus the default 30-second timeouts from getHttpClient(int).
		HttpClient httpClient  = HttpClientPoolManager.getInstance().getHttpClient(0);
		return post(httpClient, url, headers, entity, responseHandler);
	}
	
	private static <T> T post(final HttpClient httpClient, final String url, final HeaderGroup headers, final HttpEntity entity, final ResponseHandler<? extends T> responseHandler) throws IOException {
		final HttpPost req = new HttpPost(url);
		if(entity != null) {
			req.setEntity(entity);
		}
		// Supplied headers replace the defaults entirely.
		if(headers != null) {
			req.setHeaders(headers.getAllHeaders());
		} else {
			req.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup().getAllHeaders());
		}
		final HttpContext context = new BasicHttpContext();
		try {
			return httpClient.execute(req, responseHandler, context);
		} catch(RuntimeException e) {
			// The runtime exception's message is dropped; only a fixed message reaches the caller.
			throw new IOException("HttpClient RuntimeException..");
		}
	}

	/**
	 * Default client: five retries and 30-second timeouts.
	 */
	public static <T> T postRetry(final String url, final HeaderGroup headers, final HttpEntity entity, final ResponseHandler<? extends T> responseHandler) throws IOException, URISyntaxException {
		HttpClient httpClient = HttpClientPoolManager.getInstance().getHttpClient();
		return post(httpClient, url, headers, entity, responseHandler);
	}
	
	/**
	 * Same as above, but with the caller's retry count; 0 makes it behave like post.
	 */
	public static <T> T postRetry(final String url, final HeaderGroup headers, final HttpEntity entity, final ResponseHandler<? extends T> responseHandler, int retryCount) throws IOException, URISyntaxException {
		HttpClient httpClient = HttpClientPoolManager.getInstance().getHttpClient(retryCount);
		return post(httpClient, url, headers, entity, responseHandler);
	}
	
	public static <T> T post(final String url, final HttpEntity entity, final ResponseHandler<? extends T> responseHandler) throws IOException {
		return post(url, null, entity, responseHandler);
	}
	
	public static String postContent(final String url, final HeaderGroup headers, final HttpEntity entity) throws IOException {
		return post(url, headers, entity, new DefaultHttpResponseHandler());
	}
	
	public static String postContent(final String url, final HttpEntity entity) throws IOException {
		return post(url, entity, new DefaultHttpResponseHandler());
	}
}
