package com.sec.msc.android.common.util;

import android.os.SystemClock;

public class CommonUtils {
	private static final long CLICK_BLOCK_TIME = 500L;
	private static long mLastClickTime = 0L;

	/**
	 * Blocks a second click that comes within CLICK_BLOCK_TIME of the last one let through.
	 */
	public static synchronized boolean isClickBlocked() {
		long now = SystemClock.elapsedRealtime();
		if (now - mLastClickTime < CLICK_BLOCK_TIME) {
			return true;
		}
		mLastClickTime = now;
		return false;
	}
}
