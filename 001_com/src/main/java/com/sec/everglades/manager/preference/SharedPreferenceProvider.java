/*
 * Serves two string settings, stored in a shared-preferences file named "test", to other
 * components through a content-provider interface rather than through query. insert acts as the
 * read: for one of two exact URIs it first seeds a default value if the key is missing, then
 * returns a new URI whose last path segment is the stored value. update acts as the write, taking
 * the setting type and new value from the URI's path segments. The remaining provider operations
 * do nothing and return 0 or null.
 */
package com.sec.everglades.manager.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class SharedPreferenceProvider extends ContentProvider {
    
    /**
     * Reassigned at the start of every insert and update call, so it always refers to the
     * preferences opened by the latest call.
     */
    SharedPreferences sharedPref;
    
    @SuppressWarnings({ "null", "deprecation" })
	@Override
    public Uri insert(Uri uri, ContentValues values) {
    	
    	Log.e("SharedPreferenceProvider", "insert");
    	
    	// Multi-process mode makes the framework reload the file on this call, so values written
    	// by another process are seen here.
    	sharedPref = getContext().getSharedPreferences("test", Context.MODE_MULTI_PROCESS);
        // Uri.equals compares the full string form, so a URI without the trailing slash does not
        // match and insert falls through to return null.
        if(uri.equals(Uri.parse("content://samsunghub/getauto/"))){
        	if(!sharedPref.contains("key")){
        		Log.e("SharedPreferenceProvider", "SharePref does not have key");	
       		
        		Editor prefEditor = sharedPref.edit();
	        	prefEditor.putString("key", "autoupdate_disable");
				prefEditor.commit();
		      
        	}else{
        		Log.e("SharedPreferenceProvider", "SharePref have key");
        	}
        	
        	// The "empty" fallback appears only if the commit above did not store the default.
        	String data = sharedPref.getString("key", "empty");
        	List<String> reqValue = uri.getPathSegments();
        	// For the matched URI the path segments are just ["getauto"], so this check and the
        	// type comparison both pass.
        	if(reqValue.size() > 0){
        		String type = reqValue.get(0);
        		if (type.equals("getauto")) {
                    
                    Log.e("SharedPreferenceProvider", "Uri.parse(Constant.CONTENT_URI+/+type+/+data):"+Uri.parse("content://samsunghub/"+type+"/"+ data));
                    
                    return Uri.parse("content://samsunghub/"+type+"/"+ data);
                };
        	}
        }else if(uri.equals(Uri.parse("content://samsunghub/getnotify/"))){
        	if(!sharedPref.contains("key1")){
        		Log.e("SharedPreferenceProvider", "SharePref does not have key1");	
        		Editor prefEditor = sharedPref.edit();
	        	prefEditor.putString("key1", "notify_disabled");
				prefEditor.commit();
		      
        	}else{
        		Log.e("SharedPreferenceProvider", "SharePref have key1");
        	}
        	
        	// Same seed-then-read pattern as the getauto branch, but it uses key "key1" with a
        	// different default.
        	String data = sharedPref.getString("key1", "empty");
        	List<String> reqValue = uri.getPathSegments();
        	if(reqValue.size() > 0){
        		String type = reqValue.get(0);
        		if (type.equals("getnotify")) {
                    
                    Log.e("SharedPreferenceProvider", "Uri.parse(Constant.CONTENT_URI+/+type+/+data):"+Uri.parse("content://samsunghub/"+type+"/"+ data));
                    
                    return Uri.parse("content://samsunghub/"+type+"/"+ data);
                };
        	}
        }

        // Reached for any URI other than the two exact matches.
        return null;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	
    	Log.e("SharedPreferenceProvider", "update");
        
    	// Re-opened here as well, so a write made just before by another process is not
    	// overwritten with stale in-memory data.
    	sharedPref = getContext().getSharedPreferences("test", Context.MODE_MULTI_PROCESS);
        List<String> reqValues = uri.getPathSegments();
        
        // both the type and the value segment are needed
        if(reqValues.size() > 1){
            final String type = reqValues.get(0);
            final String data = reqValues.get(1);
            Log.e("SharedPreferenceProvider", "update type - " + type);
            Log.e("SharedPreferenceProvider", "update data - " + data);
            // Any other type writes nothing, yet still reaches the "update setting" log line
            // below.
            if (type.equals("updateauto")) {
            	Log.e("SharedPreferenceProvider", "auto update put data");
             	Editor prefEditor = sharedPref.edit();
		        prefEditor.putString("key", data);
				prefEditor.commit();
            };
            if (type.equals("updatenotify")) {
            	Log.e("SharedPreferenceProvider", "nofity update put data");
             	Editor prefEditor = sharedPref.edit();
		        prefEditor.putString("key1", data);
				prefEditor.commit();
            };
            Log.e("SharedPreferenceProvider", "update setting - "+data);
        }
        
        // Returns 0 whether or not a value was written, so callers cannot tell a successful write
        // from a skipped one by this count.
        return 0;
    }

    @Override
    public boolean onCreate() {
		Log.e("SharedPreferenceProvider", "onCreate");
        // Nothing is prepared here; the preferences are opened lazily on each insert or update.
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
            
            // No setting can be removed through this provider; it never deletes anything and
            // reports 0 rows.
            return 0;
    }

    @Override
    public String getType(Uri uri) {
            return null;
    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

}
