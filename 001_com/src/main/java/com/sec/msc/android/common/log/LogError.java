/*
 * Logger that getLog returns for the ERROR level; it overrides nothing, so every call behaves as
 * in Log.
 */
package com.sec.msc.android.common.log;

class LogError extends Log{
	public LogError(String tag) {
		super(tag);
	}
}
