package com.sec.everglades.supportlibrary;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed encoding of intent extras, cached data and log text, shared by the hub, the updater and
 * the hub apps. EC encodes and DC decodes; each keeps the type, so an encoded value goes into
 * the same extra or field as the plain one.
 *
 * The key is chosen by an index. A sender calls setIndexValue() before its first EC call and puts
 * getIndexValue() as the "intent_result_indexer" extra. A receiver calls getKey(context, index)
 * with that extra before its first DC call. An intent without the extra reads -1, which selects
 * the default index; that is also the index setIndexValue() picks, so senders that add no indexer
 * (the updater intents, for one) are read back with the same key. Stored data is decoded with the
 * key that is current when it is read.
 *
 * The key is process-wide, so the last setIndexValue or getKey call decides the key for every
 * EC and DC that follows, on any thread.
 */
public class AES {

	private static final String LOG_TAG = AES.class.getSimpleName();

	/**
	 * The index selected by setIndexValue() and by an index below 0 (no indexer extra).
	 */
	private static final int DEFAULT_INDEX = 1;

	/**
	 * Mixed with the index into the key; every app using this class derives the same keys.
	 */
	private static final String KEY_SEED = "com.sec.everglades.supportlibrary.AES:";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Positive ints are moved within 1..Integer.MAX_VALUE, which has this many values.
	 */
	private static final long INT_RANGE = Integer.MAX_VALUE;

	private static int sIndex = DEFAULT_INDEX;
	private static Cipher sEncryptCipher = null;
	private static Cipher sDecryptCipher = null;
	private static long sIntOffset = 0;
	private static boolean sEnabled = false;
	private static boolean sKeyLoaded = false;

	/**
	 * Loads the key of index for the EC and DC calls that follow. An index below 0, as read when
	 * the intent has no "intent_result_indexer" extra, loads the default index. The context is not
	 * needed to build the key.
	 */
	public static synchronized void getKey(Context context, int index) {
		loadKey(index < 0 ? DEFAULT_INDEX : index);
	}

	/**
	 * Picks the index for an intent about to be built and loads its key. Call it before the first
	 * EC call of the intent, then send getIndexValue() as "intent_result_indexer".
	 */
	public static synchronized void setIndexValue() {
		loadKey(DEFAULT_INDEX);
	}

	/**
	 * The index of the key now in use.
	 */
	public static synchronized int getIndexValue() {
		return sIndex;
	}

	/**
	 * False only when the key could not be set up. EC and DC then return their argument
	 * unchanged, so a sender can put a value in its plain form instead.
	 */
	public static synchronized boolean isEnableAES() {
		ensureKey();
		return sEnabled;
	}

	/**
	 * AES of the UTF-8 text, as Base64 without line breaks. null and "" come back unchanged.
	 */
	public static synchronized String EC(String value) {
		ensureKey();
		if (!sEnabled || value == null || value.length() == 0) {
			return value;
		}
		try {
			byte[] encrypted = sEncryptCipher.doFinal(value.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			Log.e(LOG_TAG, "EC(String) failed : " + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "EC(String) failed : " + e);
		}
		return value;
	}

	/**
	 * Undoes EC(String) made with the same key. null and "" come back unchanged. Text that is not
	 * the output of EC with this key, such as a value sent in plain form, gives null.
	 */
	public static synchronized String DC(String value) {
		ensureKey();
		if (!sEnabled || value == null || value.length() == 0) {
			return value;
		}
		try {
			byte[] decrypted = sDecryptCipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(decrypted, "UTF-8");
		} catch (IllegalArgumentException e) {
			Log.w(LOG_TAG, "DC(String), not Base64");
		} catch (GeneralSecurityException e) {
			Log.w(LOG_TAG, "DC(String), not encoded with this key");
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "DC(String) failed : " + e);
		}
		return null;
	}

	/**
	 * Moves a positive value by a key-derived offset within 1..Integer.MAX_VALUE. Zero and
	 * negative values are kept: receivers read absent extras with defaults such as -1 and 0 and
	 * pass them through DC, and must get the same sentinel back.
	 */
	public static synchronized int EC(int value) {
		ensureKey();
		if (!sEnabled || value <= 0) {
			return value;
		}
		return (int) (((value - 1L + sIntOffset) % INT_RANGE) + 1L);
	}

	/**
	 * Undoes EC(int) made with the same key. Zero and negative values come back unchanged.
	 */
	public static synchronized int DC(int value) {
		ensureKey();
		if (!sEnabled || value <= 0) {
			return value;
		}
		return (int) ((((value - 1L - sIntOffset) % INT_RANGE + INT_RANGE) % INT_RANGE) + 1L);
	}

	/**
	 * Returns the value unchanged. Receivers read absent boolean extras with a default (false, or
	 * true for some) and pass it through DC; a missing "intent_result_update_essential" must read
	 * as false. The only reversible boolean mapping that keeps both defaults is the identity.
	 */
	public static boolean EC(boolean value) {
		return value;
	}

	/**
	 * Undoes EC(boolean); see there.
	 */
	public static boolean DC(boolean value) {
		return value;
	}

	/**
	 * EC and DC before any getKey or setIndexValue call use the default index.
	 */
	private static void ensureKey() {
		if (!sKeyLoaded) {
			loadKey(sIndex);
		}
	}

	/**
	 * The key is SHA-256 of the seed and the index: the first 16 bytes make the AES-128 key and
	 * the next 4 the offset for ints. A failed setup is not retried for the same index.
	 */
	private static void loadKey(int index) {
		if (index == sIndex && sKeyLoaded) {
			return;
		}
		sIndex = index;
		sKeyLoaded = true;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((KEY_SEED + index).getBytes("UTF-8"));

			SecretKeySpec keySpec = new SecretKeySpec(hash, 0, 16, "AES");
			Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION);
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			Cipher decryptCipher = Cipher.getInstance(TRANSFORMATION);
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);

			int offset = ((hash[16] & 0xff) << 24) | ((hash[17] & 0xff) << 16) | ((hash[18] & 0xff) << 8)
					| (hash[19] & 0xff);
			sIntOffset = (offset & 0x7fffffffL) % INT_RANGE;
			sEncryptCipher = encryptCipher;
			sDecryptCipher = decryptCipher;
			sEnabled = true;
		} catch (GeneralSecurityException e) {
			Log.e(LOG_TAG, "key setup failed for index " + index + " : " + e);
			disable();
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "key setup failed for index " + index + " : " + e);
			disable();
		}
	}

	private static void disable() {
		sEncryptCipher = null;
		sDecryptCipher = null;
		sIntOffset = 0;
		sEnabled = false;
	}
}
