/*
 * Numeric error codes for responses, with text for two of them.
 */
package com.sec.everglades.contentprovider;

public class ErrorCode {
    public static final int ERROR_INVALID_REQUEST = 2;
    public static final int ERROR_LOCATION_FIND_FAIL = 7;
    public static final int ERROR_LOCATION_NOT_SUPPORTED = 6;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NOT_SUPPORTED_COUNTRY = 4;
    public static final int ERROR_SIGNAL_TO_BUSY = 5;
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_WIFI = 3;

    /**
     * Only codes 1 and 2 have their own text; every other value, including ERROR_WIFI (3) and
     * ERROR_UNKNOWN (0), gives "Unknown ERROR".
     */
    public static String getErrorMessage(int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case 1:
                errorMsg = "Network ERROR";
                break;
            case 2:
                errorMsg = "Invalid request ERROR";
                break;
            default:
                errorMsg = "Unknown ERROR";
                break;
        }
        return errorMsg;
    }
}
