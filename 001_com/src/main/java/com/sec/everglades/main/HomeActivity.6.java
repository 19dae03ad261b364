package com.sec.everglades.main;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

/**
 * Home screen that turns a selected cover item into a launch of one of the hub apps (music, video,
 * book, learning, game). When a hub app is installed, it is started for a result. When it is not
 * installed, the user is shown an install prompt instead.
 */
public class HomeActivity extends EvergladesActivity implements OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener, CountryCodeCheckListener, DialogInterface.OnCancelListener, DialogPopup.DialogListener {
	private static final String LOG_TAG = HomeActivity.class.getSimpleName();
	private LocalBroadcastManager mLbrManager = null;
		
	/**
	 * Opens the main store page of a hub. hubType 1 to 5 picks music, video, book, learning or
	 * game. Any other value launches nothing, but the two tracking calls at the end still run.
	 */
	private void moveToHubStore(int hubType){	
		final int SIGNIN_ERROR = -999;		
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();	
		
		mLbrManager = LocalBroadcastManager.getInstance(mContext);	
		Intent intent;
		
		// Runs before any extra is built, and each move method repeats it at the same point. Keep
		// it ahead of the first AES.EC call.
		AES.setIndexValue();
		
		// The sign-in intent is used only when both the account name and the user id are non-null.
		// If either is missing, the plain intent is used.
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, SIGNIN_ERROR, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		// Set before the switch so every hub gets the same launch_page extra.
		intent.putExtra("launch_page", AES.EC(10));
		
		switch(hubType){
		case 1 :    // PRODUCT_MUSIC      
			// If the hub package is disabled, nothing is launched and no install prompt appears.
			// The tracking below still runs.
			if (Utils.isPackageEnable(mContext, installManager.getMusicPackage())) {
				intent.setAction("com.sec.everglades.music.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));			
				// Music is the only case in this method that pins the target package. The other
				// hubs are resolved by action alone.
				intent.setPackage(installManager.getMusicPackage());			
				if(installManager.isInstalledHub(1)){
					// Store launches use request codes 111 to 115, one per hub type.
					startActivityForResultEx(intent, 111);
				}else{
					// Passing the original hubType lets the install prompt offer the right APK.
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 2 :    // PRODUCT_VIDEO       
			if (Utils.isPackageEnable(mContext, installManager.getVideoPackage())) {
				intent.setAction("com.sec.everglades.video.launch");		
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				if(installManager.isInstalledHub(2)){				
					startActivityForResultEx(intent, 112);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 3 :    // PRODUCT_BOOK
			if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {			
				intent.setAction("com.sec.everglades.readers.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));			
				if(installManager.isInstalledHub(3)){
					startActivityForResultEx(intent, 113);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 4 :    // PRODUCT_LEARNING            
			if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {
				intent.setAction("com.sec.everglades.learning.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
				if(installManager.isInstalledHub(4)){
					startActivityForResultEx(intent, 114);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 5 :    // PRODUCT_GAME            
			if (Utils.isPackageEnable(mContext, installManager.getGamePackage())) {					
				intent.setAction("com.sec.everglades.game.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));			
				if(installManager.isInstalledHub(5)){
					startActivityForResultEx(intent, 115);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		}
		
		// Runs whether or not a hub was launched, so a disabled package or an uninstalled hub is
		// still counted as a cover action.
		WebLogger.requestV1V4C3C5(getPurchaseCategory(hubType), WebLogger.LogType.C3);   
		webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", hubType); 
	}
	
	/**
	 * Opens a product detail page inside a hub app. Unlike moveToHubStore, an unknown hubType
	 * returns early with no tracking.
	 */
	private void moveToHubDetailPage(final CoverPageHubItemInfo selectedCoverPageHubItem) {
		final int SIGNIN_ERROR = -999;
		Intent intent;
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();	
		
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, SIGNIN_ERROR, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		// Replaces a null or empty productType with "-1" so the Integer.parseInt calls below do
		// not throw. This changes the caller's item in place. A non-numeric value still throws in
		// the music, video and learning cases. The book and game cases never parse it.
		if(selectedCoverPageHubItem.productType == null || selectedCoverPageHubItem.productType.length() == 0){
			Log.en( "INTERACTION_LOG", "selectedCoverPageHubItem.productType error : " + selectedCoverPageHubItem.productType );
			selectedCoverPageHubItem.productType = "-1";
		}
		
		int mHubType = selectedCoverPageHubItem.hubType;
		
		switch(mHubType){
		case 1 :    // PRODUCT_MUSIC        
			if (Utils.isPackageEnable(mContext, installManager.getMusicPackage())) {					
				// For music, productType picks the id format. 2 sends the album id. 1 sends album
				// and song joined by "_", for example albumId "A10" and songId "7" give "A10_7".
				// Anything else, including the "-1" fallback, sends the artist id.
				if (Integer.parseInt(selectedCoverPageHubItem.productType) == 2) {
					Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_MUSIC albumId : " + selectedCoverPageHubItem.albumId);
					
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.albumId));
					
				} 
				else if (Integer.parseInt(selectedCoverPageHubItem.productType) == 1) {					
					Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_MUSIC albumId_songId : " + selectedCoverPageHubItem.albumId + "_" + selectedCoverPageHubItem.songId);
					
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.albumId + "_" + selectedCoverPageHubItem.songId));
					
				} else {					
					Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_MUSIC aritstId : " + selectedCoverPageHubItem.artistId);
					
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.artistId));
				}
				intent.setAction("com.sec.everglades.music.launch.detail");
				// The parsed productType is sent as well, so the music app receives the same value
				// that chose the id above.
				intent.putExtra("launch_detail_producttype",  AES.EC(Integer.parseInt(selectedCoverPageHubItem.productType)));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));		
				intent.setPackage(installManager.getMusicPackage());
				Log.en( "INTERACTION_LOG", LOG_TAG + "action : com.sec.everglades.music.launch.detail");
				Log.en( "INTERACTION_LOG", LOG_TAG + "productType : " + Integer.parseInt(selectedCoverPageHubItem.productType));
				if(installManager.isInstalledHub(1)){
					startActivityForResult(intent, 111);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}
			break;
		case 2 :    // PRODUCT_VIDEO            
			// Video is checked against getPackageSamsungVideoList here, not getVideoPackage as in
			// moveToHubStore.
			if (Utils.isPackageEnable(mContext, installManager.getPackageSamsungVideoList())) {
				intent.setAction("com.sec.everglades.videos.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("launch_detail_producttype",  AES.EC(Integer.parseInt(selectedCoverPageHubItem.productType)));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO productType" + selectedCoverPageHubItem.productType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(2)){
					// Detail launches use request codes 111, 211, 311, 411 and 511.
					startActivityForResult(intent, 211);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}				
			}
			break;
		case 3 :    // PRODUCT_BOOK            
			if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {					
				intent.setAction("com.sec.everglades.books.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK productType" + selectedCoverPageHubItem.productType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(3)){
					startActivityForResult(intent, 311);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}				
			}
			break;
		case 4 :    // PRODUCT_LEARNING            
			if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {
				// A learning productType of 1 opens the bundle screen. It carries the product id
				// under both "productId" and "launch_detail_productid". Other values open the
				// normal detail screen.
				if (Integer.parseInt(selectedCoverPageHubItem.productType) == 1) {
					intent.setAction("com.sec.everglades.learning.launch.bundle");
					intent.putExtra("productId", AES.EC(selectedCoverPageHubItem.hubProductId));
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				} else {
					intent.setAction("com.sec.everglades.learning.launch.detail");
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				}
				
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING productType" + selectedCoverPageHubItem.productType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(4)){
					startActivityForResult(intent, 411);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}				
			}
			break;
		case 5 :    // PRODUCT_GAME            
			if (Utils.isPackageEnable(mContext, installManager.getGamePackage())) {					
				intent.setAction("com.sec.everglades.games.launch.detail");
				// Games are identified by appId, not by hubProductId.
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.appId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME hubType" + selectedCoverPageHubItem.hubType);				
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME appId" + selectedCoverPageHubItem.appId);
				if(installManager.isInstalledHub(5)){
					startActivityForResult(intent, 511);				
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}
			break;
		default:
			// Unknown hub types stop here, before the tracking calls.
			return;
		}
		
		WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);     
		webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);   
	}
	
	/**
	 * Opens a review page. Only games (hubType 5) have one. Every other type returns with no
	 * launch and no tracking.
	 */
	private void moveToHubReviewPage(CoverPageHubItemInfo selectedCoverPageHubItem){
		Intent intent;
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();	
		
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		switch(selectedCoverPageHubItem.hubType){
		case 5 :    // PRODUCT_GAME            
			if(Utils.isPackageEnable(mContext, installManager.getGamePackage())){					
				intent.setAction("com.sec.everglades.games.launch.review");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
				Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME productType" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(5)){
					// 311 is also the request code used for book launches from the detail and
					// event pages.
					startActivityForResult(intent, 311);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}	
			// Inside the game case, so tracking runs even when the game package is disabled.
			WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);     
			webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);   
			break;
		default:
			return;
		}
	}
	
	/**
	 * Opens an event page for video, book, learning or game. Music (1) has no event page and falls
	 * to default, which returns with no launch and no tracking.
	 */
	private void moveToHubEventPage(CoverPageHubItemInfo selectedCoverPageHubItem){
		Intent intent;
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
		
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		switch(selectedCoverPageHubItem.hubType){
		case 2 :		// PRODUCT_VIDEO 			 
			if (Utils.isPackageEnable(mContext, installManager.getPackageSamsungVideoList())) {					
				intent.setAction("com.sec.everglades.videos.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				// Only video event launches carry a category type.
				intent.putExtra("launch_detail_categorytype", AES.EC(selectedCoverPageHubItem.categoryType));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				Log.v( LOG_TAG, "moveToHubEventPage LAUNCH_DETAIL_CATEGORYTYPE : " + selectedCoverPageHubItem.categoryType);				
				// productType is optional for video events. If it is missing or not a number, the
				// extra is left out and the launch still goes ahead.
				try{
					intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(selectedCoverPageHubItem.productType).intValue()));
				}catch (NullPointerException ne) {				
				}catch (NumberFormatException ne) {					
				}
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO productType" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(2)){
					startActivityForResult(intent, 211);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}
			break;
		case 3 :		// PRODUCT_BOOK 			
			if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {					
				intent.setAction("com.sec.everglades.books.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
				Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK productType" + selectedCoverPageHubItem.hubProductId);			
				if(installManager.isInstalledHub(3)){
					startActivityForResult(intent, 311);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}	
			}
			break;
		case 4 :		// PRODUCT_LEARNING 
			if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {					
				intent.setAction("com.sec.everglades.learning.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
				Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING productType" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(4)){
					startActivityForResult(intent, 411);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}	
			break;
		case 5 :    	// PRODUCT_GAME            
			if (Utils.isPackageEnable(mContext, installManager.getGamePackage())) {					
				intent.setAction("com.sec.everglades.games.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(5)){
					startActivityForResult(intent, 511);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}	
			break;
		default:
			return;
		}
		
		WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);     
		webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);   
	} 
}
