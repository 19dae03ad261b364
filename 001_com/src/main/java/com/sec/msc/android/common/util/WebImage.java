/*
 * Loads images by URL through a file cache from InitializeManager and through HTTP downloads by
 * GetHttpClient, which all share one response handler. getDrawableWebImage and getWebImage read
 * the cache first and download only on a miss. getDrawableWebImage also stores what it downloads.
 * getWebImage only returns the image, and getAndSaveWebImage stores it with a request id and a
 * notification handler. Callers reach these methods through a lazily created singleton, and
 * shutDown clears the flag that the constructor creates.
 */
package com.sec.msc.android.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.cache.ImageFileCacheProcessor;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.http.ResponseHandlerPlus;
import com.sec.msc.android.common.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class WebImage {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile WebImage instance = null;
	private Object lock = new Object();
	/**
	 * Turns the HTTP entity into a Drawable. It returns null when the response, the stream or the
	 * decoding yields nothing, and it records response code 0 for a null response.
	 */
	private static ResponseHandlerPlus<Drawable> httpResponseHandler = new ResponseHandlerPlus<Drawable>() {

		@Override
		public Drawable handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			InputStream inputStream;
			Drawable im = null;

			Log.v("Thumbnail_Thread", "ResponseHandlerPlus response for downloaded image");

			if (response == null) {
				Log.v("Thumbnail_Thread", "webImage response is null");
				setResponseCode(0);
			} else {
				final HttpEntity rentity = response.getEntity();
				inputStream = rentity.getContent();
				if (inputStream == null) {
					Log.v("Thumbnail_Thread", "ResponseHandlerPlus inputStream is null");
				} else {
					// Decodes whatever image format the content holds; "src" is only the source
					// name.
					im = Drawable.createFromStream(inputStream, "src");
					if (im == null) {
						Log.v("Thumbnail_Thread", "ResponseHandlerPlus drawable is null");
					}
				}
			}
			return im;
		}
	};

	private volatile AtomicBoolean toDoWorks;

	public static WebImage getInstance() {
		// The second null check inside the lock stops two racing threads from each creating an
		// instance.
		if (instance == null) {
			synchronized (WebImage.class) {
				if (instance == null) {
					instance = new WebImage();
				}
			}
		}
		return instance;
	}

	private WebImage() {
		if (toDoWorks == null) {
			synchronized (lock) {
				toDoWorks = new AtomicBoolean(true);
			}
		};
	}

	public void shutDown() {
		synchronized (lock) {
			toDoWorks = null;
		}
	}

	public boolean checkCachedwebImage(String url) {
		boolean bResult;
		if (url == null || url.length() == 0) {
			bResult = false;
		} else {
			bResult = InitializeManager.createImageFileCacheProcessorManager().checkImage(url);
		}
		return bResult;
	}

	public Drawable getCachedwebImage(String url) {
		Drawable im;
		if (url == null || url.length() == 0) {
			im = null;
		} else {
			im = InitializeManager.createImageFileCacheProcessorManager().getImage(url);
		}
		return im;
	}

	public Drawable getDrawableWebImage(String url) {
		Drawable im = null;
		// A null or empty URL returns null.
		if (url == null || url.length() == 0) {
		} else {
			ImageFileCacheProcessor fileCacheProcessor = InitializeManager.createImageFileCacheProcessorManager();
			im = fileCacheProcessor.getImage(url);
			if (im == null) {
				try {
					// Downloads only when the cache misses.
					Drawable image = GetHttpClient.get(url, httpResponseHandler);
					if (image == null) {
						im = null;
					} else {
						// The decoded image must be a BitmapDrawable, or this cast throws
						// ClassCastException.
						Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
						// The caller gets a mutable ARGB_8888 copy, while the decoded image itself
						// goes to the cache, so the two bitmaps are separate.
						bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						fileCacheProcessor.putImage(url, image, -1, null);
						im = new BitmapDrawable(null, bitmap);
						bitmap = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return im;
	}

	/**
	 * An empty string passes the null check, fails checkCachedwebImage and is then handed to the
	 * download.
	 */
	public Drawable getWebImage(String url) throws IOException, Exception {
		Drawable im = null;
		if (url == null) {
			im = null;
		} else {

			// Checks the cache first and reads it separately afterwards.
			if (checkCachedwebImage(url) == false) {
				Log.i("Thumbnail_Thread", "getWebImage , downloading image url :" + url);
				im = GetHttpClient.get(url, httpResponseHandler);
				if (im == null) {
					Log.i("Thumbnail_Thread", "getWebImage , downloading image im is null");
				} else {
					Log.i("Thumbnail_Thread", "getWebImage , download success url :" + url);

				}
			} else {
				im = getCachedwebImage(url);
				Log.i("Thumbnail_Thread", "getCachedwebImage , downloading image im is null");
			}

			if (im == null) {
				Log.i("Thumbnail_Thread", "getWebImage = null");
				im = null;
			}
		}
		return im;
	}

	/**
	 * Returns true only when a non-null image was obtained and putImage accepted it. A cached
	 * image is read and then put again.
	 */
	public boolean getAndSaveWebImage(String url, long requestId, Handler notificationHandler) throws IOException, Exception {
		boolean requestSubmitted = false;

		if (url == null || url.length() == 0) {
			Log.e("Thumbnail_Thread", "getAndSaveWebImage url is null");
			requestSubmitted = false;
		} else {

			Drawable image = getWebImage(url);
			if (image == null) {
				Log.e("Thumbnail_Thread", "getAndSaveWebImage image is null");
				requestSubmitted = false;
			} else {
				requestSubmitted = InitializeManager.createImageFileCacheProcessorManager().putImage(url, image, requestId, notificationHandler);
			}

		}
		return requestSubmitted;
	}

	public boolean saveWebImage(String url, Drawable image) {
		boolean bResult;
		if (url == null || url.length() == 0 || image == null) {
			bResult = false;
		} else {
			ImageFileCacheProcessor fileCacheProcessor = InitializeManager.createImageFileCacheProcessorManager();
			// -1 and null mean no request id and no handler, the same as in getDrawableWebImage.
			bResult =  fileCacheProcessor.putImage(url, image, -1, null);
		}
		return bResult;
	}

	public Drawable getImageFromRepository(String url) {

		// checkCachedwebImage returns false for null or empty URLs, so such URLs never reach the
		// cache processor.
		if (!checkCachedwebImage(url)) {
			return null;
		} else {
			ImageFileCacheProcessor fileCacheProcessor = InitializeManager.createImageFileCacheProcessorManager();
			return fileCacheProcessor.getImage(url);
		}
	}

	public Bitmap getBitmapImageFromRepository(String url) {

		if (!checkCachedwebImage(url)) {
			return null;
		} else {
			ImageFileCacheProcessor fileCacheProcessor = InitializeManager.createImageFileCacheProcessorManager();
			return fileCacheProcessor.getBitmapImage(url);
		}
	}

	/**
	 * Skips the cache check and the null guard and passes url straight to the cache processor.
	 */
	public Bitmap getBitmapImageDirectly(String url) {

		ImageFileCacheProcessor fileCacheProcessor = InitializeManager.createImageFileCacheProcessorManager();
		return fileCacheProcessor.getBitmapImageDirectly(url);
	}

	public interface IWebImageLinster {
		void onWebImageLoaded();
	}
}
