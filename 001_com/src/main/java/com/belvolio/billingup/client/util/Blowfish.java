/*
 * Encrypts and decrypts text with Blowfish in ECB mode with PKCS5 padding, passing ciphertext
 * around as Base64. The one-argument pair uses the shared static Key. The two-argument pair takes
 * the key per call, returns null on null input or on any cipher failure, and logs the null-input
 * case through UPLog. Strings are turned into bytes and back with the platform default charset, so
 * both ends must share it.
 */
package com.belvolio.billingup.client.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Blowfish {
    /**
     * Public and non-final, so any caller can replace it, and the one-argument methods read it
     * again on every call.
     */
    public static String Key = "BLOWFISH_KEY_PLACEHOLDER"; 

    public static String encrypt(String data)
    {
        byte[] KeyData = Key.getBytes();
        SecretKeySpec KS = new SecretKeySpec(KeyData, "Blowfish");
        Cipher cipher = null;
        byte[] encrypted = null;

        try {
        	cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KS);
			encrypted = cipher.doFinal(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Base64 flags 0 selects the default encoding, which breaks lines, and decrypt decodes
        // with the same flags.
        return Base64.encodeToString(encrypted, 0);
    }

    public static String decrypt(String data)
    {
        byte[] KeyData = Key.getBytes();
        SecretKeySpec KS = new SecretKeySpec(KeyData, "Blowfish");
        Cipher cipher = null;
        byte[] decrypted = null;

        try {
        	cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, KS);
			decrypted = cipher.doFinal(Base64.decode(data, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}

        String DecrypdString = new String(decrypted);
        
        return DecrypdString;
    }    
    
    /**
     * Example: a 10-byte string pads to 16 bytes, which is two 8-byte Blowfish blocks, and Base64
     * turns those into 24 characters before any line terminator.
     */
    public static String encrypt(String data, String key)
    {
        byte[] KeyData = null;
        SecretKeySpec KS = null;		
        Cipher cipher = null;
        byte[] encrypted = null;
        String DecrypdString = null;
        
        if(data == null || key == null) {
        	UPLog.d("Blowfish encrypt data or key is null");
        	return DecrypdString;
        }
          
        KeyData = key.getBytes();
        KS = new SecretKeySpec(KeyData, "Blowfish");
        
        try {
        	cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KS);
			encrypted = cipher.doFinal(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return DecrypdString;
		}
		
		DecrypdString = Base64.encodeToString(encrypted, 0);
        
        return DecrypdString;
    }

    public static String decrypt(String data, String key)
    {
        byte[] KeyData = null;
        SecretKeySpec KS = null;
        Cipher cipher = null;
        byte[] decrypted = null;
        String DecrypdString = null;
        
        if(data == null || key == null) {
        	UPLog.d("Blowfish decrypt data or key is null");
        	return DecrypdString;
        }
        
        KeyData = key.getBytes();
        KS = new SecretKeySpec(KeyData, "Blowfish");
       
        try {
        	cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, KS);
			// Decoding or decryption failures, such as bad Base64 or padding that does not check
			// out under the given key, end in the catch and return null.
			decrypted = cipher.doFinal(Base64.decode(data, 0));
		} catch (Exception e) {
			e.printStackTrace();
			return DecrypdString;
		}
		
        DecrypdString = new String(decrypted);

        return DecrypdString;
    }

}
