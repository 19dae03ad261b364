package com.sec.msc.android.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.sec.msc.android.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageFileCacheProcessor {
    /** The TAG for log */
    private static final String TAG = ImageFileCacheProcessor.class.getSimpleName();
	/** File Expiration Date */
	private static final int EXPIRE_DATE = 14 * 24 * 3600 * 1000;
	/** If storegae space is below SAVE_MIN_SIZE, delete all files. */
	public static final long SAVE_MIN_SIZE = 10;
	/** MBYTE */
	private static final long MBYTE_1 = 1024 * 1024;
	/** Maximum Queue size */
	private static final int MAXIMUM_QUEUE_SIZE = 100;
	/** File extension */
	private static final String FILE_EXTENSION = ".cache_img";
	/** Maximum count of image cache file */
	private static final int FILE_MAX_COUNT = 1000;
	/** Application Context */
	private Context mContext = null;
	/** Make instance of ImageFileCacheProcessor as a singleton */
	private static volatile ImageFileCacheProcessor instance = null;
	/** queue that FileInfo is being put in */
	private BlockingQueue<FileInfo> queueForSave = null;
	/** HashMap to hold only url and filename */
	private ConcurrentHashMap<String, String> fileUrlMap = null;
	/** cache directory */
	private File cacheDir = null;
	/** Non-null once initialized; false while the save thread is running */
	private volatile AtomicBoolean toDoWorks = null;
	/** cache */
	private CacheFileManager cache = null;
	/** Object used for lock */
	private Object lock = new Object();

	/**
	 * File info those are used as element of queueForSave
	 */
	private static class FileInfo
	{
		/** url of image */
		private String url = null;
		/** image */
		private Drawable image = null;
		/** refresh flag */
		private boolean refresh = false;

		/**
		 * Constructor
		 * 
		 * @param url
		 *            - url as a string
		 * @param image
		 *            - Drawable
		 */
		FileInfo(String url, Drawable image)
		{
			this.url = url;
			this.image = image;
			this.refresh = false;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - application context
	 */
	private ImageFileCacheProcessor(Context context)
	{
		mContext = context;
		initialize(mContext.getCacheDir());
	}

	/**
	 * Returns the singleton instance
	 * 
	 * @param context
	 *            Application Context
	 * @return instance
	 */
    public static ImageFileCacheProcessor getInstance(Context context)
    {
        // Double-checked locking relies on instance being volatile. Only the first caller's
        // context is used, and later contexts are ignored.
        if (instance == null) {
            synchronized (ImageFileCacheProcessor.class) {
                if (instance == null) {
                    instance = new ImageFileCacheProcessor(context);
                }
            }
        }
        return instance;
    }

	/**
	 * Cache dire get
	 * 
	 * @return cacheDir
	 */
	public File getCacheDir()
	{
		return this.cacheDir;
	}

	/**
	 * initializes
	 * 
	 * @param path
	 *            path to save
	 */
	private void initialize(File path)
	{
		synchronized (lock)
		{
			if (toDoWorks == null)
			{
				toDoWorks = new AtomicBoolean(true);
				if (path != null) {
				    this.cacheDir = path;
				}
				Log.d("BitmapFileCacheIdleProcessor intialize.............");
				queueForSave = new ArrayBlockingQueue<FileInfo>(MAXIMUM_QUEUE_SIZE);
				fileUrlMap = new ConcurrentHashMap<String, String>();
				cache = new CacheFileManager(cacheDir);
				// The map stays empty until the load thread has scanned the directory. Lookups
				// made before then miss, except getBitmapImageDirectly.
				invokeThreadForLoad();
			}
		}
	}

	/**
	 * Shuts down all threads
	 */
	public void shutDown()
	{
		synchronized (lock)
		{
			Log.d("BitmapFileCacheIdleProcessor shutdown.............");
			refreshExpiredFiles(true);
			toDoWorks = null;
			if (queueForSave != null) {
			    queueForSave.clear();
			}
			queueForSave = null;
			if (fileUrlMap != null) {
			    fileUrlMap.clear();
			}
			fileUrlMap = null;
			cache = null;
		}
	}

	/**
	 * client wants to put the image into cache
	 * 
	 * @param url
	 *            - url as a string to save
	 * @param image
	 *            Image - image to save
	 * @param requestId
	 *            id of this request
	 * @param notificationHandler
	 *            handler to notify
	 * @return successful, or not
	 */
	public boolean putImage(String url, Drawable image, long requestId, Handler notificationHandler)
	{
		if (toDoWorks == null)
		{
			if (cacheDir == null)
			{
				Log.d("BitmapFileCacheProcessor is not initialized yet.");
				return false;
			}
			// After shutDown, cacheDir is still set, so the first later call re-initializes.
			// Passing null keeps the existing directory.
			initialize(null);
		}
		FileInfo filestore = null;
		boolean rtn = false;
		try
		{
			filestore = new FileInfo(url, image);
		    // offer does not block. It returns false once 100 items are waiting, and the image is
		    // then dropped.
		    rtn = queueForSave.offer(filestore);
		}
		catch (ClassCastException ex)
		{
			ex.printStackTrace();
		}
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
		}
		catch (IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
		if (rtn) {
			invokeThreadForSave(requestId, notificationHandler);
		}
		else
		{
			Log.d("Increase BitmapFileCacheProcessor queue size........");
		}
		return rtn;
	}

	/**
	 * Loads image files
	 */
	private void invokeThreadForLoad()
	{
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					refreshExpiredFiles(false);
				}
				catch (RuntimeException ex)
				{
					Log.e("invokeThreadForLoad Exception ........");
				}
			}
		});
		worker.start();
	}

	/**
	 * refreshes expired files
	 * @param force remove expired files
	 */
	private void refreshExpiredFiles(boolean force)
	{
		if (toDoWorks == null || cacheDir == null || cache == null || fileUrlMap == null) {
		    return;
		}

		String list[] = cache.list();
    	if (list == null) {
        	return;
    	}
    	// The map is rebuilt from disk. Expired files stay mapped unless force is set. If two
    	// files carry the same url, putIfAbsent keeps the first one listed.
    	fileUrlMap.clear();


    	for (String fileName : list) {
    	    int index = fileName.indexOf('.');
    	    if (index < 0) {
    	        continue;
    	    }
    	    String exName = fileName.substring(fileName.lastIndexOf('.'));
    	    if ((exName == null) || !exName.equals(FILE_EXTENSION)) {
    	        continue;
    	    }

    	    try {
    	    	HttpFileInfo finfo = cache.loadUrl(fileName);
                if (finfo == null) {
                    continue;
                }
    	        if (finfo.expire < System.currentTimeMillis()) {
    	            if (force) {
    	                removeFile(finfo.filename);
    	                continue;
    	            }
    	        }
    	        fileUrlMap.putIfAbsent(finfo.url, finfo.filename);

    	    } catch (IOException e) {
    	        Log.wt("refreshExpiredFiles", e);
    	        continue;
    	    }
    	}
	}

	private void removeFile(String filename)
	{
		if (filename == null || cache == null) return;

		boolean success = cache.remove(filename);
        if (success) {
            Log.d("Cache File Delete:" + filename);
        }
	}


	/**
	 * invokes thread to save image into cache
	 * 
	 * @param requestId
	 *            id of this request
	 * @param notificationHandler
	 *            handler to notify
	 */
	private void invokeThreadForSave(final long requestId, final Handler notificationHandler)
	{
	    if (toDoWorks == null) return;

        // getAndSet(false) returns true only for the caller that moves the flag from idle to busy,
        // so at most one save thread runs at a time. Later puts only enqueue and rely on that
        // thread to drain the queue.
        if (!toDoWorks.getAndSet(false)) return;

		Thread worker = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{

					boolean bContinue = true;
					File path = Environment.getDataDirectory();
			        StatFs stat = new StatFs(path.getPath());
			        long blockSize = stat.getBlockSize();
			        while (bContinue) {
			        	// The loop ends as soon as the queue is seen empty, so the poll below
			        	// normally returns at once.
			        	if (toDoWorks == null ||
					            queueForSave == null ||
					            queueForSave.isEmpty() ||
					            cacheDir == null) {
			        		break;
			        	}
				        long availableBlocks = stat.getAvailableBlocks();
				        // This converts bytes to whole megabytes, rounding down. For example,
				        // 5,000 blocks of 4,096 bytes is 20,480,000 bytes, which gives 19.
				        long availableSpace = (availableBlocks * blockSize) / 1048576;
						int fileCount = fileUrlMap.size();

						// if spasce for cache is below SAVE_MIN_SIZE, delete all files.
						if (availableSpace < SAVE_MIN_SIZE || fileCount > FILE_MAX_COUNT) {
						    if (cache != null) {
						        cache.removeAllCache();
						    }
						    fileUrlMap.clear();
						}



						// wait for 5 seconds until there are items.
						FileInfo info = queueForSave.poll(5, TimeUnit.SECONDS);
						if (info == null)
						{
							bContinue = false;
						}
						else if (info.refresh)
						{
							refreshExpiredFiles(false);
						}
						else
						{
							saveImage(info);
						}
						// Every item processed by this thread is reported with the requestId and
						// handler of the call that started it, even items queued by later calls.
						// response_finish is true only when the poll times out. A loop that ends
						// on an empty queue sends no final message.
						if (notificationHandler != null)
						{
							Bundle data = new Bundle();
							data.putLong("request_id", requestId);
							data.putBoolean("response_finish", !bContinue);
							if (info != null) {
								data.putString("image", info.url);
							}
					        Message msg = new Message();
					        msg.what = 0;
					        msg.setData(data);
					        notificationHandler.sendMessage(msg);
						}
			        }
				}
				catch (InterruptedException ie)
				{
					Thread.currentThread().interrupt();
				}
				catch (RuntimeException ex)
				{
					Log.wt("invokeThreadForSave Exception ........", ex);
				}
				// This returns the flag to idle even after an exception, so the next putImage can
				// start a new thread. If items arrived in the meantime, a new thread is started
				// for them. It is skipped when shutDown has already set the flag to null.
				if (toDoWorks != null) {
			        toDoWorks.set(true);
			        BlockingQueue<FileInfo> pending = queueForSave;
			        if (pending != null && !pending.isEmpty()) {
			            invokeThreadForSave(requestId, notificationHandler);
			        }
				}
			}
		});
		worker.start();
	}

	/**
	 * Saves bitmap into the cache
	 * 
	 * @param info
	 *            bitmap file information
	 */
	private void saveImage(FileInfo info)
	{
		if (toDoWorks == null) return;
        String filename = saveFile(info.url, info.image);
        if (filename == null || fileUrlMap == null) {
            return;
        }
        
        // Another save may have mapped this url while the file was being written. In that case the
        // new file is deleted so it does not stay on disk unmapped.
        if (fileUrlMap.get(info.url) == null) {
        	fileUrlMap.putIfAbsent(info.url, filename);
        } else {
        	removeFile(filename);
        }
	}

	/**
	 * Saves image file locally. the file name is a hex string.
	 * 
	 * @param url
	 *            url as a string
	 * @param image
	 *            image to save
	 * @return file path
	 */
	private String saveFile(String url, Drawable image)
	{
		String filename = null;

		if (url == null || image == null || toDoWorks == null) {
		    return filename;
		}
		filename = getFilename(cacheDir, url);
		ByteArrayOutputStream baos = null;

		// A Drawable that is not a BitmapDrawable throws ClassCastException here, outside the try.
		// On the save thread it is caught as a RuntimeException and ends that thread's loop.
		Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
		try
		{
		    baos = new ByteArrayOutputStream();
			if (bitmap.isRecycled()) {
				return null;
			}
			// Only a "jpg" or "JPG" suffix selects JPEG. Any other ending, including "jpeg", is
			// stored as PNG, where the quality value has no effect.
			String ext = url.substring(url.lastIndexOf('.') + 1);
			if (ext.equals("jpg") || ext.equals("JPG"))
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}
			else
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			}
			// This check comes after compression, so a duplicate url still pays for a full
			// compress before it is rejected.
			if (fileUrlMap.get(url) != null) {
			    return null;
			}
			Log.d("saveFile() : filename : " + filename);
			Log.d("saveFile() : url : " + url);
			if (cache != null)
			{
			    // The expiry is now plus 1,209,600,000 ms, which is 14 days. That value still fits
			    // in an int, but a period of 25 days or more would overflow EXPIRE_DATE.
			    cache.saveFile(filename, url, System.currentTimeMillis() + EXPIRE_DATE, baos.toByteArray());
			}
			return filename;
		} catch (FileNotFoundException ex) {
			Log.wt("saveBitmap", ex);
		} catch (IOException ex) {
			Log.wt("saveBitmap", ex);
		} finally
		{
		    try {
		    	if (baos != null) {
		    	    baos.close();
		    	}
		    } catch (IOException ex) {
				Log.wt("saveBitmap", ex);
		    }
		    // The bitmap is recycled on every path, including the early returns for a recycled
		    // bitmap and an already cached url. Once an image has been handed to putImage, its
		    // Drawable must not be drawn again.
		    bitmap.recycle();
		}
		return filename;
	}

	/**
	 * check image for the url
	 * 
	 * @param url
	 *            url as a string
	 * @return boolean to notify success or fail
	 */
	public boolean checkImage(String url)
	{
		if (toDoWorks == null)
		{
			if (cacheDir == null)
			{
				Log.d("BitmapFileCacheProcessor is not initialized yet.");
				return false;
			}
			initialize(null);
		}
		if (url == null || fileUrlMap == null) return false;
		String fileName = fileUrlMap.get(url);
		if (fileName == null)
		{
			fileUrlMap.remove(url);
			return false;
		}
        // remove from HashMap when cache image is missed.
        if (cache == null) {
            return false;
        }
		try {
		    if (!cache.checkFile(fileName)) {
		        fileUrlMap.remove(url);
		        return false;
		    }
		    return true;
		} catch (IOException e) {
			Log.wt("cache checkFile", e);
		}
        return false;
	}

	/**
	 * image get with url
	 * 
	 * @param url
	 *            url as a string
	 * @return Drawable to export
	 */
	public Drawable getImage(String url)
	{
		if (toDoWorks == null)
		{
			if (cacheDir == null)
			{
				Log.d("BitmapFileCacheProcessor is not initialized yet.");
				return null;
			}
			initialize(null);
		}
		if (url == null || fileUrlMap == null) {
		    return null;
		}
		String fileName = fileUrlMap.get(url);
		if (fileName == null)
		{
			fileUrlMap.remove(url);
			return null;
		}
		Drawable drawable = null;
		// Load Image files
		byte data[] = null;
        try {
            data = cache.loadFile(fileName);
        } catch (IOException e) {
            Log.wt("cache load", e);
        }
        // When cache file doesn't exist or image is invalid, it remove from HashMap.
        if (data == null) {
            fileUrlMap.remove(url);
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError ex) {
        	ex.printStackTrace();
        }
        // If decoding fails or runs out of memory, the entry is removed and null is returned.
        if (bitmap == null) {
            fileUrlMap.remove(url);
            return null;
        }
        drawable = new BitmapDrawable(null, bitmap);
		return drawable;
	}

	/**
	 * image get with url
	 * 
	 * @param url
	 *            url as a string
	 * @return Bitmap to export
	 */
	public Bitmap getBitmapImageDirectly(String url)
	{
	    Log.en(TAG, "getBitmapImageDirectly, " + url);
	    if (url == null)
	    {
	        Log.en(TAG, "DIRECT, url is null");
	        return null;
	    }
	    // This scans and reads the header of every cache file instead of using the map. It works
	    // before the load thread finishes, but its cost grows with the file count.
	    String fileName = getCacheFileName(url);
	    if (fileName == null)
	    {
	        Log.en(TAG, "DIRECT, filename is null");
	        return null;
	    }
        Log.en(TAG, "DIRECT, filename is " + fileName);
        Bitmap bitmap = null;
        // Load Image files
        byte data[] = null;
        try {
            data = cache.loadFile(fileName);
        } catch (IOException e) {
            Log.en(TAG, "DIRECT, IOException");
            Log.wt("cache load", e);
        }
        if (data == null)
        {
            Log.en(TAG, "DIRECT, bytes is null");
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError ex) {
            Log.en(TAG, "DIRECT, OutOfMemoryError");
            ex.printStackTrace();
        }
        return bitmap;
	}

	/**
	 * image get with url
	 * 
	 * @param url
	 *            url as a string
	 * @return Bitmap to export
	 */
	public Bitmap getBitmapImage(String url)
	{
		if (toDoWorks == null)
		{
			if (cacheDir == null)
			{
				Log.d("BitmapFileCacheProcessor is not initialized yet.");
				return null;
			}
			initialize(null);
		}
		if (url == null || fileUrlMap == null) return null;
		String fileName = fileUrlMap.get(url);
		if (fileName == null)
		{
			fileUrlMap.remove(url);
			return null;
		}
		Bitmap bitmap = null;
		// Load Image files
		byte data[] = null;
        try {
            data = cache.loadFile(fileName);
        } catch (IOException e) {
            Log.wt("cache load", e);
        }
        // When cache file doesn't exist or image is invalid, it remove from HashMap.
        if (data == null) {
            fileUrlMap.remove(url);
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError ex) {
        	ex.printStackTrace();
        }
        if (bitmap == null) {
            fileUrlMap.remove(url);
        }
		return bitmap;
	}

	/**
	 * getter to get file name
	 * 
	 * @param dir
	 *            path to get file
	 * @param url
	 *            url as a string
	 * @return stored file name
	 */
	private static String getFilename(File dir, String url)
	{
		int hashcode = url.hashCode();
		StringBuilder filenameStringBuilder = new StringBuilder(8);
		appendAsHex(hashcode, filenameStringBuilder);
		String filename = filenameStringBuilder.append(FILE_EXTENSION).toString();
		File file = new File(dir, filename);
		// Collisions are resolved by probing the next hash value until a free name is found. For
		// example, if 00000abc.cache_img exists, 00000abd.cache_img is tried. The name alone does
		// not identify the url, which is why lookups read the url stored with the file.
		while (file.exists())
		{
			filenameStringBuilder = new StringBuilder(8);
			hashcode++;
			appendAsHex(hashcode, filenameStringBuilder);
			filename = filenameStringBuilder.append(FILE_EXTENSION).toString();
			file = new File(dir, filename);
		}
		return filename;
	}


	public String getCacheFileName(String url)
	{
	    Log.en(TAG, "getExistFileName, " + url);
        if (cacheDir == null || cache == null)
        {
            Log.en(TAG, "cacheDir or cache is null");
            return null;
        }
        String list[] = cache.list();
        if (list == null) {
            Log.en(TAG, "file list is null");
            return null;
        }
        for (String fileName : list) {
            int index = fileName.indexOf('.');
            if (index < 0) {
                continue;
            }
            String exName = fileName.substring(fileName.lastIndexOf('.'));
            if ((exName == null) || !exName.equals(FILE_EXTENSION)) {
                continue;
            }

            try {
                HttpFileInfo finfo = cache.loadUrl(fileName);
                if (finfo == null)
                {
                    Log.en(TAG, "info is null");
                    continue;
                }
                // The url match ignores case, unlike the map lookups in the other getters.
                if (url.equalsIgnoreCase(finfo.url))
                {
                    Log.en(TAG, "FOUND, " + finfo.filename);
                    return finfo.filename;
                }

            } catch (IOException e) {
                Log.en(TAG, "IOException");
                Log.wt("getExistFileName", e);
            }
        }
        return null;
    }

	/**
	 * Appends the value as an 8-digit zero-padded hex string.
	 * 
	 * @param value
	 *            value to append
	 * @param sb
	 *            builder to append to
	 */
	private static void appendAsHex(int value, StringBuilder sb)
	{
		// Integer.toHexString gives 1 to 8 digits and never an empty string. A negative hash
		// already has 8 digits and takes the default branch. For example, 0xabc becomes
		// "00000abc".
		String hexString = Integer.toHexString(value);
		int length = hexString.length();
		switch (length)
		{
		case 7:
			sb.append("0");
			break;
		case 6:
			sb.append("00");
			break;
		case 5:
			sb.append("000");
			break;
		case 4:
			sb.append("0000");
			break;
		case 3:
			sb.append("00000");
			break;
		case 2:
			sb.append("000000");
			break;
		case 1:
			sb.append("0000000");
			break;
		default:
			break;
		}
		sb.append(hexString);
	}
}
