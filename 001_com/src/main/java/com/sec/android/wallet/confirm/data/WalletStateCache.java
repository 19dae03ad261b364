/*
 * Decides whether a stored availability answer can be reused, and records new answers, using
 * Preference as its storage. checkCachedResult returns the stored state only when both the state
 * and its time exist, the entry is no more than seven days old, every request parameter equals the
 * stored one, and the state is can-use or can-not-use. In every other case it returns
 * INVALID_CACHED_WALLET_STATE. saveCacheResult overwrites all entries and stamps the current time.
 */
package com.sec.android.wallet.confirm.data;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.wallet.confirm.http.ControlDataMgr;

public class WalletStateCache {

    private final long ONE_DAY_MILLIS = (24L * 60L * 60L * 1000L);
    public static final int INVALID_CACHED_WALLET_STATE = -1;
    
    private Context mContext = null;
    
    public WalletStateCache(Context context)
    {
        mContext = context;
    }
    
    public int checkCachedResult(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi, String targetUrl)
    {
        int ret = INVALID_CACHED_WALLET_STATE;
        int isAvailable = 1;
        String cachedValue = Preference.getInst().getUseWalletState(mContext);
        String cachedTimeMillis = Preference.getInst().getCachedTime(mContext);
        
        if(TextUtils.isEmpty(cachedValue) || TextUtils.isEmpty(cachedTimeMillis))
        {
            ret = INVALID_CACHED_WALLET_STATE;
        }
        else
        {
            // A stored error code such as -2 parses without trouble but matches neither accepted
            // state, so ret stays -1 and the caller asks the server again.
            isAvailable = Integer.parseInt(cachedValue);
            long cachedTime = Long.parseLong(cachedTimeMillis);
            // Example: saved at 1,000,000 ms and checked at 605,800,001 ms gives a difference of
            // 604,800,001, one millisecond past the limit, so the entry is rejected.
            long currentTime = System.currentTimeMillis();

            // cached results expire after seven days
            if((currentTime - cachedTime) > 604800000L)
                ret = INVALID_CACHED_WALLET_STATE;
            else if(!isSameCachedParam(moduleId, mcc, mnc, csc, deviceId, openApi, targetUrl))
                ret = INVALID_CACHED_WALLET_STATE;
            else if(isAvailable == ControlDataMgr.WALLET_STATE_CAN_USE || isAvailable == ControlDataMgr.WALLET_STATE_CAN_NOT_USE)
                ret = isAvailable;
        }

        return ret;
    }
    
    /**
     * Uses String.equals on each stored value, so a null argument never matches; the target tag
     * keeps production and staging results apart.
     */
    private boolean isSameCachedParam(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi, String targetUrl)
    {
        Preference pr = Preference.getInst();
        boolean isSameParam = true;
        
        isSameParam = pr.getModuleId(mContext).equals(moduleId)
                      && pr.getMcc(mContext).equals(mcc)
                      && pr.getMnc(mContext).equals(mnc)
                      && pr.getCsc(mContext).equals(csc)
                      && pr.getDeviceId(mContext).equals(deviceId)
                      && pr.getOpenApi(mContext).equals(openApi)
                      && pr.getTargetUrl(mContext).equals(targetUrl);
        
        return isSameParam;
    }

    public void saveCacheResult(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi, String targetUrl, int isUseWallet)
    {
        Preference pr = Preference.getInst();
        // Every state is written, error codes included; checkCachedResult later ignores any state
        // other than 0 and 1.
        pr.setUseWalletState(mContext, isUseWallet+"");
        pr.setModuleId(mContext, moduleId);
        pr.setMcc(mContext, mcc);
        pr.setMnc(mContext, mnc);
        pr.setCsc(mContext, csc);
        pr.setDeviceId(mContext, deviceId);
        pr.setOpenApi(mContext, openApi);
        pr.setTargetUrl(mContext, targetUrl);
        // The time is taken at save time, so the seven-day window counts from when the answer was
        // stored, not from when the request began.
        pr.setCachedTime(mContext, System.currentTimeMillis() + "");
        
    }
}
