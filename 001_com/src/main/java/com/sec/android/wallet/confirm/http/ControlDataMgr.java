/*
 * Holds the state shared between an HttpProtocol background task and the code waiting on it: a
 * polling flag and the latest wallet state. Both fields are volatile, so values written on the
 * worker thread are seen by a thread looping on getPolingState. The values 1 and 0 are answers;
 * negative values mark HTTP or parsing failures.
 */
package com.sec.android.wallet.confirm.http;

public class ControlDataMgr {
    public static final int WALLET_STATE_CAN_USE = 1;
    public static final int WALLET_STATE_CAN_NOT_USE = 0;

    public static final int WALLET_STATE_EXCEPTION_HTTP_ALL = -1;
    public static final int WALLET_STATE_EXCEPTION_HTTP_SOCKET_TIMEOUT = -2;
    public static final int WALLET_STATE_EXCEPTION_HTTP_CONNECTION_TIMEOUT = -3;
    public static final int WALLET_STATE_EXCEPTION_HTTP_CLIENT_PROTOCOL = -4;
    
    public static final int WALLET_STATE_EXCEPTION_PARSE_ALL = -5;
    public static final int WALLET_STATE_EXCEPTION_PARSE = -6;
    
    private static ControlDataMgr mInst = null;
    
    private volatile boolean mIsPoling = true;
    private volatile int mCanUseWallet = WALLET_STATE_CAN_NOT_USE;
    
    private ControlDataMgr(){};
    
    public static ControlDataMgr getInst(){
        mInst = (mInst == null) ? new ControlDataMgr() : mInst;
        return mInst;
    }
    
    /**
     * Restores the starting values each request depends on: polling true and state can-not-use.
     */
    public void setInitControlDatas(){
        mIsPoling = true;
        mCanUseWallet = WALLET_STATE_CAN_NOT_USE;
    }
    
    public boolean getPolingState(){
        return this.mIsPoling;
    }
    
    public void setPolingState(boolean newState){
        this.mIsPoling = newState;
    }
    
    public int getUseWalletState(){
        return this.mCanUseWallet;
    }
    
    public void setUseWalletState(int newState){
        this.mCanUseWallet = newState;
    }
}
