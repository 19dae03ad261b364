/*
 * Carries a failure from the app authentication layer as both a raw integer code and the matching
 * ErrCode constant, plus a display string and a cause. The enum constants run from -38 up to 0 in
 * declaration order, so each code's ordinal is its value plus 38. Both conversion methods rely on
 * that offset rather than a lookup table. Every constructor goes through the private one, which
 * maps the integer to a constant and, when no display string is given, uses the constant's name.
 */
package com.samsung.auth;

public class AppAuthException extends Exception {
	private static final long serialVersionUID = -2855562104862650869L;
	/**
	 * Keeps the number exactly as passed in, even outside the enum's range; in that case errCode
	 * holds E_ENUM_MIN.
	 */
	int nativeErrCode;
	ErrCode errCode;
	String errStr;
	String errCause;
	
	public enum ErrCode {

		E_ENUM_MIN(-38),
		E_APP_AUTH_MANAGER_ALREADY_INITIALIZED(-37),
		E_APP_AUTH_MANAGER_NOT_INITIALIZED(-36),
		E_TIME_ROLLBACK(-35),
		E_APP_INFO_INVALID_DEX_LENGTH(-34),
		E_APP_INFO_RES_SIG_NOT_MATCHED(-33),
		E_APP_INFO_DEX_SIG_NOT_MATCHED(-32),
		E_APP_INFO_VERSION_NAME_NOT_MATCHED(-31),
		E_APP_INFO_VERSION_CODE_NOT_MATCHED(-30),
		E_APP_INFO_PACKAGE_NOT_MATCHED(-29),
		E_ZIP_FILE_OPEN_FAIL(-28),
		E_ZIP_FILE_READ_GLOBAL_INFO_FAIL(-27),
		E_ZIP_FILE_READ_ENTRY_INFO_FAIL(-26),
		E_ZIP_FILE_OPEN_ENTRY_FAIL(-25),
		E_ZIP_FILE_READ_ENTRY_FAIL(-24),
		E_ZIP_FILE_READ_NEXT_ENTRY_FAIL(-23),
		E_OUT_OF_MEMORY(-22),
		E_APP_INFO_SIGN_VERIFICATION_FAILED(-21),
		E_APP_INFO_FIELD_BODY_SIZE_NOT_MATCH(-20),
		E_TIME_INVALID_START_AND_END_ARE_SAME(-19),
		E_TIME_INVALID_END_LESSER_THAN_START(-18),
		E_TIME_EXPIRED(-17),
		E_TIME_STARTDATE_NOT_STARTED(-16),
		E_INVALID_ARG_SIZE(-15),
		E_INVALID_ARG_NULL(-14),
		E_INVALID_ARG(-13),
		E_FILE_READ_FAIL(-12),
		E_OVER_RANGE(-11),
		E_NO_DATA(-10),
		E_BUF_REALLOC_0(-9),
		E_NOT_SAME(-8),
		E_SIZE_NOT_SAME(-7),
		E_APP_INFO_FIELD_SIZE_NOT_MATCH(-6),
		E_APP_INFO_FORMAT_INVALID(-5),
		E_FILE_OPEN_FAIL(-4),
		E_FILE_WRITE_FAIL(-3),
		E_PATH_LEN_OVERED_MAX(-2),
		E_FAILURE(-1),
		E_SUCCESS(0),
		
		/**
		 * Holds 38, which breaks the pattern where each other constant's value equals its ordinal
		 * minus 38 (this one sits at ordinal 39).
		 */
		E_ENUM_COUNT(-E_ENUM_MIN.nativeErrCode); // number of error codes
		
		public final int nativeErrCode;
		private ErrCode() {
			this.nativeErrCode = 1;
		}
		private ErrCode(int nativeErrCode) {
			this.nativeErrCode = nativeErrCode;
		}
		public static ErrCode getErrCodeFromInt(int integertErrCode){
			ErrCode[] list = ErrCode.values();
			// Shifts the value by 38 to get an ordinal: -17 becomes 21, which is E_TIME_EXPIRED,
			// and 0 becomes 38, which is E_SUCCESS.
			int convertedNum = integertErrCode - ErrCode.E_ENUM_MIN.nativeErrCode;
            // Any positive input lands above 38 and maps to E_ENUM_MIN, so E_ENUM_COUNT is never
            // returned. Inputs below -38 give a negative ordinal, match nothing and fall through
            // to the same default.
            if (convertedNum > ErrCode.E_ENUM_COUNT.nativeErrCode ){
                return ErrCode.E_ENUM_MIN;
            }
			for(ErrCode errCode: list) {
				if(convertedNum == errCode.ordinal()) {
					return errCode;
				}
			}
			
			return ErrCode.E_ENUM_MIN;
		}
		public static int getIntegerErrCode(ErrCode errCode) {
			int convertNum = ErrCode.E_ENUM_MIN.nativeErrCode;
			// Every constant except E_ENUM_COUNT gets -38 plus its ordinal, so E_FAILURE at
			// ordinal 37 gives -1.
			if(errCode.equals(ErrCode.E_ENUM_COUNT)) {
				convertNum = ErrCode.E_ENUM_COUNT.nativeErrCode; 
			}
			else {
				convertNum = convertNum + errCode.ordinal();
			}

			return convertNum;
		}
		public int getIntegerErrCode() {
			return ErrCode.getIntegerErrCode(this);
		}
	}

	@Override
	public String getMessage() {
		String errMsg = "Error "+ this.errStr + " occured" + "\nError detail msg: " + errCause;
		return errMsg;
	}

	public AppAuthException() {
		// make the fields uninitialized
		this(ErrCode.E_ENUM_MIN.getIntegerErrCode(), ErrCode.E_ENUM_MIN.name(), "exception is uninitialized" );
	}
		
	private AppAuthException(int errCode, String errStr, String errCause) {
		this.nativeErrCode = errCode;
		// An unknown integer still builds an exception; the enum falls back to E_ENUM_MIN while
		// nativeErrCode keeps the original number.
		this.errCode = ErrCode.getErrCodeFromInt(errCode);
		this.errStr = (errStr == null ? this.errCode.name() : errStr);
		this.errCause = errCause;
	}

	public AppAuthException(int errCode, String errCause) {
		this(errCode, null, errCause);
	}

	public AppAuthException(int errCode) {
		this(errCode, null, null);
	}
	
	public AppAuthException(String errStr) {
		this(ErrCode.E_ENUM_MIN.getIntegerErrCode(), errStr, null);
	}

	public int getErrCode() { return nativeErrCode; }
	/**
	 * Only the raw integer changes; errCode keeps the constant mapped at construction.
	 */
	public void setErrCode(int errCode) {
		this.nativeErrCode = errCode;
	}

	public String getErrStr() { return errStr; }
	public void setErrStr(String errStr) {
		this.errStr = errStr;
	}

	public String getDetailedMsg() { return errCause; }
	public void setDetailedMsg(String detaidMsg) {
		this.errCause = detaidMsg;
	}

}
