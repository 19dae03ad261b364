/*
 * Logger that getLog returns for the WARN level; with no overrides, every call behaves as in Log.
 */
package com.sec.msc.android.common.log;

class LogWarn extends Log{
	public LogWarn(String tag) {
		super(tag);
	}
}
