/*
 * Broadcast receiver that acts only when settings hold no full cached data. In that case it waits
 * one second, then starts the background country-code request service with the indexer, origin and
 * prerouting extras. For the preallmetacaching action it also adds an extra requesting
 * all-metadata caching. If cached data exists, it does nothing.
 */
package com.sec.everglades.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;

public class PreRoutingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();
        if (fullCachedDataInfo == null) {
        	// Sleeps 1000 ms on the thread running onReceive. An interruption is only printed, and
        	// the service is still started.
        	try {
    			Thread.sleep(1000);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
            Intent i = new Intent();
            i.setAction("com.sec.everglades.main.countrycode.request.background");
            // Every extra except the indexer is wrapped by AES.EC.
            i.putExtra("intent_result_indexer", AES.getIndexValue());
            i.putExtra("from_where", AES.EC(1115));
            i.putExtra("intent_result_prerouting", AES.EC(true));
            // getAction() is dereferenced, so the incoming broadcast must carry an action.
            if (intent.getAction().equals("com.sec.everglades.preallmetacaching")) {
                i.putExtra("intent_result_preallmetacaching", AES.EC(true));
            }

            context.startService(i);
        }
	}
}
