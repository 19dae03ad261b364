/*
 * Builds the Android Intents a widget fires: opening a hub's store page, opening a featured item,
 * resuming a recent item, installing missing hub packages, and opening library or search screens.
 * Most builders first ask an InstallManager from InitializeManager whether the hub is installed,
 * then pick an action string by switching on the hub type. Extras mostly pass through AES.EC after
 * AES.setIndexValue has been called, and the private getIntent base adds the AES.getIndexValue
 * result. Many paths return null, for a hub that is not installed or a type with no matching case,
 * so callers must check the result. One instance is shared through getInstance.
 */
package com.sec.everglades.widget.common.utils;

import android.content.Intent;
import android.net.Uri;

import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.everglades.widget.common.data.WidgetRecentInfo;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;

import java.util.ArrayList;

public class WidgetIntentMaker {

	private static final String TAG = WidgetIntentMaker.class.getName();
	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * object to other threads.
	 */
	private static volatile WidgetIntentMaker instance = null;

	/**
	 * The first null check skips the lock once the instance exists, and the second, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static WidgetIntentMaker getInstance() {
		if (instance == null) {
			synchronized (WidgetIntentMaker.class) {
				if (instance == null) {
					instance = new WidgetIntentMaker();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain one.
	 */
	private WidgetIntentMaker() {
	}

	/**
	 * Returns null when the hub is not installed and the type is not 11. Otherwise the base intent
	 * comes from the sign-in manager, and the action is then chosen by hub type; for example, an
	 * installed hub type 3 gets readers.launch.
	 */
	public Intent getMoveToStoreIntent(int hubType) {
		InstallManager mInstallManager = InitializeManager.createInstallManager();
		SignInManager mSigninManager = InitializeManager.createSignInManager();
		Intent intent = null;

		AES.setIndexValue();
		// hub type 11 is the all-store entry, which needs no hub installation
		if (mInstallManager.isInstalledHub(hubType) || hubType == 11) {

			// Both the account name and the user id must be non-null to take this branch. If
			// either is null, the normal intent is used instead.
			if (mSigninManager.getSamsungAccountName() != null && mSigninManager.getSamsungAccountUserId() != null) {
				intent = mSigninManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
			} else {
				intent = mSigninManager.getNormalIntent();

			}
			// These extras are set before the switch, so every accepted hub type, 11 included,
			// carries them.
			intent.putExtra("from_where", AES.EC(1121));
			intent.putExtra("launch_page", AES.EC(10));

			// An installed hub type outside the listed cases is returned without an action being
			// set here.
			switch (hubType) {

				case 1:
					intent.setAction("com.sec.everglades.music.launch");
					break;

				case 2:
					intent.setAction("com.sec.everglades.video.launch");
					break;

				case 3:
					intent.setAction("com.sec.everglades.readers.launch");
					break;

				case 4:
					intent.setAction("com.sec.everglades.learning.launch");
					break;

				case 5:
					intent.setAction("com.sec.everglades.game.launch");
					break;

				case 11:
					intent.setAction("com.sec.everglades.main.allstore.request");
					break;

			}
		}
		return intent;
	}

	/**
	 * Dispatches on featuredListType after the install check. The result is null for an
	 * uninstalled hub, an unlisted list type, or a helper that returns null. For example, list
	 * type 5 with an installed hub gives a browser intent. featuredItem must be non-null, because
	 * its fields are read at once.
	 */
	public Intent getFeaturedItemIntent(CoverPageHubItemInfo featuredItem) {
		int hubType = featuredItem.hubType;
		int moveType = featuredItem.featuredListType;
		Intent intent = null;

		InstallManager mInstallManager = InitializeManager.createInstallManager();

		// The install check runs before the switch, so even a URL item (type 5) opens only when
		// its hub is installed.
		if (!mInstallManager.isInstalledHub(hubType)) {
			Log.en(TAG, hubType + " is not installed");
			return intent;
		} else {
			switch (moveType) {
				case 2:
					Log.d(TAG, "MoveType PRODUCT, " + featuredItem.hubType + ", " + featuredItem.productTitle);
					intent = moveToHubDetailPage(featuredItem);
					break;

				case 3:
					Log.d(TAG, "MoveType EVENT, " + featuredItem.hubType + ", " + featuredItem.productTitle);
					intent = moveToHubEventPage(featuredItem);
					break;

				case 4:
					Log.d(TAG, "MoveType CATEGORY, " + featuredItem.hubType + ", " + featuredItem.productTitle);
					intent = moveToHubCategoryPage(featuredItem);
					break;

				case 5:
					Log.d(TAG, "MoveType URL, " + featuredItem.hubType + ", " + featuredItem.productTitle);
					intent = moveToBrowser(featuredItem);
					break;

				case 6:
					Log.d(TAG, "MoveType REVIEW, " + featuredItem.hubType + ", " + featuredItem.productTitle);
					intent = moveToHubReviewPage(featuredItem);
					break;

				default:
					Log.i(TAG, "MoveType INVALID");
					break;
			}
		}
		return intent;
	}

	/**
	 * Builds a plain ACTION_VIEW intent on the web link, with no AES.EC extras. Any exception
	 * while building it is printed and null is returned.
	 */
	private Intent moveToBrowser(CoverPageHubItemInfo featuredItem) {
		Intent intent = null;
		Log.d(TAG, "moveToBrowser, webLinkUrl : " + featuredItem.webLinkUrl);
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredItem.webLinkUrl));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;
	}

	/**
	 * Only video (2), books (3) and learning (4) have category pages. Any other hub type logs and
	 * returns null.
	 */
	private Intent moveToHubCategoryPage(CoverPageHubItemInfo featuredItem) {
		Intent intent = null;

		AES.setIndexValue();
		int hubType = featuredItem.hubType;
		intent = getIntent();

		switch (featuredItem.hubType) {
			case 2:
				intent.setAction("com.sec.everglades.videos.launch.category");
				// The product id is added before productType is parsed. A non-numeric productType
				// therefore still yields an intent with the id but no type extra.
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));

				try {
					// Integer.parseInt also throws NumberFormatException for a null string, so a
					// missing productType lands in the catch as well.
					int productType = Integer.parseInt(featuredItem.productType);
					intent.putExtra("launch_detail_producttype", AES.EC(productType));
				} catch (NumberFormatException e) {
					Log.e(TAG, "VIDEO CoverPageHubItemInfo type is invalid " + featuredItem.productTitle + ", " + featuredItem.productType, e);
				}

				Log.en("INTERACTION_LOG", TAG + "PRODUCT_VIDEO productType" + featuredItem.hubProductId);
				break;

			case 3:
				intent.setAction("com.sec.everglades.books.launch.category");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				Log.en("INTERACTION_LOG", TAG + "PRODUCT_BOOK productType" + featuredItem.hubProductId);
				break;

			case 4:
				intent.setAction("com.sec.everglades.learning.launch.category");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				Log.en("INTERACTION_LOG", TAG + "PRODUCT_LEARNING productType" + featuredItem.hubProductId);
				break;

			default:
				Log.i(TAG, "CATEGORY Not supported " + hubType);
				intent = null;
				break;
		}

		return intent;
	}

	/**
	 * Mirrors moveToHubCategoryPage with event actions: video, books and learning are supported,
	 * and every other hub type returns null.
	 */
	private Intent moveToHubEventPage(CoverPageHubItemInfo featuredItem) {
		Intent intent = null;

		AES.setIndexValue();
		int hubType = featuredItem.hubType;
		intent = getIntent();

		switch (hubType) {
			case 2:
				intent.setAction("com.sec.everglades.videos.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));

				try {
					// As in the category path, a parse failure leaves the intent with only the
					// product id.
					int productType = Integer.parseInt(featuredItem.productType);
					intent.putExtra("launch_detail_producttype", AES.EC(productType));

				} catch (NumberFormatException e) {
					Log.e(TAG, "VIDEO CoverPageHubItemInfo type is invalid " + featuredItem.productTitle + ", " + featuredItem.productType, e);
				}

				Log.en("INTERACTION_LOG", TAG + "PRODUCT_VIDEO productType" + featuredItem.hubProductId);
				break;

			case 3:
				intent.setAction("com.sec.everglades.books.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				Log.en("INTERACTION_LOG", TAG + "PRODUCT_BOOK productType" + featuredItem.hubProductId);
				break;

			case 4:
				intent.setAction("com.sec.everglades.learning.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				Log.en("INTERACTION_LOG", TAG + "PRODUCT_BOOK productType" + featuredItem.hubProductId);
				break;

			default:
				Log.i(TAG, "EVENT Not supported " + hubType);
				intent = null;
				break;
		}

		return intent;
	}

	/**
	 * Only the game hub (5) has a review page. Every other hub type returns null.
	 */
	private Intent moveToHubReviewPage(CoverPageHubItemInfo featuredItem) {
		Intent intent = null;

		AES.setIndexValue();
		int hubType = featuredItem.hubType;
		intent = getIntent();

		switch (featuredItem.hubType) {
			case 5:
				intent.setAction("com.sec.everglades.games.launch.review");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				Log.en("INTERACTION_LOG", TAG + "PRODUCT_GAME productType" + featuredItem.hubProductId);
				break;

			default:
				Log.i(TAG, "REVIEW Not supported " + hubType);
				intent = null;
				break;
		}

		return intent;
	}

	/**
	 * Builds a hub-specific detail-page intent. Each hub picks which item fields become the
	 * product id, and an unlisted hub type returns null.
	 */
	private Intent moveToHubDetailPage(CoverPageHubItemInfo featuredItem) {
		Intent intent = null;

		AES.setIndexValue();
		int hubType = featuredItem.hubType;
		intent = getIntent();
		int productType = 0;

		switch (hubType) {
			// For music, the parsed productType chooses the id: 2 sends the album id, 1 sends
			// albumId_songId (album "A7" and song "S3" give "A7_S3"), and any other number sends
			// the artist id.
			case 1:
				intent.setAction("com.sec.everglades.music.launch.detail");
				try {
					productType = Integer.parseInt(featuredItem.productType);
					if (productType == 2) {
						Log.en("INTERACTION_LOG", TAG + "PRODUCT_MUSIC albumId : " + featuredItem.albumId);
						intent.putExtra("launch_detail_productid", AES.EC(featuredItem.albumId));

					} else if (productType == 1) {
						Log.en("INTERACTION_LOG", TAG + "PRODUCT_MUSIC albumId_songId : " + featuredItem.albumId + "_" + featuredItem.songId);
						intent.putExtra("launch_detail_productid", AES.EC(featuredItem.albumId + "_" + featuredItem.songId));

					} else {
						Log.en("INTERACTION_LOG", TAG + "PRODUCT_MUSIC aritstId : " + featuredItem.artistId);
						intent.putExtra("launch_detail_productid", AES.EC(featuredItem.artistId));
					}
					// The type extra is added only after an id has been chosen. If productType is
					// non-numeric, the music intent carries its action but no product extras at
					// all.
					intent.putExtra("launch_detail_producttype", AES.EC(productType));

				} catch (NumberFormatException e) {
					Log.e(TAG, "MUSIC CoverPageHubItemInfo type is invalid " + featuredItem.productTitle + ", " + featuredItem.productType, e);

				}
				break;

			case 2:
				intent.setAction("com.sec.everglades.videos.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));

				try {
					productType = Integer.parseInt(featuredItem.productType);
					intent.putExtra("launch_detail_producttype", AES.EC(productType));

				} catch (NumberFormatException e) {
					Log.e(TAG, "VIDEO CoverPageHubItemInfo type is invalid " + featuredItem.productTitle + ", " + featuredItem.productType, e);

				}

				break;

			case 3:
				intent.setAction("com.sec.everglades.books.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				break;
			case 4:
				// product type 1 marks a learning bundle
				boolean isLearningBundle = false;
				try {
					// The null and empty checks short-circuit before parseInt runs, so those
					// values quietly mean "not a bundle". Only a non-numeric string reaches the
					// catch, and it also falls back to the detail action.
					isLearningBundle = featuredItem.productType != null && featuredItem.productType.length() > 0
							&& Integer.parseInt(featuredItem.productType) == 1;
				} catch (NumberFormatException e) {
					Log.e(TAG, "LEARNING CoverPageHubItemInfo type is invalid " + featuredItem.productTitle + ", " + featuredItem.productType, e);
				}
				if (isLearningBundle) {
					intent.setAction("com.sec.everglades.learning.launch.bundle");
					// A bundle carries the same encoded id under both productId and
					// launch_detail_productid.
					intent.putExtra("productId", AES.EC(featuredItem.hubProductId));
					intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				} else {
					intent.setAction("com.sec.everglades.learning.launch.detail");
					intent.putExtra("launch_detail_productid", AES.EC(featuredItem.hubProductId));
				}
				break;

			case 5:
				// Games use appId as the main product id and send hubProductId under its own key,
				// along with the image URL and title.
				intent.setAction("com.sec.everglades.games.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(featuredItem.appId));
				intent.putExtra("launch_detail_productid_game", AES.EC(featuredItem.hubProductId));
				intent.putExtra("launch_detail_image_url", AES.EC(featuredItem.hubImageUrl));
				intent.putExtra("launch_detail_product_title", AES.EC(featuredItem.productTitle));

				break;

			default:
				Log.i(TAG, "DETAIL Not supported " + hubType);
				intent = null;
				break;

		}
		return intent;
	}

	/**
	 * Resumes a recent item in its hub's player. Returns null when the hub is not installed. An
	 * installed hub type outside 1 to 5 gets only the base extras from getIntent and no action.
	 * recentInfo must be non-null, since it is logged before any check.
	 */
	public Intent getMoveToPlayerIntent(WidgetRecentInfo recentInfo) {
		Intent intent = null;
		Log.i(TAG, "RECENT INTENT " + recentInfo.getHubType() + ", " + recentInfo.getTitle());

		AES.setIndexValue();
		int hubType = recentInfo.getHubType();

		InstallManager mInstallManager = InitializeManager.createInstallManager();
		if (mInstallManager.isInstalledHub(hubType)) {
			intent = getIntent();

			switch (recentInfo.getHubType()) {
				case 1:
					intent.setAction("com.sec.everglades.music.launch.player");
					intent.putExtra("launch_player_productid", AES.EC(recentInfo.getProductId()));
					Log.i(TAG, "MUSIC productId :" + recentInfo.getProductId());
					break;

				case 2:
					intent.setAction("com.sec.everglades.videos.launch.player");
					intent.putExtra("launch_player_productid", AES.EC(recentInfo.getProductId()));
					intent.putExtra("launch_player_attributetype", AES.EC(recentInfo.getAttributeType()));
					Log.i(TAG, "VIDEO productId :" + recentInfo.getProductId());
					Log.i(TAG, "VIDEO atttype :" + recentInfo.getAttributeType());
					break;

				case 3:
					// Books resume by content path and type with the shortcut flag set to true,
					// and send no product id.
					intent.setAction("com.sec.everglades.books.launch.player");
					intent.putExtra("launch_player_isshortcut", AES.EC(true));
					intent.putExtra("launch_player_contentpath", AES.EC(recentInfo.getContentPath()));
					intent.putExtra("launch_player_contenttype", AES.EC(recentInfo.getContentType()));
					Log.i(TAG, "BOOK contentpath :" + recentInfo.getContentPath());
					Log.i(TAG, "BOOK contenttype :" + recentInfo.getContentType());
					break;

				case 4:
					intent.setAction("com.sec.everglades.learning.launch.player");
					// Learning needs both the order id and the product id.
					intent.putExtra("launch_player_orderid", AES.EC(recentInfo.getOrderId()));
					intent.putExtra("launch_player_productid", AES.EC(recentInfo.getProductId()));
					Log.i(TAG, "LEARNING productId :" + recentInfo.getProductId());
					Log.i(TAG, "LEARNING orderid :" + recentInfo.getOrderId());
					break;

				case 5:
					intent.setAction("com.sec.everglades.games.launch.player");
					intent.putExtra("launch_player_packagename", AES.EC(recentInfo.getPackageName()));
					Log.i(TAG, "GAME packagename :" + recentInfo.getPackageName());
					break;
			}
		}
		return intent;
	}

	/**
	 * Shared base for the helper paths. from_where is encoded through AES.EC, while the indexer
	 * value is stored exactly as AES.getIndexValue returns it. Each caller here runs
	 * AES.setIndexValue before calling this.
	 */
	private Intent getIntent() {
		Intent intent = new Intent();
		intent.putExtra("from_where", AES.EC(1121));
		intent.putExtra("intent_result_indexer", AES.getIndexValue());
		return intent;
	}

	public Intent getInstallIntent(int hubType) {
		return showMultipleApkToInstall(hubType);
	}

	/**
	 * Returns null when InstallManager reports no uninstalled packages for the hub. Otherwise it
	 * returns an update-launch intent carrying the country server URL, the package list as JSON,
	 * device codes and the store package version, each through AES.EC.
	 */
	private Intent showMultipleApkToInstall(int hubtype) {
		InstallManager mInstallManager = InitializeManager.createInstallManager();
		ArrayList<InstalledPackageInfo_New> arrinfo = mInstallManager.getUnInstalledPackageInfo(hubtype);
		MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();

		// size() is called on the list directly, so getUnInstalledPackageInfo must return a list,
		// not null.
		Log.d(TAG, "isMultipleApkToInstall count = " + arrinfo.size());

		Intent intent = new Intent();

		if (arrinfo.size() == 0) {
			return null;

		} else {
			intent.setAction("com.sec.everglades.update.launch");
			intent.putExtra("intent_result_countryurl", AES.EC(mInstallManager.getSamsungAppsCountryServerAdminUrl()));
			intent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(arrinfo)));
			intent.putExtra("intent_result_mcc", AES.EC(mMobileCodeManager.getMCC()));// MCC
			intent.putExtra("intent_result_mnc", AES.EC(mMobileCodeManager.getMNC()));// MNC
			intent.putExtra("intent_result_csc", AES.EC(mMobileCodeManager.getCSC()));// CSC
			intent.putExtra("intent_result_modelname", AES.EC(mMobileCodeManager.getModelName()));// MODEL_NAME
			intent.putExtra("intent_result_uniquedeviceid", AES.EC(mMobileCodeManager.getDeviceUniqueId()));// DEVICE_UNIQUE_ID
			intent.putExtra("intent_result_deviceserial", AES.EC(mMobileCodeManager.getDeviceSerial()));// DEVICE_SERIAL
			intent.putExtra("intent_result_sdklevel", AES.EC(mMobileCodeManager.getSDKLevel()));// SDK_LEVEL

			intent.putExtra("intent_result_samsungappsversion", AES.EC(mInstallManager.getSamsungAppsPackageVersion()));
			intent.putExtra("from_where", AES.EC(1121));
			intent.putExtra("intent_result_install", AES.EC(1));
			// This flag is a plain boolean, not passed through AES.EC like the other extras.
			intent.putExtra("intent_result_encrypted", true);
		}

		return intent;
	}

	/**
	 * Carries an action only, with no extras and no install check.
	 */
	public Intent getSearchIntent() {
		Intent intent = new Intent();
		intent.setAction("com.sec.everglades.main.search.request");
		return intent;
	}

	/**
	 * Static, so it needs no instance. launch_page and from_where are stored as plain ints, not
	 * through AES.EC as in getMoveToStoreIntent. An unlisted hub type gets no action, and no
	 * install check is made.
	 */
	public static Intent getLibraryIntent(int hubType) {

		Intent intent = new Intent();
		intent.putExtra("launch_page", 20);
		intent.putExtra("from_where", 1122);

		switch (hubType) {
			case 1:
				intent.setAction("com.sec.everglades.music.launch");
				break;

			case 2:
				intent.setAction("com.sec.everglades.video.launch");
				break;

			case 3:
				intent.setAction("com.sec.everglades.readers.launch");
				break;

			case 4:
				intent.setAction("com.sec.everglades.learning.launch");
				break;

			case 5:
				intent.setAction("com.sec.everglades.game.launch");
				break;
		}

		return intent;
	}

	public static Intent getSearchIntentCategory(int hubType) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		switch (hubType) {
			case 1:
				intent.setData(Uri.parse("musichub://storesearch/"));
				break;

			case 2:
				intent.setData(Uri.parse("videohub://storesearch/"));
				break;

			case 3:
				intent.setData(Uri.parse("readershub://storesearch/"));
				break;

			case 4:
				intent.setData(Uri.parse("learninghub://StoreSearch/"));
				break;

			case 5:
				intent.setData(Uri.parse("gamehub://StoreSearch/"));
				break;

			default:
				// Any other hub type has its action replaced by the main search request and gets
				// no data URI.
				intent.setAction("com.sec.everglades.main.search.request");
				break;

		}
		return intent;
	}

}
