/*
 * Logger that getLog returns for the ASSERT filter level; it silences the three error methods and
 * keeps Log's behaviour for all others.
 */
package com.sec.msc.android.common.log;

class LogAssert extends LogError{

	public LogAssert(String tag) {
		super(tag);
	}

	/**
	 * Empty overrides drop error output, but failure still writes at ASSERT priority when
	 * V_ENABLED.
	 */
	@Override
	public void error(Throwable tr) {
		// DO NOTHING
	}

	@Override
	public void error(String message) {
		// DO NOTHING
	}

	@Override
	public void error(String message, Throwable tr) {
		// DO NOTHING
	}
}
