package com.sec.msc.android.common.util;

import android.content.Context;

import com.sec.msc.android.common.log.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values sent to the server: the device unique key and the "accessKey" that every server
 * request carries. The key belongs to the application package, so the server can tell which app
 * made a value.
 */
public class AESUtil {
	private static final String LOG_TAG = AESUtil.class.getSimpleName();

	private static final String KEY_SEED = "com.sec.msc.android.common.util.AESUtil:";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static Context sAppContext = null;
	private static SecretKeySpec sKey = null;
	/**
	 * Package name the key was built for; it is also the app part of the access token.
	 */
	private static String sAppId = null;

	/**
	 * Keeps the application context for building the key on first use. null drops the reference
	 * when the app closes; a key already built stays in use.
	 */
	public static synchronized void setAppContext(Context context) {
		sAppContext = context;
	}

	/**
	 * Builds the key for the context's package if it is not built yet. A null context does
	 * nothing.
	 */
	public static synchronized void getKey(Context context) {
		if (sKey != null || context == null) {
			return;
		}
		String appId = context.getPackageName();
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((KEY_SEED + appId).getBytes("UTF-8"));
			sKey = new SecretKeySpec(hash, 0, 16, "AES");
			sAppId = appId;
		} catch (GeneralSecurityException e) {
			Log.e(LOG_TAG, "getKey failed : " + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "getKey failed : " + e);
		}
	}

	/**
	 * AES of the UTF-8 text as lower-case hex, which can go into a URL as it is. The same text
	 * always gives the same result. Returns null for null text, or when there is no key and no
	 * context to build one from.
	 */
	public static synchronized String encryptAES(String plainText) {
		if (plainText == null) {
			return null;
		}
		getKey(sAppContext);
		if (sKey == null) {
			Log.e(LOG_TAG, "encryptAES, no key : setAppContext or getKey was not called");
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, sKey);
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			char[] hex = new char[encrypted.length * 2];
			for (int i = 0; i < encrypted.length; i++) {
				hex[i * 2] = HEX[(encrypted[i] >> 4) & 0x0f];
				hex[i * 2 + 1] = HEX[encrypted[i] & 0x0f];
			}
			return new String(hex);
		} catch (GeneralSecurityException e) {
			Log.e(LOG_TAG, "encryptAES failed : " + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "encryptAES failed : " + e);
		}
		return null;
	}

	/**
	 * The "accessKey" of a server request: the package name and the current server time in
	 * milliseconds, "package:time", through encryptAES. The time is the device clock corrected by
	 * the gap ConvertSystemTime holds, so each call gives a fresh token the server can check
	 * against its own clock. null when encryptAES has no key.
	 */
	public static String getApiAccessToken() {
		long serverTime = System.currentTimeMillis() - ConvertSystemTime.getTimeGap();
		String appId;
		synchronized (AESUtil.class) {
			getKey(sAppContext);
			appId = sAppId;
		}
		return encryptAES(appId + ":" + serverTime);
	}
}
