/*
 * Base for one-shot HTTP requests whose result is delivered on a Handler's thread. A subclass's
 * execute does the blocking request, then calls runOnParent or throwOnParent. Those post to the
 * handler, which defaults to the main looper, where responseCode is stored and done or throwError
 * runs. The executeAsync variants run execute off the calling thread through AsyncTask or
 * ThreadPoolTask, the second first installing the given handler.
 */
package com.sec.msc.android.common.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.sec.msc.android.common.os.ThreadPoolTask;

import org.apache.http.message.HeaderGroup;

public abstract class AbstractHttpClient<T> implements IAsyncHttpClient {
	protected String url;
	protected HeaderGroup headers;
	protected ResponseHandlerPlus<T> responseHandler;
	
	private Handler handler = new Handler(Looper.getMainLooper());
	private int responseCode;
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	protected void runOnParent(final T result, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Set inside the posted Runnable, just before done, so getResponseCode called from
				// done on the handler thread sees this request's code.
				responseCode = code;
				done(result);
			}
		});
	}
	
	protected void throwOnParent(final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				throwError(e);
			}
		});
	}
	
	public abstract void throwError(Exception e);
	public abstract void done(T result);
	
	@Override
	public void execute(Handler handler) {
		setHandler(handler);
		execute();
	}
	
	public void executeAsync() {
		new AsyncTask<IAsyncHttpClient, Integer, Void>() {
			@Override
			protected Void doInBackground(IAsyncHttpClient ... params){
				params[0].execute();
				return null;
			}
		}.execute(this);
		
	}
	
	public void executeAsync(final Handler handler) {
		new ThreadPoolTask<IAsyncHttpClient, Void>() {
			@Override
			protected Void doInBackground(IAsyncHttpClient ... params) {
				params[0].execute(handler);
				return null;
			}
		}.execute(this);
	}
}
