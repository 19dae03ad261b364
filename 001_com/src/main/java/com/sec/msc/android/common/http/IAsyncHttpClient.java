/*
 * Blocking request contract; the Handler overload chooses the thread where results are delivered.
 */
package com.sec.msc.android.common.http;

import android.os.Handler;

public interface IAsyncHttpClient {
	public abstract void execute();
	public abstract void execute(Handler handler);
}
