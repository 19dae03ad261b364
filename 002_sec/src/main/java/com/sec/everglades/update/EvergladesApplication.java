/*
 * Process-wide startup: Android runs onCreate before any activity, so AES.setIndexValue executes
 * first and verbose logging may be enabled.
 */
package com.sec.everglades.update;

import android.app.Application;

import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

public class EvergladesApplication extends Application {
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        AES.setIndexValue();
        // This only ever turns verbose logging on; an already-true flag stays true.
        if (Utils.isEngMode() || Log.V_ENABLED) {
            Log.V_ENABLED = true;
        }
    }

}
