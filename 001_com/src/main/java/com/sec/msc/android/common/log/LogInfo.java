/*
 * Logger that getLog returns for the INFO level; with no overrides, every call behaves as in Log.
 */
package com.sec.msc.android.common.log;

class LogInfo extends Log{
	public LogInfo(String tag) {
		super(tag);
	}
}
