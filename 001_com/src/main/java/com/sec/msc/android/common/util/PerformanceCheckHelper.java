/*
 * Times code with uptime milliseconds in two slots: reset(n) stores a start, and getTiming(n)
 * reports the seconds elapsed since then.
 */
package com.sec.msc.android.common.util;

import android.os.SystemClock;

public class PerformanceCheckHelper {
	/**
	 * Only indices 0 and 1 are valid.
	 */
	private static long[] baseTime = new long[] {0, 0};
	
	public static void reset(int num) {
		baseTime[num] = SystemClock.uptimeMillis();
	}
	
	public static void reset() {
		reset(0);
	}
	
	public static String getTiming(int num) {
		return "PerformanceCheck, Uptime - " + (SystemClock.uptimeMillis() - baseTime[num]) / 1000.0 + " s, ";	
	}
	
	public static String getTiming() {
		return getTiming(0);
	}
}
