/*
 * Tracks whether a user and email pair was confirmed within the last 20 minutes. It keeps two
 * stores: shared preferences holding Blowfish-encrypted user, email and time, and a JSON file in
 * the external storage directory holding MD5 hashes of user and email plus a time encrypted with
 * the caller's access token. Each isConfirmed overload first reads its store, which copies the
 * stored user and email into the instance fields it then compares against. A passing check
 * rewrites the time, so each success restarts the window. setConfirmed writes the same records
 * directly.
 */
package com.belvolio.billingup.client;

import android.accounts.Account;
import android.accounts.AccountsException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.belvolio.billingup.client.util.Blowfish;
import com.belvolio.billingup.client.util.MD5Encrypt;
import com.belvolio.billingup.client.util.UPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AccountManager {
	/**
	 * The instance is built once, with the first caller's context; later calls only overwrite the
	 * static filePath.
	 */
	public static AccountManager getInstance(Context pContext) {
		filePath = pContext.getFilesDir().getPath();
		if (instance == null) {
			instance = new AccountManager(pContext);
		}
		return instance;
	}

	private AccountManager(Context pContext) {
		this.context = pContext;
		isConfirmed = false;
	}

	private static String filePath;
	private Context context;
	private static AccountManager instance = null;
	private String user; // userid
	private String email;
	private static final int REQUEST_ID_ACCOUNT_VERIFY = 100;
	/**
	 * 20 × 60 × 1000 = 1,200,000 ms, measured from the last stored write rather than from the
	 * first confirmation.
	 */
	private static final long ACCOUNT_VERIFYING_TIME = 20 * 60 * 1000; // 20 min
	private final static String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static final String ACCOUNT_FILE_NAME = "0418hwir93.json";
	/**
	 * These three keys name the user hash, email hash and encrypted time in the JSON file.
	 */
	private static final String USERID_JSON_KEY = "aa1";
	private static final String EMAIL_JSON_KEY = "aa2";
	private static final String TIME_JSON_KEY = "aa3";

	private boolean isConfirmed;

	/**
	 * Uses the preferences store and compares the plain arguments with the decrypted stored
	 * values. The device account email only has to exist; the caller's emailId is what gets
	 * compared.
	 */
	public boolean isConfirmed(String userId, String emailId) {

		boolean result = false;

		long savedTime = 0;
		
		try {
			// A thrown exception leaves savedTime at 0, so the method returns false.
			savedTime = getSavedTime();
		} catch (AccountsException e) {
			e.printStackTrace();
		}

		long current = System.currentTimeMillis();

		String accountEmail = getAccountEmail();

		// Example: saved 1,000,000 and current 2,100,000 gives a difference of 1,100,000, which is
		// below 1,200,000, so the result is true. A current time of 2,300,000 gives false.
		if (savedTime > 0 && accountEmail != null) {
			if (emailId.equals(email) && userId.equals(user)
					&& current - savedTime < ACCOUNT_VERIFYING_TIME) {
				UPLog.v("equal email and userID" + " emailId");
				// The rewrite stores the device account email returned by getAccountEmail, not
				// emailId.
				this.writeCurrentTime(userId);
				result = true;
			} else {
				UPLog.v("not equal email and userID" + " emailId");
				result = false;
			}
		}
		return result;
	}

	/**
	 * Uses the file store. The inputs are MD5-hashed because the file holds hashes. accessToken is
	 * the key for the stored time, so the same token must be used for writing and reading.
	 */
	public boolean isConfirmed(String userId, String emailId, String accessToken) {
		boolean result = false;

		long savedTime = 0;

		try {
			savedTime = getSavedTimeFromFile(accessToken);
		} catch (AccountsException e) {
			e.printStackTrace();
		}

		long current = System.currentTimeMillis();

		String accountEmail = getAccountEmail();

		String userIdMD5 = MD5Encrypt.encrypt(userId);
		String emailIdMD5 = MD5Encrypt.encrypt(emailId);

		if (savedTime > 0 && accountEmail != null) {
			if (emailIdMD5.equals(email) && userIdMD5.equals(user)
					&& current - savedTime < ACCOUNT_VERIFYING_TIME) {
				UPLog.v("equal email and userID" + " emailId");
				this.writeCurrentTimeToFile(userId, accessToken);
				result = true;
			} else {
				UPLog.v("not equal email and userID" + " emailId");
				result = false;
			}
		}
		return result;
	}

	// returns the saved confirmation time, or 0 when none is stored
	public long getSavedTimeFromFile(String accessToken) throws AccountsException {

		// read from json file
		JSONParser parser = new JSONParser();
		String userId, userEmail, saveTime;

		long timeValue = 0;

		try {

			Object obj = parser.parse(new FileReader(new File(SDCARD_PATH,
					ACCOUNT_FILE_NAME)));

			JSONObject jsonObject = (JSONObject) obj;

			userId = (String) jsonObject.get(USERID_JSON_KEY);
			userEmail = (String) jsonObject.get(EMAIL_JSON_KEY);
			saveTime = (String) jsonObject.get(TIME_JSON_KEY);

			UPLog.v("USER-ID : " + userId);
			UPLog.v("E-MAIL-ID : " + userEmail);
			UPLog.v("TIME : " + saveTime);

			if (userId == null || userEmail == null || saveTime == null) {
				timeValue = 0;
			} else {

				// The fields are filled before decryption, whenever all three keys are present,
				// and isConfirmed compares against them.
				user = userId;
				email = userEmail;

				saveTime = Blowfish.decrypt(saveTime, accessToken);

				if (saveTime == null) {
					timeValue = 0;
				} else {
					timeValue = Long.parseLong(saveTime);
				}
			}
		} catch (FileNotFoundException e1) {
			UPLog.e("");
			timeValue = 0;
		} catch (IOException e1) {
			UPLog.e("");
			timeValue = 0;
		} catch (ParseException e) {
			UPLog.e("");
			timeValue = 0;
		}

		return timeValue;
	}

	/**
	 * Records the current time as the confirmation moment, which starts a new 20-minute window.
	 */
	public void setConfirmed(String UserID) {
		writeCurrentTime(UserID);
	}

	public void setConfirmed(String UserID, String accessToken) {
		writeCurrentTimeToFile(UserID, accessToken);
	}

	// returns the saved confirmation time, or 0 when none is stored
	private long getSavedTime() throws AccountsException {

		String userId, email;

		long timeValue = 0;

		SharedPreferences sp = context.getSharedPreferences("UPACCOUNT",
				Context.MODE_PRIVATE);

		userId = sp.getString("USER-ID", "");
		email = sp.getString("E-MAIL", "");
		String accountTime = sp.getString("TIME", "");

		// An empty string is the default for a missing key, so any absent entry means no
		// confirmation.
		if ("".equals(email) || "".equals(userId) || "".equals(accountTime)) {
			timeValue = 0;
		} else {
			// decrypt
			userId = Blowfish.decrypt(userId);
			email = Blowfish.decrypt(email);
			accountTime = Blowfish.decrypt(accountTime);

			user = userId;
			this.email = email;

			timeValue = Long.parseLong(accountTime);
		}
		return timeValue;
	}

	private void writeCurrentTime(String UserId) {

		SharedPreferences sp = context.getSharedPreferences("UPACCOUNT",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("E-MAIL", Blowfish.encrypt(getAccountEmail()));
		editor.putString("USER-ID", Blowfish.encrypt(UserId));
		editor.putString("TIME",
				Blowfish.encrypt(Long.toString(System.currentTimeMillis())));
		// commit writes synchronously, so a following getSavedTime sees the new values.
		editor.commit();
	}

	private void writeCurrentTimeToFile(String UserId, String accessToken) {

		JSONObject object = new JSONObject();
		// MD5 hashes are stored, which is why isConfirmed(userId, emailId, accessToken) hashes its
		// inputs before comparing.
		object.put(USERID_JSON_KEY, MD5Encrypt.encrypt(UserId));
		object.put(EMAIL_JSON_KEY, MD5Encrypt.encrypt(getAccountEmail()));
		object.put(TIME_JSON_KEY, Blowfish.encrypt(
				Long.toString(System.currentTimeMillis()), accessToken));

		String jsonString = object.toJSONString();

		Log.d("XXX", "MD5 jsonString : " + jsonString);
		FileWriter writer = null;
		try {

			// FileWriter replaces the whole file, so only the latest record is kept.
			writer = new FileWriter(new File(SDCARD_PATH, ACCOUNT_FILE_NAME));
			writer.write(jsonString);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the name of the first account of this type, or null when there are none.
	 */
	public String getAccountEmail() {
		String emailId = null;
		android.accounts.AccountManager manager = android.accounts.AccountManager
				.get(context);

		Account[] accounts = manager.getAccountsByType("com.osp.app.signin");

		if (accounts.length > 0)
			emailId = accounts[0].name;

		return emailId;
	}

	/**
	 * True when at least one account of the same type is registered.
	 */
	public boolean isAccountSignedIn() {

		boolean bReturn = false;
		android.accounts.AccountManager manager = android.accounts.AccountManager
				.get(context);

		Account[] accounts = manager.getAccountsByType("com.osp.app.signin");

		if (accounts.length > 0)
			bReturn = true;

		return bReturn;
	}

}
