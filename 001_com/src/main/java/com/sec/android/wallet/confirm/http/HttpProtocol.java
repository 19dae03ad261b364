/*
 * Sends one HTTP GET for the URL in params[0] on a background thread and turns the outcome into a
 * wallet state in ControlDataMgr. Transport failures map to negative codes, and a 200 body
 * containing "true" maps to can-use. Any other 200 body keeps the value that was set before the
 * request. Clearing the polling flag is the last shared write and tells a polling caller the task
 * is done; onPostExecute then notifies the optional Handler on the main thread.
 */
package com.sec.android.wallet.confirm.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpProtocol extends AsyncTask<String, Void, HttpResponse>{

    private Handler mCallback = null;
    
    public HttpProtocol(){
        //do nothing
    }
    
    public HttpProtocol(Handler callback){
        this.mCallback = callback;
    }
    
    
    protected HttpResponse doInBackground(String... params) {
        HttpResponse response = null;
        HttpClient httpClient = new DefaultHttpClient();
        
        // 10000 ms = 10 s for both the connect timeout and the socket read timeout.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
        
        // Only the first parameter is used.
        HttpGet httpGet = new HttpGet(params[0]);

        try {
            response = httpClient.execute(httpGet);
        } catch(ClientProtocolException e){
            ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_CLIENT_PROTOCOL); 
        } catch(ConnectTimeoutException e){
            ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_CONNECTION_TIMEOUT); 
        } catch(SocketTimeoutException e){
            ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_SOCKET_TIMEOUT); 
        } catch(Exception e){
            ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL);
        }
        
        String result = "";
        
        if(response != null) {
            if(response.getStatusLine().getStatusCode() == 200) {
                try{
                    result = EntityUtils.toString(response.getEntity()).trim();
                } catch(ParseException e){
                    ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_PARSE); 
                } catch(Exception e){
                    ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_PARSE_ALL);
                }

                // A body of "false" leaves the state at the reset value 0; after a read failure
                // result stays "", so the parse error code remains.
                if(result.contains("true"))
                    ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_CAN_USE);
            } else {
                // An error status is no answer, so it is not kept as one.
                ControlDataMgr.getInst().setUseWalletState(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL);
            }
        }
        
        httpClient.getConnectionManager().shutdown();
        
        // Must stay after every state write, because a caller polling this flag reads the state as
        // soon as it turns false.
        ControlDataMgr.getInst().setPolingState(false);
        
        return response;
    }
    
    protected void onPostExecute(HttpResponse result){
        if(mCallback != null){
            // The message carries no data; the handler reads the result from ControlDataMgr.
            mCallback.sendEmptyMessage(0);
        }
        
        super.onPostExecute(result);
    }
}
