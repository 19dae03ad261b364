/*
 * Answers whether the wallet can be linked on this device, first from the stored cache and
 * otherwise by querying an availability endpoint. Both canLinkWallet variants collect network and
 * device values with getParam, ask WalletStateCache for a reusable answer and return it on a hit.
 * On a miss they reset the shared ControlDataMgr state, run an HttpProtocol task on the URL from
 * getFullUrl, then save and report the state the task left in ControlDataMgr. The blocking variant
 * polls the shared flag until the task clears it; the callback variant receives the result through
 * a Handler on the main looper.
 */
package com.sec.android.wallet.confirm.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.sec.android.wallet.confirm.data.WalletStateCache;

public class CheckWalletAvaliable {
    private Context mContext =null;
    
    /**
     * Filled by getParam; mMcc and mMnc keep their previous values when the operator code is
     * shorter than five characters.
     */
    private String mMnc = "";
    private String mMcc = "";
    private String mCsc = "";
    private String mDeviceId = "";
    private String mOpenApi = "";
    private String mModuleId = "";
    /**
     * Not sent to the server; it only tags cached entries as "PRD" or "STG".
     */
    private String mTargetUrl = "";
    
    private final WalletStateCache mCache;
    
    private final String BASE_TARGET_URL = "https://api.wallet.samsung.com/cmn/isAvailable?";
    private final String BASE_TARGET_STG_URL = "http://api.stg.wallet.samsung.com/cmn/isAvailable?";

    /**
     * Makes getFullUrl use BASE_TARGET_STG_URL instead of BASE_TARGET_URL.
     */
    private boolean mIsStg = false;
    
    public CheckWalletAvaliable(Context context) {
        this.mContext = context;
        mCache = new WalletStateCache(mContext);
        
        mTargetUrl = "PRD";
        mIsStg = false;
    }
    
    public CheckWalletAvaliable(Context context, String targetServer){
        this.mContext = context;
        mCache = new WalletStateCache(mContext);
        
        // Only a case-insensitive "STG" selects staging; null, empty or any other value falls back
        // to production.
        if(targetServer!=null && targetServer.length()>0 && targetServer.equalsIgnoreCase("STG")) {
            mTargetUrl = "STG";
            mIsStg = true;
        }
        else {
            mTargetUrl = "PRD";
            mIsStg = false;
        }
    }

    /**
     * Returns 1 or 0 from the cache; otherwise returns the fresh state, which may also be a
     * negative error code from ControlDataMgr.
     */
    public int canLinkWallet(){
        int result = ControlDataMgr.WALLET_STATE_CAN_NOT_USE;
        getParam();
        int state = mCache.checkCachedResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl);
        
        if(state == ControlDataMgr.WALLET_STATE_CAN_USE)
            return ControlDataMgr.WALLET_STATE_CAN_USE;
        else if(state == ControlDataMgr.WALLET_STATE_CAN_NOT_USE)
            return ControlDataMgr.WALLET_STATE_CAN_NOT_USE;

        ControlDataMgr mgr = ControlDataMgr.getInst();
        // Must run before execute because it sets the polling flag to true; a flag left false by
        // an earlier request would end the loop below at once.
        mgr.setInitControlDatas();
        HttpProtocol task = new HttpProtocol();
        task.execute(getFullUrl());
            
        // block until the background request has finished
        while(mgr.getPolingState()) {
            try {
                Thread.sleep(100);
            } catch(Exception ex) {
                
            }
        }
        
        // A negative error code is saved as well, but checkCachedResult rejects it, so the next
        // call queries the server again.
        result = mgr.getUseWalletState();

        mCache.saveCacheResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl, result);

        return result;
    }
    
    public void canLinkWallet(final ICheckWalletCallback callback) {        
        // Runs on the main thread after onPostExecute sends its message, so the state read here is
        // the one the task just set; when callback is null nothing is saved or reported.
        Handler dataCheckHandler = new Handler(this.mContext.getMainLooper()) {
            public void handleMessage(Message msg) {
                if(callback != null)
                {
                    mCache.saveCacheResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl, ControlDataMgr.getInst().getUseWalletState());
                    callback.onResponseCheckWallet(ControlDataMgr.getInst().getUseWalletState());
                }
            }
        };

        getParam();
        
        int state = mCache.checkCachedResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl);
        if(state == ControlDataMgr.WALLET_STATE_CAN_USE)
        {
            callback.onResponseCheckWallet(ControlDataMgr.WALLET_STATE_CAN_USE);
            return;
        }
        else if(state == ControlDataMgr.WALLET_STATE_CAN_NOT_USE)
        {
            callback.onResponseCheckWallet(ControlDataMgr.WALLET_STATE_CAN_NOT_USE);
            return;
        }
            
        // Resets the state to can-not-use before the task starts, so a 200 response whose body
        // lacks "true" reports 0.
        ControlDataMgr.getInst().setInitControlDatas();
        HttpProtocol task = new HttpProtocol(dataCheckHandler);
        task.execute(getFullUrl());
    }
    
    private void getParam(){
        TelephonyManager tManager =  (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // getNetworkOperator returns the MCC followed by the MNC: "45005" yields mcc "450" and mnc
        // "05", and then csc "kor".
        String MMCMNC = tManager.getNetworkOperator();
        
        mDeviceId = Build.MODEL;
        mOpenApi = Integer.toString(Build.VERSION.SDK_INT);
        mModuleId = "06";
        
        if(MMCMNC != null && MMCMNC.length() >= 5) {
            mMcc = MMCMNC.subSequence(0, 3).toString();
            mMnc = MMCMNC.subSequence(3, 5).toString();
        }
        
        // Only mcc "450" sets csc to "kor"; any other value, including an empty one, gives an
        // empty csc.
        mCsc = (mMcc.equalsIgnoreCase("450") )?"kor":"";
    }
    
    private String getFullUrl(){
        StringBuilder sb = new StringBuilder();
        
        if(mIsStg) {
            sb.append(BASE_TARGET_STG_URL);
        }else {
            sb.append(BASE_TARGET_URL);
        }
        
        // The target tag is not appended; only the six device parameters go into the query.
        sb.append(makeTargetParam(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi));

        return sb.toString();
    }
    
    private String makeTargetParam(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi){
        StringBuilder sb = new StringBuilder();
        // Builds text such as moduleId=06&mcc=450&mnc=05&csc=kor&deviceId=...&openApi=..., with
        // each value URL-encoded.
        sb.append("moduleId=");
        sb.append(encodeParam(moduleId));
        
        sb.append("&mcc=");
        sb.append(encodeParam(mcc));
        
        sb.append("&mnc=");
        sb.append(encodeParam(mnc));
        
        sb.append("&csc=");
        sb.append(encodeParam(csc));
        
        sb.append("&deviceId=");
        sb.append(encodeParam(deviceId));
        
        sb.append("&openApi=");
        sb.append(encodeParam(openApi));

        return sb.toString();
    }
    
    // URL-encodes a query parameter value so spaces or reserved characters keep the URL valid
    private static String encodeParam(String value){
        try {
            // String.valueOf turns a null value into the text "null" instead of failing, and a
            // model name such as "A B" becomes "A+B".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch(UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
