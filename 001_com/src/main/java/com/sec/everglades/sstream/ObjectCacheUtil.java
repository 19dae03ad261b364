/*
 * Stores one Java object in a file through standard serialization and reads it back. The public
 * save and read methods reject a null or empty path (and, for saving, a null object), hand off to
 * the private put and get methods, and log the outcome. Each file holds two records in order: the
 * object's class name as a String, then the object itself, and the reader consumes them in that
 * same order. I/O, security and class-loading failures are printed and turned into a false or null
 * result rather than thrown.
 */
package com.sec.everglades.sstream;

import com.sec.msc.android.common.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ObjectCacheUtil {
	/**
	 * Messages from this class are logged under SStreamReceiver's simple name.
	 */
	private static final String LOG_TAG = SStreamReceiver.class.getSimpleName();

	/**
	 * Returns null when the path is empty, the file is absent or reading fails; the element type
	 * is not checked by the cast, only when elements are used.
	 */
	public static ArrayList<SHStoryItem> readHistoryFromFile(String path) {
		ArrayList<SHStoryItem> list= null;
	    Object obj = readObjectFromFile(path);
	    if (obj != null) {
		    list= (ArrayList<SHStoryItem>) obj; 
		}
	    return list;
	}
	
	/**
	 * Accepts a list of any element type; a null list or empty path yields false without touching
	 * the file.
	 */
	public static boolean saveHistoryToFile(String path, ArrayList<?> list) {
		return saveObjectToFile(path, list);
	}

	public static boolean saveObjectToFile(String path, Object obj) {
		boolean ret = false;
		// An empty path is rejected like null, so no File is ever built from "".
		if (obj != null && path != null && path.length() != 0) {
			ret = putObjectIntoFile(path, obj);
			Log.v(LOG_TAG, "saveObjectToFile(" + path + ", ?)" + " returns " + ret);
		} else {
			Log.v(LOG_TAG, "putObjectIntoFile(nopath, ?)");
		}
	    return ret;
	}
	
	public static Object readObjectFromFile(String path) {
		Object obj = null;
		if (path != null && path.length() != 0) {
			obj = getObjectFromFile(path);
			if (obj == null) {
				Log.v(LOG_TAG, "saveObjectToFile(" + path + ")" + " returns " + "null");
			} else {
				Log.v(LOG_TAG, "saveObjectToFile(" + path + ")" + " returns " + obj);
			}
		} else {
			Log.v(LOG_TAG, "readObjectFromFile(nopath, ?)");
		}
		return obj;
	}

	private static boolean putObjectIntoFile(String path, Object obj) {
		boolean ret = true;

		if (path == null || obj == null) {
			Log.v("Log", LOG_TAG
					+ "putObjectIntoFile() get null parameter");
			return false;
		}

		// Deleting first means that if opening the stream fails, the earlier cached object is not
		// left behind to be read later.
		File existingFile = new File(path);

		// Delete file if already exists
		if (existingFile.exists()) {		
			existingFile.delete();
		}

		ObjectOutput out = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			out = new ObjectOutputStream(fos);

			// The class name is written ahead of the object itself
			out.writeObject(obj.getClass().getName());
			out.writeObject(obj);

			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}

		catch (SecurityException e) {
			e.printStackTrace();
			ret = false;
		}

		finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		Log.v(LOG_TAG, "putObjectIntoFile(" + path + ", ?)" + " return "
				+ ret);
		return ret;

	}

	/**
	 * Returns null for a missing file or any failed read; callers cannot tell these cases apart.
	 */
	private static Object getObjectFromFile(String path) {

		Object obj = null;
		String objName = null;

		if (path == null) {

			Log.d(LOG_TAG, "getObjectFromFile(null)");

		} else {
			File existingFile = new File(path);

			// Check whether file exists
			if (!existingFile.exists()) {
				Log.d(LOG_TAG, "getObjectFromFile() - file is not existed");
				return obj;
			}

			FileInputStream fis = null;
			ObjectInput in = null;
			try {

				fis = new FileInputStream(path);
				in = new ObjectInputStream(fis);
				// The class-name record must be consumed before the object can be read; it is used
				// only for logging.
				objName = (String) in.readObject();
				obj = in.readObject();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			// Success is reported only when both records were read.
			if (objName != null && obj != null) {
				Log.d(LOG_TAG, "getObjectFromFile(" + path
						+ ") successes to read " + objName);
			} else {
				Log.d(LOG_TAG, "getObjectFromFile(" + path
						+ ") fail to read");
			}
		}
		return obj;
	}
}
