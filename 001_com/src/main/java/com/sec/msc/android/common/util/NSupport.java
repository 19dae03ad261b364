package com.sec.msc.android.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * N Support Module - entry point from app to the N Support web page.
 * 
 */
public class NSupport {
	private static final String TAG = "NSupportModule";

	// Set application name for channel code, to distinguish client in N Support
	// server
	private static final String CHANNEL_CODE = "odc";

	// Set product name or product token for service code
	private static final String SERVICE_CODE = "everglades";

	// Set N Support server address
	private static final String NSUPPORT_DOMAIN = "http://nsupport.example/csmobile/auth/gosupport.do";
	private static final String NSUPPORT_IP = "http://203.0.113.10/csmobile/auth/gosupport.do";

	// N Support intent menu information, replace with N Support menu type
	public static final int NSUPPORT_MENU_TYPE_MAIN = 1;
	public static final int NSUPPORT_MENU_TYPE_FAQ = 2;
	public static final int NSUPPORT_MENU_TYPE_HELPFORUM = 3;
	public static final int NSUPPORT_MENU_TYPE_INQUIRY = 4;
	public static final int NSUPPORT_MENU_TYPE_MYQNA = 5;
	public static final int NSUPPORT_MENU_TYPE_CALLCENTER = 6;
	public static final int NSUPPORT_MENU_TYPE_MENU = 7;

	/**
	 * These static fields are shared by all calls. initialize() fills them and doIntent() reads
	 * them, so initialize() must run first. A null value is appended to the URL as the text
	 * "null".
	 */
	private static String deviceId = null;
	private static String emailId = null;
	private static String country_name = null;
	private static String lang_code = null;
	private static String opr_code = null;
	private static String eg_version = null;
	
	private static String mcc_code = null;
	private static String mnc_code = null;

	/**
	 * Empty until initialize() picks the address, so a change to IS_NSUPPORT_SERVER_IP takes
	 * effect on the next movetoNSupport call.
	 */
	private static String mNSupportUrl = "";
	/**
	 * Overwritten on every movetoNSupport call. The default is also the page used for menu types
	 * that are not listed.
	 */
	private static String target_url = "/link/link.do";

	private static final ComponentName FIRST_SEND_PACKAGE = new ComponentName("com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.SBrowserMainActivity");

	// Selects the server address by IP instead of domain
	public static boolean IS_NSUPPORT_SERVER_IP = false;

	/**
	 * Chooses the server address, then refreshes locale, operator, mobile codes, model, account
	 * name, SIM country and app version. With a null context only the address changes and the old
	 * values stay. If the package lookup fails, eg_version keeps its previous value.
	 */
	private static void initialize(Context mContext) {
		if (IS_NSUPPORT_SERVER_IP) {
			mNSupportUrl = NSUPPORT_IP;
		} else {
			mNSupportUrl = NSUPPORT_DOMAIN;
		}

		if (mContext != null) {
			MobileCodeManager mccmgr = MobileCodeManager.getInstance(mContext);
			SignInManager siMgr = SignInManager.getInstance(mContext);
			TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);

			lang_code = getLanguageCode(mContext);
			opr_code = getTelephonyOperatorName(mContext);
			mcc_code = mccmgr.getMCC();
			mnc_code = mccmgr.getMNC();
			deviceId = mccmgr.getModelName();
			emailId = siMgr.getSamsungAccountName();
			country_name = tm.getSimCountryIso();
			try {
				eg_version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param mContext
	 * @param rqmenu
	 *            N Support menu type example1) 1 : main , 2 : faq , 3 :
	 *            helpforum , 4 : inquiry , 5 : myQnA , 6 : callcenter , 7 :
	 *            MENU (defined const)
	 */
	public static void movetoNSupport(Context mContext, int rqmenu) {
		// A null context does nothing: no field changes and nothing is launched.
		if (mContext != null) {
			initialize(mContext);
			// These numbers match the NSUPPORT_MENU_TYPE_ constants. 7 (MENU) and any other value
			// fall through to the link page.
			if (rqmenu == 1) {
				target_url = "/main/main.do";
			} else if (rqmenu == 2) {
				target_url = "/faq/searchFaq.do";
			} else if (rqmenu == 3) {
				target_url = "/ticket/searchHowToShare.do";
			} else if (rqmenu == 4) {
				target_url = "/ticket/createQuestionTicket.do";
			} else if (rqmenu == 5) {
				target_url = "/ticket/searchTicketList.do";
			} else if (rqmenu == 6) {
				target_url = "/tutorial/searchContactNumbers.do";
			} else {
				target_url = "/link/link.do";
			}
			try {
				doIntent(mContext);
			} catch (UnsupportedEncodingException ue) {
				ue.printStackTrace();
			}
		}
	}

	/**
	 * Get Language code of device
	 * 
	 * @param mContext
	 * @return the "language_COUNTRY" code if it is in the supported list,
	 *         otherwise the language code alone
	 */
	private static String getLanguageCode(Context mContext) {
		String lang_code;
		String country_code;
		String resultCode = "";

		if (mContext != null) {
			// Only these locales keep their country part. For example "fr_CA" stays "fr_CA", while
			// "de_DE" is sent as "de".
			String[] lang_arr = { "zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US", "fr_CA", "fr_FR", "pt_BR", "pt_PT", "es_US", "es_ES", "ar_AE" };
			lang_code = mContext.getResources().getConfiguration().locale.getLanguage();
			country_code = mContext.getResources().getConfiguration().locale.getCountry();
			String languageCode = lang_code + "_" + country_code;

			resultCode = lang_code;
			for (int i = 0; i < lang_arr.length; i++) {
				if (lang_arr[i].equals(languageCode)) {
					resultCode = lang_arr[i];
				}
			}
		}
		return resultCode;
	}

	private static String getTelephonyOperatorName(Context mContext) {
		String networkProvider = null;

		// Get the network operator name if the SIM is ready
		if (mContext != null) {
			TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);

			// The operator name is read only when the SIM is ready, otherwise it is an empty
			// string. With a null context this method returns null.
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
				networkProvider = tm.getNetworkOperatorName();
			else
				networkProvider = "";
		}
		return networkProvider;
	}

	/**
	 * Builds the N Support URL and opens it in a browser
	 * 
	 * @param mContext
	 */
	private static void doIntent(Context mContext) throws UnsupportedEncodingException {
		if (mContext != null) {
			// Only targetUrl, email and brandNm are URL-encoded. For example "/faq/searchFaq.do" is sent
			// as "%2Ffaq%2FsearchFaq.do".
			String movetoNsupport = mNSupportUrl + "?";
			movetoNsupport += "serviceCd=" + SERVICE_CODE;
			movetoNsupport += "&_common_country=" + country_name;
			movetoNsupport += "&_common_lang=" + lang_code;
			movetoNsupport += "&targetUrl=" + URLEncoder.encode(target_url, "UTF-8");
			movetoNsupport += "&chnlCd=" + CHANNEL_CODE;

			movetoNsupport += "&mcc=" + mcc_code;
			movetoNsupport += "&email=" + URLEncoder.encode(String.valueOf(emailId), "UTF-8");
			movetoNsupport += "&mnc=" + mnc_code;
			movetoNsupport += "&brandNm=" + URLEncoder.encode(opr_code, "UTF-8"); // opperatorname
			movetoNsupport += "&dvcModelCd=" + deviceId;
			movetoNsupport += "&odcVersion=" + eg_version;

			Log.en(TAG, "N support url : " + movetoNsupport);
			Intent callBrowserIntent = new Intent(Intent.ACTION_VIEW);
			callBrowserIntent.setData(Uri.parse(movetoNsupport));

			// getActivityInfo throws when FIRST_SEND_PACKAGE is not installed. In that case the
			// plain ACTION_VIEW intent is sent and the system chooses the handler.
			PackageManager packageManager = mContext.getPackageManager();
			try {
				packageManager.getActivityInfo(FIRST_SEND_PACKAGE, PackageManager.GET_META_DATA);
				// NEW_TASK is required when the context is not an Activity.
				callBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				callBrowserIntent.setComponent(FIRST_SEND_PACKAGE);
				mContext.startActivity(callBrowserIntent);
				return;
			} catch (PackageManager.NameNotFoundException e1) {
				callBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(callBrowserIntent);
			}
		}
	}
}
