/*
 * Keeps a support library version string and logs it at debug level under a fixed tag.
 */
package com.sec.everglades.constant;

import android.util.Log;

public class SupportLibraryVersion {
	public static final String VERSION_INFO = "v2013100201";
    public static final String TAG = "EG1.0.SupportLibraryVersion";
    
    public static void printVersion() {
    	Log.d(TAG, VERSION_INFO);
    }
}
