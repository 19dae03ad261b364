/*
 * Tracks which of five hub apps are installed and maps app ids 0 to 4 onto parallel tables of
 * package names, icon files, hub type letters, deep-link suffixes and titles. init(Context) builds
 * the status table, in which each entry holds the column of the installed package name for that id
 * or -1. It also loads localized titles and the app name, and copies icons from the assets into an
 * external storage folder. Lookups read this shared static state afterwards. Several lookups index
 * the status table directly, so init with a non-null context must run before them.
 */
package com.sec.everglades.sstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import com.sec.everglades.R;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PackageUtil {
	
	/**
	 * Log lines from this class appear under the SStreamReceiver tag.
	 */
	private static final String LOG_TAG = SStreamReceiver.class.getSimpleName();

	private static final String DELIMETER = "/";
	/**
	 * Rows are indexed by app id and hold alternative package names for one app. A null second
	 * column means the app has only one package. Row order must match the other tables and the
	 * APP_*_ID constants.
	 */
	private static final String[][] PACKAGE_NAME_TBL =
	{
		{"com.sec.android.app.music", "com.samsung.music"},		//SAMSUNG_MUSIC, SAMSUNG_MUSIC_PLUS
		{"com.samsung.everglades.video", "com.samsung.videohub"},	//SAMSUNG_VIDEO
		{"com.sec.readershub", null},			//SAMSUNG_BOOKS
		{"com.sec.msc.learninghub", null},	//SAMSUNG_LEARNING
		{"com.sec.android.app.gamehub", null}			//SAMSUNG_GAME
	};

	private static final String[] PACKAGE_ICON_TBL =
	{
		"mux_ic_samusnghub_music.png",
		"mux_ic_samusnghub_video.png",
		"mux_ic_samusnghub_book.png",
		"mux_ic_samusnghub_learning.png",
		"mux_ic_samusnghub_game.png"

	};
	/**
	 * Hub type letters, indexed by app id; getPackageIdByType reverses this, so "V" gives 1.
	 */
	private static final String[] HUB_TYPE_TBL =
	{
		"U",
		"V",
		"R",
		"L",
		"G"
	};
	/**
	 * Column 0 is the default suffix, where empty means none; getDeeplinkCommand picks column 1
	 * only for certain content types.
	 */
	private static final String[][] DEEPLINK_CMD_TBL =
	{
		{"","artist"},		//MUSIC
		{"","tvseason"},	//VIDEO
		{"",""},			//READER
		{"","bundle"},		//LEARNING
		{"",""}				//GAME
	};
	public static final int APP_INVALID_ID = -1;
	/**
	 * Shares the value -1 with APP_INVALID_ID, so callers cannot tell "not installed" from
	 * "unknown id" by value alone.
	 */
	public static final int APP_NO_INSTALL = -1;

	public static final int APP_ID_START = 0;
	public static final int APP_SAMSUNG_MUSIC_ID = 0;
	public static final int APP_SAMSUNG_VIDEO_ID = 1;
	public static final int APP_SAMSUNG_BOOKS_ID = 2;
	public static final int APP_SAMSUNG_LEARNING_ID = 3;
	public static final int APP_SAMSUNG_GAME_ID = 4;
	/**
	 * Inclusive upper id; isValidAppId bounds by the table length instead.
	 */
	public static final int APP_ID_END = 4;

	public static final String MUSIC_MEDIA_CATEGORY = "music_media_category";

	/**
	 * English defaults that init overwrites from resources.
	 */
	private static String[] mPackageTitleTbl = {"Music", "Video", "Books", "Learning", "Games"};
	private static String mAppName = "Samsung Hub";

	/**
	 * Volatile and only ever replaced as a whole array, so readers see either the old or the new
	 * table.
	 */
	private static volatile int[] mPackageStatusTbl = null;	//-1: no install, other is Index of name
	private static volatile String mPackageIconPath = null;	//Path to icons folder in SData
	public static final String APP_SDATA_PATH = "/Android/data/";
	public static final String APP_ICON_DIR = "/Files/icons";

	private static final String APP_MUSIC_ICON		= "mux_ic_samusnghub_music.png";
	private static final String APP_VIDEO_ICON		= "mux_ic_samusnghub_video.png";
	private static final String APP_BOOKS_ICON		= "mux_ic_samusnghub_book.png";
	private static final String APP_LEARNING_ICON	= "mux_ic_samusnghub_learning.png";
	private static final String APP_GAME_ICON		= "mux_ic_samusnghub_game.png";

	public static boolean isInit()
	{
		return (mPackageStatusTbl != null);
	}

	public static void init(Context context)
	{
		if(context == null) {
			Log.v(LOG_TAG, "Null context in Packages:init()");
		} else {
			mPackageStatusTbl = createPackageStatusTbl(context);
			mPackageTitleTbl = context.getResources().getStringArray(R.array.cover_title_array);
			mAppName = context.getResources().getString(R.string.app_name);
			initializePackageIcons(context);
		}
	}

	/**
	 * Like init(Context), but an app whose hub (hub type = app id + 1) is not among the store's
	 * hubs counts as not installed.
	 */
	public static void init(Context context, ArrayList<HubStoreDataInfo> hubStoreDataInfoList)
	{
		init(context);
		if(isInit() && hubStoreDataInfoList != null) {
			// Hub type n marks app id n-1, so hubType 2 marks Video (id 1); entries with hub types
			// outside 1..5 are ignored.
			boolean[] isServiced = new boolean[PACKAGE_NAME_TBL.length];
			for(HubStoreDataInfo hubStoreDataInfo : hubStoreDataInfoList) {
				if(hubStoreDataInfo != null && isValidAppId(hubStoreDataInfo.hubType - 1)) {
					isServiced[hubStoreDataInfo.hubType - 1] = true;
				}
			}
			// The edits go to a copy and are published in one assignment, so no reader sees a
			// half-updated table.
			int[] statusTbl = mPackageStatusTbl.clone();
			for(int id=0; id<statusTbl.length; id++) {
				if(isServiced[id] == false) {
					statusTbl[id] = APP_NO_INSTALL;
				}
			}
			mPackageStatusTbl = statusTbl;
		}
	}

	/**
	 * True when the name is the installed package of an available app; false before init.
	 */
	public static boolean isAvailablePackage(String packageName)
	{
		return isInit() && (getPackageIdByName(packageName) != APP_INVALID_ID);
	}

	public static boolean isPackageIdAvailable(int packageId)
	{
		boolean result = false;

		if(isInit() == false) {
			Log.v(LOG_TAG, "Packages class is not initialized!");
		} else if(isValidAppId(packageId) == false) {
			Log.v(LOG_TAG, "Invalid id("+packageId+") on isPackageAvailable()");
		} else {
			// Reaching this line needs init and a valid id, so the array access stays in range.
			result = (mPackageStatusTbl[packageId] != APP_NO_INSTALL);
		}

		return result;
	}


	public static String getApplicationName()
	{
		return mAppName;
	}

	public static String getPackageNameById(int id)
	{
		String result = null;

		if(isValidAppId(id)) {
			// Needs init first. For example, if only "com.samsung.music" is installed, entry 0 is
			// 1 and that name is returned.
			int packageNameIndex = mPackageStatusTbl[id];
			if(packageNameIndex != APP_NO_INSTALL) {
				result = PACKAGE_NAME_TBL[id][packageNameIndex];
			}
		}

		return result;
	}

	public static String[] getPackageNameListById(int id)
	{
		return isValidAppId(id) ? (PACKAGE_NAME_TBL[id]) : null;
	}

	public static int getPackageIdByName(String packageName)
	{
		int idx = 0;

		if(packageName==null || packageName.isEmpty()) {
			idx = APP_INVALID_ID;
		} else {
			// Only installed names are compared. If nothing matches, idx ends equal to the table
			// length and becomes APP_INVALID_ID.
			for(idx=0; idx<PACKAGE_NAME_TBL.length; idx++) {
				int packageIndex = mPackageStatusTbl[idx];
				if(packageIndex==APP_NO_INSTALL) {
					continue;
				} else if(packageName.equals(PACKAGE_NAME_TBL[idx][packageIndex])) {
					break;
				}
			}
			if(idx == PACKAGE_NAME_TBL.length) {
				idx = APP_INVALID_ID;
			}
		}

		return idx;
	}

	public static int getPackageIdByType(String type)
	{
		int idx = 0;

		if(type==null || type.isEmpty()) {
			idx = APP_INVALID_ID;
		} else {
			for(idx=0; idx<HUB_TYPE_TBL.length; idx++) {
				if(type.equals(HUB_TYPE_TBL[idx])) {
					break;
				}
			}
			if(idx == HUB_TYPE_TBL.length) {
				idx = APP_INVALID_ID;
			}
		}

		return idx;
	}

	public static String getPackageTitleById(int id)
	{
		String result = null;

		// Bounded by the title array itself because its length comes from resources, not from the
		// id constants.
		if((id >= 0) && (id < mPackageTitleTbl.length)) {
			result = mPackageTitleTbl[id];
		}

		return result;
	}

	public static String getPackageIconNameById(int id)
	{
		return isValidAppId(id) ? PACKAGE_ICON_TBL[id] : null;
	}

	public static String getDeeplinkCommand(int id, String type, String randomId)
	{
		int idx = 0;

		// An empty id becomes null. An invalid app id returns the id unchanged, with no suffix.
		if(randomId == null || randomId.length() == 0) {
			randomId = null;
		} else if(isValidAppId(id)) {
			// Example: id 1, type "04" and randomId "abc" give "abc/tvseason". Video with type
			// "01" stays on column 0, which is empty, so it returns "abc".
			if(id==APP_SAMSUNG_VIDEO_ID && "04".equals(type)) {		//Video tv
				idx = 1;
			} else if(id==APP_SAMSUNG_LEARNING_ID && "01".equals(type)) {	//Learning bundle
				idx = 1;
			} else if(id==APP_SAMSUNG_MUSIC_ID && "03".equals(type)) {		//Music artist
				idx = 1;
			}

			String command = DEEPLINK_CMD_TBL[id][idx];
			if(command.isEmpty() == false) {
				randomId = randomId + DELIMETER + command;
			}
		}

		return randomId;
	}

	public static Uri getAuthorImageUriById(int id)
	{
		Uri result = null;

		String imgName = getPackageIconNameById(id);
		String imgPath = getPackageIconPath();

		// Stays null until init has set the icon path, and also when the icon was never copied
		// there.
		if(imgPath != null && imgName != null) {
			imgPath = imgPath + DELIMETER + imgName;
			File imgFile = new File(imgPath);
			if(imgFile.exists()) {
				result = Uri.fromFile(imgFile);
			}
		}

		return result;
	}

	public static boolean isMusicPlus(int id)
	{
		boolean result = false;

		if(id == APP_SAMSUNG_MUSIC_ID) {
			int idx = mPackageStatusTbl[id];
			// True only when the first music package (column 0) is the installed one; this needs
			// init first.
			result = (idx != APP_NO_INSTALL && idx != 1);
		}

		return result;
	}

	public static boolean isValidAppId(int id)
	{
		return ((id >= APP_ID_START) && (id < PACKAGE_NAME_TBL.length));
	}

	private static int[] createPackageStatusTbl(Context context)
	{
		int[] statusTbl = new int[PACKAGE_NAME_TBL.length];

		for(int i=0; i<statusTbl.length; i++) {
			statusTbl[i] = APP_NO_INSTALL;
		}

		for(int id=0; id<statusTbl.length; id++) {
			// Every row has two columns, so row 0's length serves for all. When both names are
			// installed, the later column wins, giving index 1.
			for(int i=0; i<PACKAGE_NAME_TBL[0].length; i++) {
				String pName = PACKAGE_NAME_TBL[id][i];
				if(Utils.isAvailablePackage(context, pName)) {
					statusTbl[id] = i;
				} else {
					Log.en(LOG_TAG, pName + " is available : false");
				}
			}
		}

		return statusTbl;
	}

	private static String setPackageIconPath(Context context)
	{
		String result = "";

		if(context == null) {
			Log.v(LOG_TAG, "Fail to set package icon path!!");
		} else {
			// The result is the external storage root, then "/Android/data/", then this app's
			// package name, then "/Files/icons".
			mPackageIconPath = Environment.getExternalStorageDirectory() + APP_SDATA_PATH + context.getApplicationContext().getPackageName() + APP_ICON_DIR;
			result = mPackageIconPath;
		}

		return result;
	}

	private static String getPackageIconPath()
	{
		return mPackageIconPath;
	}

	private static void initializePackageIcons(Context cx) 
	{
		String iconList[] = null;

		if(cx != null) {
			AssetManager am = cx.getAssets();
			try {
				// A failed listing leaves iconList null, which is handled the same as having no
				// icons.
				iconList = am.list("authors");
			} catch(IOException e) {
			}
			if(iconList == null) {
				Log.v(LOG_TAG, "No package icons within asset!!");
			} else {	//Icons in asset folder
				String dirPath = setPackageIconPath(cx);

				//Make directories in SData
				File appDir = new File(dirPath);
				if(appDir.exists() == false) {
					appDir.mkdirs();
				}
				// A .nomedia file keeps the Android media scanner from indexing the copied icons.
				File nomediaFile = new File(dirPath + File.separator + ".nomedia");
				if(nomediaFile.exists() == false) {
					try {
						nomediaFile.createNewFile();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				for(int cnt = 0; cnt < iconList.length; cnt++) {
					InputStream iconIn = null;
					OutputStream iconOut = null;
					File iconFile = null;
					boolean failed = false;
					try {
						iconIn = am.open("authors/" + iconList[cnt]);
						if(iconIn != null) {
							iconFile = new File(dirPath + File.separator + iconList[cnt]);
							// Existing files are never overwritten, so each icon is copied once
							// across runs.
							if(iconFile.exists() == false) {
								try {
									iconOut = new FileOutputStream(iconFile);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (SecurityException se) {
									se.printStackTrace();
								}
								if(iconOut != null) {
									int length = 0;
									byte[] buffer = new byte[512];
									// Copies in 512-byte chunks until read returns -1 at end of
									// stream.
									while((length = iconIn.read(buffer)) != -1) {
										iconOut.write(buffer, 0, length);
									}
								}
							} else {
								Log.v(LOG_TAG, iconList[cnt] + " is already existed");
							}
						}
					} catch(IOException e) {
						failed = true;
					} finally {
						if(iconOut != null) {
							try {
								iconOut.flush();
							} catch (IOException e) {
								failed = true;
								e.printStackTrace();
							}
							try {
								iconOut.close();
							} catch (IOException e) {
								failed = true;
								e.printStackTrace();
							}
							// A partly written file is deleted, because the existence check would
							// otherwise skip it on the next init.
							if(failed) {
								iconFile.delete();
							}
						}
						// The asset stream is closed whether or not an output file was opened.
						if(iconIn != null) {
							try {
								iconIn.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
}
