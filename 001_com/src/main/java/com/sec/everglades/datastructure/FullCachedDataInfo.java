/*
 * Holds a flat set of public, mutable fields and no behaviour, so callers read and write them
 * directly with no validation or copying. Every string field starts as an empty string except
 * OSPServerUrl; the int fields start at zero and the boolean flags at false.
 */
package com.sec.everglades.datastructure;

/*
 * FullCachedDataInfo is structure for data cached from full version model to lite verison model.
 */
public class FullCachedDataInfo {
    public int stage = 0;
    public int code = 0;
    public String errormessage = "";

    public String accessToken = "";
    public String userId = "";
    public String birthday = "";
    public String emailId = "";
    public String mcc = "";
    public String mnc = "";
    public String csc = "";
    public String transformedMcc = "";
    public String countryCode = "";
    public String uniqueDeviceId = "";
    public String appId = ""; // apps Id
    public String evergladesServerUrl = "";
    public String evergladesShopId = "";
    public String latestCountryCode = "";
    public boolean offLineMode = false;
    public boolean registeredDevice = false; // Registered Device
    public boolean cachedDevice = false; // Cached device
    public String deviceManagementInfoList = "";
    public String modelName = "";
    public String samsungAppsCountryUrl = "";
    public String installationInfoList = "";
    public String deviceSerial = "";
    public String sdkLevel = "";
    public String samsungAppsVersion = "";
    public String hubStoreDataList = "";
    public String countryCode2Digits="";
    public String latitude = "";
    public String longitude = "";
    public String brandName = "";  
    public String sdkVersion = "";
    public String applicationVersion = "";
    public String deviceID = "";
    /**
     * Unlike every other string here, this one starts as null, so a reader has to check for null
     * and not only for an empty value.
     */
    public String OSPServerUrl = null;
    public String userShopId = "";
    public String userStoreUrl = "";
}
