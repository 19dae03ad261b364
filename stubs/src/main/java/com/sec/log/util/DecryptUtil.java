// Stand-in for the encrypted debug-file reader com.sec.log.util.DecryptUtil: it decrypts
// nothing and always answers null, so the caller treats the file as absent.
package com.sec.log.util;

public class DecryptUtil {

    public static String decrypt(String path) {
        return null;
    }
}
