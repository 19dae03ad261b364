/*
 * Stores the parameters and result of the last wallet-availability check as string entries in one
 * private SharedPreferences file, so a result can be reused after the process restarts. Each
 * setter opens the file, writes one key and commits it synchronously, returning whether the write
 * succeeded. Each getter reads one key and returns an empty string when that key has never been
 * written. WalletStateCache writes all entries together and reads them back to decide whether a
 * stored answer still applies.
 */
package com.sec.android.wallet.confirm.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {    
    /**
     * All keys live under this one file name; if it changes, entries already saved are no longer
     * found, the next cache check sees empty values and the cache counts as invalid.
     */
    private static final String SWALLET_LIB_PREFERENCE = "swallet_lib";
    
    public static Preference mPreference = null;
    
    /**
     * The class has no instance fields, so every instance reads and writes the same file through
     * whichever Context is passed in.
     */
    public static Preference getInst()
    {
        mPreference = (mPreference == null) ? new Preference() : mPreference;
        return mPreference;
    }
    
    //Mnc
    public boolean setMnc(Context context, String mnc)
    {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("mnc", mnc);
        // commit() writes before returning and yields false if the write failed; saveCacheResult
        // does not check this value.
        return ed.commit();
    }
    
    public String getMnc(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        // The empty-string default is what WalletStateCache tests with TextUtils.isEmpty to detect
        // a missing entry, and a stored empty value reads back the same way.
        return pref.getString("mnc", "");
    }
    
    //ModuleID
    public boolean setModuleId(Context context, String moduleId)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("moduleId", moduleId);
        return ed.commit();
    }
    
    public String getModuleId(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("moduleId", "");
    }
    
    //mcc
    public boolean setMcc(Context context, String mcc)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("mcc", mcc);
        return ed.commit();
    }
    
    public String getMcc(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("mcc", "");
    }

    //csc
    public boolean setCsc(Context context, String csc)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("csc", csc);
        return ed.commit();
    }
    
    public String getCsc(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("csc", "");
    }
    
    //DeviceId
    public boolean setDeviceId(Context context, String deviceId)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("deviceId", deviceId);
        return ed.commit();
    }
    
    public String getDeviceId(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("deviceId", "");
    }
    
    //OpenApi
    public boolean setOpenApi(Context context, String openApi)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("openApi", openApi);
        return ed.commit();
    }
    
    public String getOpenApi(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("openApi", "");
    }

    //CachedTime
    public boolean setCachedTime(Context context, String cachedTime)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        // Holds System.currentTimeMillis() as decimal text, which checkCachedResult parses back
        // with Long.parseLong.
        ed.putString("cachedTime", cachedTime);
        return ed.commit();
    }
    
    public String getCachedTime(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("cachedTime", "");
    }

    //Target Url
    public boolean setTargetUrl(Context context, String targetUrl)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("targetUrl", targetUrl);
        return ed.commit();
    }
    
    public String getTargetUrl(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        // CheckWalletAvaliable stores "PRD" or "STG" here, so a result from one server is not
        // reused for the other.
        return pref.getString("targetUrl", "");
    }
    //UseWalletState
    public boolean setUseWalletState(Context context, String state)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        SharedPreferences.Editor ed = pref.edit();
        // Holds the integer state as decimal text, for example "1" for can use, "0" for can not
        // use, or a negative error code such as "-2".
        ed.putString("useWalletState", state);
        return ed.commit();
    }
    
    public String getUseWalletState(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
        return pref.getString("useWalletState", "");
    }
    
    

}
