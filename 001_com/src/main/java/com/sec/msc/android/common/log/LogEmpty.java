/*
 * Logger that getLog returns for the NONE filter level; it adds silenced failure methods to
 * LogAssert's silenced error methods.
 */
package com.sec.msc.android.common.log;

class LogEmpty extends LogAssert{
	public LogEmpty() {
		// No tag is given, so the stored tag is null.
		super(null);
	}
	@Override
	public void failure(Throwable tr) {
		// DO NOTHING
	}
	@Override
	public void failure(String message) {
		// DO NOTHING
	}
	@Override
	public void failure(String message, Throwable tr) {
		// DO NOTHING
	}
}
