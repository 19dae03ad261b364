/*
 * Logger that getLog returns for the DEBUG level; it overrides nothing, so it logs exactly like
 * Log.
 */
package com.sec.msc.android.common.log;

class LogDebug extends Log{
	public LogDebug(String tag) {
		super(tag);
	}
}
