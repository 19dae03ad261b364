/*
 * Holds constant names for an update manager APK file and its package, plus that package's version
 * code.
 */
package com.sec.everglades;

public class APKInstallManager {
	public static final String APK_UPDATE_MANAGER = "EvergladesUpdateManager_user_release.apk";
	public static final String PKG_UPDATE_MANAGER = "com.sec.everglades.update";
	public static final int VERSION_CODE_UPDATE_MANAGER = 2013040505;
}
