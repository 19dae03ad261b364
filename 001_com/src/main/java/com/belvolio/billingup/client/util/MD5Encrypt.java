/*
 * Hashes a string with MD5 and returns the 16-byte digest as Base64 text, or an empty string if
 * the MD5 algorithm is unavailable.
 */
package com.belvolio.billingup.client.util;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt {

	public static String encrypt(String origialString) {
		String encryptrString = "";
		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bMD5value = md5.digest(origialString.getBytes());
			
			// With default flags, the 16 digest bytes become 24 characters plus a trailing
			// newline.
			encryptrString = new String(Base64.encode(bMD5value, 0));
			Log.d("XXX", "MD5 encrypt result : " + encryptrString);
		} catch (NoSuchAlgorithmException e) {
			UPLog.e("MD5Encrypt error occurred");	
		}
		
		return encryptrString;
	}
}
