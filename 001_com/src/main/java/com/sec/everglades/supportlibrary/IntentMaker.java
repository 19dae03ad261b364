/*
 * Builds Android Intents of two kinds: "recent data" intents that describe the last music, video,
 * book, game or learning content, and launch intents for an update activity. Each recent builder
 * starts from getRecentIntent and uses checkString to require every string argument to be non-null
 * and non-empty. Otherwise it logs and returns null, so callers must handle a null result. A
 * from_where code tells the receiver the content kind, and getRecentErrorIntent accepts the same
 * five codes to build a removal intent. The long update builder passes each value through AES.EC
 * before storing it.
 */
package com.sec.everglades.supportlibrary;

import android.content.Intent;
import android.util.Log;

import com.sec.everglades.datastructure.InstalledPackageInfo_New;

import java.util.ArrayList;

public class IntentMaker {

	private static final String LOG_TAG = SupportUtil.class.getSimpleName();

	/**
	 * Shared base for the recent builders; it sets only the action, and each caller adds the
	 * extras.
	 */
	private static Intent getRecentIntent(){
		Log.i(LOG_TAG, "getRecentIntent");
		Intent intent = new Intent();
		intent.setAction("com.sec.everglades.action.RECENT_DATA_CHANGED");

		return intent;
	}

	private static boolean checkString(final String str) {
		if (str != null && str.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts only the codes the builders below use: 1116 book, 1117 music, 1118 video, 1119
	 * learning, 1120 game. Any other code returns null.
	 */
	public static Intent getRecentErrorIntent(final int fromWhere) {
		Intent recentIntent = null;

		if (fromWhere == 1117 || fromWhere == 1118
				|| fromWhere == 1116 || fromWhere == 1120
				|| fromWhere == 1119){
			recentIntent = new Intent();
			recentIntent.setAction("com.sec.everglades.action.RECENT_DATA_REMOVED");
			recentIntent.putExtra("from_where", fromWhere);
		}

		return recentIntent;
	}

	/**
	 * Returns null unless all three strings are non-empty.
	 */
	public static Intent getRecentIntentMusic(final String thumbnail, final String title, final String productID) {
		Intent recentIntent = null;

		if (checkString(thumbnail) && checkString(title) && checkString(productID)) {
			recentIntent = getRecentIntent();
			recentIntent.putExtra("from_where", 1117);
			recentIntent.putExtra("recent_thumbnail", thumbnail);
			recentIntent.putExtra("recent_title", title);
			recentIntent.putExtra("launch_player_productid", productID);
		} else {
			Log.i(LOG_TAG, "Music invalid parameters");
		}

		return recentIntent;
	}

	/**
	 * Matches getRecentIntentVideoPause except that recent_paused is false. Both use from_where
	 * 1118, so receivers tell them apart by that flag.
	 */
	public static Intent getRecentIntentVideoStart(final String thumbnail, final String title,
			final String currentProgress, final String totalProgress,
			final String productID, final String attributeType) {

		Intent recentIntent = null;

		if (checkString(thumbnail) && checkString(title)
				&& checkString(currentProgress) && checkString(totalProgress)
				&& checkString(productID) && checkString(attributeType)) {

			recentIntent = getRecentIntent();
			recentIntent.putExtra("from_where", 1118);
			recentIntent.putExtra("recent_thumbnail", thumbnail);
			recentIntent.putExtra("recent_title", title);
			recentIntent.putExtra("recent_current_progress", currentProgress);
			recentIntent.putExtra("recent_total_progress", totalProgress);
			recentIntent.putExtra("recent_paused", false);
			recentIntent.putExtra("launch_player_productid", productID);
			recentIntent.putExtra("launch_player_attributetype", attributeType);

		} else {
			Log.i(LOG_TAG, "Video start invalid parameters");
		}

		return recentIntent;
	}

	public static Intent getRecentIntentVideoPause(final String thumbnail, final String title,
			final String currentProgress, final String totalProgress,
			final String productID, final String attributeType) {

		Intent recentIntent = null;

		if (checkString(thumbnail) && checkString(title)
				&& checkString(currentProgress) && checkString(totalProgress)
				&& checkString(productID) && checkString(attributeType)) {

			recentIntent = getRecentIntent();
			recentIntent.putExtra("from_where", 1118);
			recentIntent.putExtra("recent_thumbnail", thumbnail);
			recentIntent.putExtra("recent_title", title);
			recentIntent.putExtra("recent_current_progress", currentProgress);
			recentIntent.putExtra("recent_total_progress", totalProgress);
			recentIntent.putExtra("recent_paused", true);
			recentIntent.putExtra("launch_player_productid", productID);
			recentIntent.putExtra("launch_player_attributetype", attributeType);

		} else {
			Log.i(LOG_TAG, "Video pause invalid parameters");
		}

		return recentIntent;
	}

	/**
	 * Books carry a content path and type in place of a product id.
	 */
	public static Intent getRecentIntentBook(final String thumbnail, final String title,
			final String currentProgress, final String totalProgress,
			final String contentPath, final String contentType) {

		Intent recentIntent = null;

		if (checkString(thumbnail) && checkString(title)
				&& checkString(currentProgress) && checkString(totalProgress)
				&& checkString(contentPath) && checkString(contentType)) {

			recentIntent = getRecentIntent();
			recentIntent.putExtra("from_where", 1116);
			recentIntent.putExtra("recent_thumbnail", thumbnail);
			recentIntent.putExtra("recent_title", title);
			recentIntent.putExtra("recent_current_progress", currentProgress);
			recentIntent.putExtra("recent_total_progress", totalProgress);
			recentIntent.putExtra("launch_player_contentpath", contentPath);
			recentIntent.putExtra("launch_player_contenttype", contentType);

		} else {
			Log.i(LOG_TAG, "Book invalid parameters");
		}

		return recentIntent;
	}

	/**
	 * Games carry a package name, and there are no progress extras.
	 */
	public static Intent getRecentIntentGame(final String thumbnail, final String title, final String packageName) {

		Intent recentIntent = null;

		if (checkString(thumbnail) && checkString(title) && checkString(packageName)) {

			recentIntent = getRecentIntent();
			recentIntent.putExtra("from_where", 1120);
			recentIntent.putExtra("recent_thumbnail", thumbnail);
			recentIntent.putExtra("recent_title", title);
			recentIntent.putExtra("launch_player_packagename", packageName);
		} else {
			Log.i(LOG_TAG, "Game invalid parameters");
		}

		return recentIntent;
	}

	/**
	 * Learning items carry both an order id and a product id.
	 */
	public static Intent getRecentIntentLearning(final String thumbnail, final String title,
			final String currentProgress, final String totalProgress,
			final String orderID, final String productID) {

		Intent recentIntent = null;

		if (checkString(thumbnail) && checkString(title)
				&& checkString(currentProgress) && checkString(totalProgress)
				&& checkString(orderID) && checkString(productID)) {

			recentIntent = getRecentIntent();
			recentIntent.putExtra("from_where", 1119);
			recentIntent.putExtra("recent_thumbnail", thumbnail);
			recentIntent.putExtra("recent_title", title);
			recentIntent.putExtra("recent_current_progress", currentProgress);
			recentIntent.putExtra("recent_total_progress", totalProgress);
			recentIntent.putExtra("launch_player_orderid", orderID);
			recentIntent.putExtra("launch_player_productid", productID);

		} else {
			Log.i(LOG_TAG, "Learning invalid parameters");
		}

		return recentIntent;
	}

	public static Intent getIntentUpdateActivity(final int fromWhere) {

		Intent intent = new Intent();

		intent.setAction("com.sec.everglades.update.launch");
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity
		// and clears activities above it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// from_where is stored as a plain int here, unlike the AES.EC form used by
		// getIntentLaunchToUpdateActivity, so a receiver must know which builder produced the
		// intent.
		intent.putExtra("from_where", fromWhere);

		return intent;
	}

	public static Intent getIntentLaunchToUpdateActivity(final int fromWhere,
			final String countryUrl,
			final String mcc,
			final String mnc,
			final String csc,
			final String moModel,
			final String moUID,
			final String moDS,
			final String moSDK,
			final String moSAVersion,
			final ArrayList<InstalledPackageInfo_New> installationInfo,
			final boolean updateEssential) {

		Intent intent = new Intent();

		intent.setAction("com.sec.everglades.update.launch");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("from_where", AES.EC(fromWhere));
		intent.putExtra("intent_result_countryurl", AES.EC(countryUrl));
		intent.putExtra("intent_result_mcc", AES.EC(mcc));
		intent.putExtra("intent_result_mnc", AES.EC(mnc));
		intent.putExtra("intent_result_csc", AES.EC(csc));
		intent.putExtra("intent_result_modelname", AES.EC(moModel));
		intent.putExtra("intent_result_uniquedeviceid", AES.EC(moUID));
		intent.putExtra("intent_result_deviceserial", AES.EC(moDS));
		intent.putExtra("intent_result_sdklevel", AES.EC(moSDK));
		intent.putExtra("intent_result_samsungappsversion", AES.EC(moSAVersion));
		// The package list is first turned into JSON by SupportUtil, and then the JSON string is
		// passed through AES.EC.
		intent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(installationInfo)));

		// The extra is added only when updateEssential is true, so its absence means false.
		if (updateEssential)
			intent.putExtra("intent_result_update_essential", AES.EC(true));

		// Stored as a plain boolean, not through AES.EC, so a receiver can read it before handling
		// the other extras.
		intent.putExtra("intent_result_encrypted", true);

		return intent;
	}
}
