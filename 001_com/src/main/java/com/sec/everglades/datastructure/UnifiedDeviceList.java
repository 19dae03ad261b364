/*
 * Holds a result code, registered and cached device totals, and a device list that starts empty,
 * not null.
 */
package com.sec.everglades.datastructure;

import java.util.ArrayList;

public class UnifiedDeviceList {
	
	public int resultCode = -999;
	public int totalRegisteredDevice;
	public int totalCachedDevice;
	public ArrayList<DeviceManagementInfo> itemList = new ArrayList<DeviceManagementInfo>();

}
