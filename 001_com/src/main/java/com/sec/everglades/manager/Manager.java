/*
 * Declares the one protected hook through which subclasses receive a FullCachedDataInfo.
 */
package com.sec.everglades.manager;

import com.sec.everglades.datastructure.FullCachedDataInfo;

public abstract class Manager {
	protected abstract void setCachedDataInfo(FullCachedDataInfo info);
}
