/*
 * Reacts to any broadcast by running three installation checks, in order, on a newly created
 * install manager.
 */
package com.sec.everglades.manager.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.everglades.main.InitializeManager;

public class PackageAddRemoveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The return values of all three checks are discarded, and the intent and context are
        // never read.
        InstallManager installManager = InitializeManager.createInstallManager();
        installManager.isInstalledApplication();
        installManager.isInstalledSamsungHub();
        installManager.isInstalledSamsungApps();
    }
}
