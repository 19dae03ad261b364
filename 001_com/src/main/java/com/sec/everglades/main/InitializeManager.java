/*
 * Static holder of one Context, passed to each manager's getInstance factory. initialize must run
 * before any create method, because until then they pass a null mContext. Despite the "create"
 * names, every method returns whatever getInstance gives back, so repeated calls are not
 * guaranteed new objects. LibraryListActivity and PreRoutingReceiver both depend on this setup
 * having happened earlier.
 */
package com.sec.everglades.main;

import android.content.Context;

import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.msc.android.common.cache.ImageFileCacheProcessor;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.WebImage;

public class InitializeManager {

    /**
     * Shared by every factory for the process lifetime; a later initialize call replaces it for
     * all later lookups.
     */
    private static Context mContext = null;

    public static void initialize(Context context) {
        mContext = context;
    }

    public static ContentProviderManager createContentProviderManager() {
        return ContentProviderManager.getInstance(mContext);
    }

    public static ImageFileCacheProcessor createImageFileCacheProcessorManager() {
        return ImageFileCacheProcessor.getInstance(mContext);
    }

    /**
     * The only factory that does not use mContext, so it works before initialize.
     */
    public static WebImage createWebImageManager() {
        return WebImage.getInstance();
    }

    public static MobileCodeManager createMobileCodeManager() {
        return MobileCodeManager.getInstance(mContext);
    }

    public static SignInManager createSignInManager() {
        return SignInManager.getInstance(mContext);
    }

    public static SettingPreferenceManager createSettingPreferenceManager() {
        return SettingPreferenceManager.getInstance(mContext);
    }

    public static InstallManager createInstallManager() {
        return InstallManager.getInstance(mContext);
    }

    public static DebugManager createDebugManager() {
        return DebugManager.getInstance(mContext);
    }

    public static WebtrendsManager createWebtrendsManager() {
        return WebtrendsManager.getInstance(mContext);
    }
}
