/*
 * Steers network traffic for the billing flow onto mobile data. startForceMobileConnection brings
 * up the high-priority mobile network, waits for it, resolves the target host and routes that host
 * over it; stopForceMobileConnection releases the feature. connectMobileNetWork and
 * disconnectMobileNetWork turn Wi-Fi off and back on instead. These two share the static
 * mNetWorkState, so a disconnect re-enables Wi-Fi only after a connect that actually disabled it.
 */
package com.belvolio.billingup.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MobileConnect {
	/**
	 * Static state shared by connect and disconnect. Connect resets it on each call, and
	 * disconnect replaces it with the caller's value after turning Wi-Fi back on.
	 */
	public static NetWorkState mNetWorkState = NetWorkState.Not_Change_NetWork;
	
	public static boolean startForceMobileConnection(Context context, String fromUri) {
		boolean resultBool = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivityManager) {
			UPLog.d("ConnectivityManager is null, cannot try to force a mobile connection");
		} else {
			State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();

			UPLog.d("TYPE_MOBILE_HIPRI network state: " + state);
			
			// An HIPRI network that is already connected or connecting counts as success at once,
			// and no host routing is done.
			if (0 == state.compareTo(State.CONNECTED) || 0 == state.compareTo(State.CONNECTING)) {
				resultBool = true;
			} else {				
				int resultInt = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");

				UPLog.d("startUsingNetworkFeature for enableHIPRI result: " + resultInt);
				
				// -1 means the feature request failed, and the method returns false without
				// waiting or routing.
				if (-1 == resultInt) {
					UPLog.e("Wrong result of startUsingNetworkFeature, maybe problems");
				} else {
					if (0 == resultInt) {
						UPLog.d("No need to perform additional network settings");
					}

					int counter = 0;
					
					// wait up to 30 seconds for the HIPRI connection
					try {
						// Polls once a second and stops early on CONNECTED. After 30 polls, or on
						// an interrupt, it goes on to routing whatever the state.
						while (counter < 30) {
							State checkState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState();
							UPLog.d("startForceMobileConnection counter : " + counter + ", checkState : " + checkState, "State.CONNECTED : " + State.CONNECTED.ordinal());

							if (0 == checkState.compareTo(State.CONNECTED)) break;

							Thread.sleep(1 * 1000);
							counter++;
						}
					} catch (InterruptedException ie) {
						
					}
					
					String hostName = extractAddressFromUrl(fromUri);
					UPLog.d("Source address: " + fromUri);
					UPLog.d("Destination host address to route: " + hostName);

					// If no host could be extracted, the whole input string is passed to the
					// resolver.
					if (TextUtils.isEmpty(hostName)) {
						hostName = fromUri;
					}
										
					// requestRouteToHost takes an IPv4 address packed into an int, which
					// lookupHost supplies.
					int hostAddress = lookupHost(hostName);
					if (-1 == hostAddress) {
						UPLog.e("Wrong host address transformation, result was -1");
						
						return resultBool;
					}
										
					resultBool = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);
					UPLog.d("requestRouteToHost result: " + resultBool);
					
					if (!resultBool) {
						UPLog.e("Wrong requestRouteToHost result: expected true, but was false");
					}
				}
			}
		}		
		
		return resultBool;		
	}

	public static boolean stopForceMobileConnection(Context context) {
		boolean resultBool = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivityManager) {
			UPLog.d("ConnectivityManager is null, cannot try to force a mobile connection");
		} else {
			int resultInt = connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");

			UPLog.d("stopUsingNetworkFeature for enableHIPRI result: " + resultInt);

			// Only a result of 0 counts as success; -1 and any other value leave the result false.
			if (-1 == resultInt) {
				UPLog.e("Wrong result of startUsingNetworkFeature, maybe problems");
			} else if (0 == resultInt) {
				UPLog.d("No need to perform additional network settings");
				resultBool = true;
			}
		}
		
		return resultBool;
	}
	
	public static String extractAddressFromUrl(String url) {
		String urlToProcess = null;
		
		// find & remove protocol (://)
		int protocolEndIndex = url.indexOf("://");
		if (protocolEndIndex > 0) {
			urlToProcess = url.substring(protocolEndIndex + "://".length());
		} else {
			urlToProcess = url;
		}

		// If we find a ":" in what is left, we should chop it off there
		int pos = urlToProcess.indexOf(':');
		if (pos >= 0) {
			urlToProcess = urlToProcess.substring(0, pos);
		}

		// If we find a "/" in what is left, we should chop it off there
		pos = urlToProcess.indexOf('/');
		if (pos >= 0) {
			urlToProcess = urlToProcess.substring(0, pos);
		}
		
		// If we find a "?" in what is left, we should chop it off there
		pos = urlToProcess.indexOf('?');
		if (pos >= 0) {
			urlToProcess = urlToProcess.substring(0, pos);
		}
		
		return urlToProcess;
	}
	
    /**
     * Returns -1 when the name cannot be resolved, and the caller treats -1 as failure.
     */
    private static int lookupHost(String hostname) {
    	InetAddress inetAddress;
    	try {
    		inetAddress = InetAddress.getByName(hostname);
    	} catch (UnknownHostException e) {
    		return -1;
    	}
    	byte[] addrBytes;
    	int addr;
    	addrBytes = inetAddress.getAddress();
    	addr = ((addrBytes[3] & 0xff) << 24)
    			| ((addrBytes[2] & 0xff) << 16)
    			| ((addrBytes[1] & 0xff) << 8)
    			| (addrBytes[0] & 0xff);
    	return addr;
    }
    
	public static boolean connectMobileNetWork(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetWorkState = NetWorkState.Not_Change_NetWork;
		
		NetworkInfo info = cm.getActiveNetworkInfo();	        
        // Only an active Wi-Fi connection triggers the change. With mobile data or no network, the
        // state stays Not_Change_NetWork and the method returns false.
        if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
        	mNetWorkState = NetWorkState.DirectBillingAuthUrlCheck;
       
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);

			return true;
        }
       
        return false;
	}
	
	public static boolean disconnectMobileNetWork(Context context, NetWorkState setNetWorkState){
		// Wi-Fi is re-enabled only when the last connect turned it off. Otherwise nothing changes,
		// the given state is ignored and false is returned.
		if(mNetWorkState == NetWorkState.DirectBillingAuthUrlCheck){
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    	wifiManager.setWifiEnabled(true);
	    	
	    	mNetWorkState = setNetWorkState;
	    	
	    	return true;
		}
		
		return false;
	}
	
	/**
	 * Values of mNetWorkState: connect sets only the first two, and the others reach it only
	 * through disconnect's argument.
	 */
	public enum NetWorkState {
		Not_Change_NetWork,
		DirectBillingAuthUrlCheck,
		ConfirmDirectBilling,
		Res_Data_NULL,
		Res_Result_NOK
	}
}
