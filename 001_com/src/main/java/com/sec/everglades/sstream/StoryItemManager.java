/*
 * Keeps a list of SHStoryItem entries in memory, saves it to a file in the app cache directory,
 * and pushes it to SStreamContentManager. getInstance builds the single instance, which loads the
 * cached list once. setStories merges fresh SStreamInfo data through addStory, which updates an
 * entry with a matching id or appends a new one, and then prunes entries that were not flagged in
 * that pass. updateStories sends each valid item whose package is available, and flushToCacheFile
 * writes the list back. addStory, removeUnsynced, iterator, toArray and get lock on the
 * StoryItemManager.class monitor.
 */
package com.sec.everglades.sstream;

import android.content.Context;

import com.sec.everglades.datastructure.SStreamInfo;
import com.sec.msc.android.common.log.Log;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

import sstream.lib.InvalidStoryItemException;
import sstream.lib.SStreamContentManager;
import sstream.lib.objs.StoryItem;

public class StoryItemManager {

	private static final String LOG_TAG = SStreamReceiver.class.getSimpleName();

	private static final String STORYLIST_FILENAME = "old";
	/**
	 * Stays empty until the constructor sets it, so flushToCacheFile and clearCacheFile do nothing
	 * until an instance exists.
	 */
	private static String mStoryListPath = "";

	/**
	 * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
	 */
	private static volatile StoryItemManager mInstance = null;

	private ArrayList<SHStoryItem> mStoryList = null;

	private boolean isValidString(String val) {
		if(val == null || val.length() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Linear search that returns the first entry with this id, or null. It reads the list without
	 * locking, so callers hold the class monitor, as addStory does.
	 */
	private SHStoryItem findStory(String id) {
		if (id == null || id.length()  == 0)
			return null;

		final int size = mStoryList.size();

		SHStoryItem storyItem;
		for (int i=0; i<size; i++) {
			storyItem = mStoryList.get(i);
			if (id.equals(storyItem.id))
				return storyItem;
		}

		return null;
	}

	/**
	 * Runs before the merge loop in setStories so that only entries touched during that call end
	 * up flagged.
	 */
	private void clearSyncFlags() {
		for (SHStoryItem item : mStoryList) {
			item.clearSyncFlag();
		}
	}

	private void removeUnsynced() {

		synchronized (StoryItemManager.class) {

			SHStoryItem item;
			// Walks backwards so that removing index i does not shift entries not yet visited. For
			// example, with three items where items 0 and 1 are unsynced, i=2 is kept, then i=1
			// and i=0 are removed.
			for (int i=size()-1; i>=0; i--) {
				item = mStoryList.get(i);
				if (!item.isSynced()) {
					mStoryList.remove(i);

					Log.v(LOG_TAG, "item removed: " + item.toString());
				}
			}
		}
	}

	public static StoryItemManager getInstance(Context context) {
		if (mInstance == null) {
			// The second check inside the lock stops two threads that both saw null from creating
			// two instances.
			synchronized (StoryItemManager.class) {
				if (mInstance == null) {
					mInstance = new StoryItemManager(context);
				}
			}
		}

		return mInstance;
	}

	/**
	 * Loads the cached story list, or starts with an empty one.
	 * @throws NullPointerException if context is null
	 */
	private StoryItemManager(Context context) throws NullPointerException {

		if (context == null) {
			throw new NullPointerException("Null context in constructor!");
		}

		mStoryListPath = context.getCacheDir().getAbsolutePath() + "/" + STORYLIST_FILENAME;

		// When the reader returns null the manager starts with an empty list. The cast is
		// unchecked, so a wrong element type would only fail later, when the element is used.
		ArrayList<?> list = ObjectCacheUtil.readHistoryFromFile(mStoryListPath);
		if (list != null) {
			mStoryList = (ArrayList<SHStoryItem>)list;
		} else {
			mStoryList = new ArrayList<SHStoryItem>();
		}
	}

	public int size() {
		return mStoryList.size();
	}

	/**
	 * Delete the stories of all services.
	 * @param context
	 */
	public void deleteAllServiceStories(Context context) {

		Log.v(LOG_TAG, "deleteAllServiceStories()");

		// Calls deleteEachServiceStories for service ids 0 through 4 inclusive, five calls in all.
		for (int i=0; i<=4; i++) {
			deleteEachServiceStories(context, i);
		}
	}

	/**
	 * Delete all service stories which are available corresponding to service/package id.
	 * @param context Context
	 * @param serviceId Service identifier.
	 */
	public void deleteEachServiceStories(Context context, int serviceId) {

		if (context == null) {
			return;
		}

		String[] packageNameList = PackageUtil.getPackageNameListById(serviceId);
		// Null package names are skipped, and a NullPointerException is caught per package so the
		// remaining packages are still processed.
		for (int i=0; i<packageNameList.length; i++) {
			if (packageNameList[i] != null) {
				try {
					Log.v(LOG_TAG, "deleteEachServiceStories(" + packageNameList[i] + ")");

					SStreamContentManager.deleteAllStoryItemsFromStream(context, packageNameList[i], "samsung.media");
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean updateStories(Context context) {

		if (context == null) {
			return false;
		}

		StoryItem storyItem;

		// Becomes true once any single item is sent, even if other items fail.
		boolean isSent = false;

		Iterator<SHStoryItem> it = iterator();
		while (it.hasNext()) {
			SHStoryItem item = it.next();

			if (!item.isValid()) {
				Log.v(LOG_TAG, "Invalid item: " + item.toString());
				continue;
			}

			// Items whose package is unavailable are skipped but stay in the list.
			if (!PackageUtil.isAvailablePackage(item.appPackageName)) {
				Log.v(LOG_TAG, "Skip item(" + item.id + ", " + item.appPackageName + ")");
				continue;
			}

			// Failures are logged per item and the loop continues with the next one.
			try {
				storyItem = item.toStoryItem();
				SStreamContentManager.sendStoryItem(context, storyItem);

				Log.v(LOG_TAG, "item sent: " + SHStoryItem.toString(storyItem));

				isSent = true;

			} catch (InvalidStoryItemException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		return isSent;
	}

	/**
	 * Replace the managed story items with the given ones;
	 * items that are not in the given list are removed.
	 * @param items
	 */
	public void setStories(ArrayList<SStreamInfo> items) {

		if (items == null) {
			return;
		}

		clearSyncFlags();

		SHStoryItem obj;
		// One timestamp in seconds is shared by the whole batch, for example 1500000000000 ms
		// becomes 1500000000.
		long currSec = System.currentTimeMillis() / 1000L;

		for (SStreamInfo svr : items) {

			obj = null;
			try {
				obj = new SHStoryItem(svr, currSec);

			} catch (InvalidParameterException e) {
				e.printStackTrace();
			}

			// A constructor exception leaves obj null, and that case is logged like an invalid
			// item.
			if (obj == null || !obj.isValid()) {
				Log.v(LOG_TAG, "Invalid item: " + svr.toString());
			} else {
				addStory(obj);
			}
		}

		// Must run after the loop, because it relies on the flags that addStory set during this
		// call.
		removeUnsynced();
	}

	public void addStory(SHStoryItem item) {

		if (item == null || !item.isValid()) {
			Log.v(LOG_TAG, "Tried to add invalid story!");
			return;
		}

		synchronized (StoryItemManager.class) {
			SHStoryItem finedItem = findStory(item.id);
			if (finedItem != null) {
				// The existing object is kept and overwritten in place rather than replaced. Flag
				// 1 is set on it whether or not its content changed.
				if (!finedItem.equal(item)) {
					Log.w(LOG_TAG, "Found: " + finedItem.toString());
					Log.w(LOG_TAG, "Replaced: " + item.toString());
					finedItem.copy(item);
				}
				else {
					Log.w(LOG_TAG, "Same item is already existed: " + finedItem.toString());
				}
				finedItem.setSyncFlag(1);
			}
			else {

				item.setSyncFlag(2);

				mStoryList.add(item);
				Log.w(LOG_TAG, "New item is added: " + item.toString());

			}
		}
	}

	/**
	 * Swaps in a new empty list without locking. The cache file is unchanged until
	 * flushToCacheFile or clearCacheFile runs.
	 */
	public void clearAll() {
		mStoryList = new ArrayList<SHStoryItem>();
	}

	/**
	 * The iterator runs over the live list after the lock is released. ArrayList iterators are
	 * fail-fast, so adding or removing entries during an iteration throws
	 * ConcurrentModificationException.
	 */
	public Iterator<SHStoryItem> iterator() {
		synchronized (StoryItemManager.class) {
			return mStoryList.iterator();
		}
	}

	/**
	 * Returns a new array, so later changes to the list do not affect it.
	 */
	public SHStoryItem[] toArray() {
		synchronized (StoryItemManager.class) {
			return mStoryList.toArray(new SHStoryItem[0]);
		}
	}

	public SHStoryItem get(int pos) {

		ArrayList<SHStoryItem> list = mStoryList;
		synchronized (StoryItemManager.class) {
			// Out-of-range positions return null, for example pos 3 on a list of size 3.
			if (pos >= 0 && pos < list.size()) {
				return list.get(pos);
			}
			else {
				return null;
			}
		}
	}

	public void flushToCacheFile() {
		if (mStoryList != null && isValidString(mStoryListPath))
			ObjectCacheUtil.saveHistoryToFile(mStoryListPath, mStoryList);
	}

	/**
	 * Only the file is deleted, and the in-memory list is kept.
	 */
	public void clearCacheFile() {
		if (isValidString(mStoryListPath)) {
			File file = new File(mStoryListPath);
			if (file.exists()) {
				synchronized (StoryItemManager.class) {
					file.delete();
				}
			}
		}
	}
}
