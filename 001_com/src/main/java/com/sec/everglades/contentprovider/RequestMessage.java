/*
 * Carries one request between the caller, the service queue and the worker threads: a request id,
 * a numeric message id and a Bundle of arguments, flattened to a Parcel so it can cross the binder
 * and ride inside broadcast bundles under req_message. The int constants hold message id values,
 * and the string constants are the Bundle keys used for request arguments and for response extras.
 */
package com.sec.everglades.contentprovider;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestMessage implements Parcelable {
    /**
     * REG_POST ids use 72 to 84, a range no REQ_ id below uses; a new id must not reuse any
     * existing value, or two operations become indistinguishable.
     */
    public static final int REG_POST_CLICK1 = 78;
    public static final int REG_POST_CLICK3 = 79;
    public static final int REG_POST_CLICK4 = 80;
    public static final int REG_POST_CLICK5 = 81;
    public static final int REG_POST_CLICK6 = 82;
    public static final int REG_POST_CLICK7 = 83;
    public static final int REG_POST_CLICK8 = 84;
    public static final int REG_POST_VISIT1 = 72;
    public static final int REG_POST_VISIT2 = 73;
    public static final int REG_POST_VISIT3 = 74;
    public static final int REG_POST_VISIT4 = 75;
    public static final int REG_POST_VISIT5 = 76;
    public static final int REG_POST_VISIT7 = 77;
    /**
     * The stored key often differs from the constant name, e.g. REQ_DEVICERENAME is "deviceName"
     * and REQ_GIFTCOUPONCODE is "voucherCode", so always use the constant rather than a spelling
     * derived from it.
     */
    public static final String REQ_ACCESSKEY = "accessKey";
    public static final String REQ_ACCESSTOKEN = "accessToken";
    public static final String REQ_APPID = "appId";
    public static final String REQ_APPLIST = "applist";
    public static final String REQ_APPSECRET = "appSecret";
    public static final String REQ_ATTRIBUTES = "attributes";
    public static final String REQ_AUTOCOMPLETEQUERY = "autocompletequery";
    public static final String REQ_CONNECTEDTYPE = "connectedType";
    public static final String REQ_COUNTRYCODE = "countryCode";
    public static final String REQ_CSC = "csc";
    public static final String REQ_CURRENTHUBCOVERTYPE = "currentHubCoverType";
    public static final String REQ_DEVICECACHE = "deviceCache";
    public static final String REQ_DEVICEID = "deviceId";
    public static final String REQ_DEVICEOS = "deviceOs";
    public static final String REQ_DEVICERENAME = "deviceName";
    public static final String REQ_DEVICESEQ = "deviceSeq";
    public static final String REQ_DEVICETYPE = "deviceType";
    public static final String REQ_DEVICEUNIQUEID = "deviceUniqueKey";
    public static final String REQ_DOWNLOADTYPE = "downloadType";
    public static final String REQ_ENDNUM = "endNum";
    public static final String REQ_EVENTID = "eventId";
    public static final String REQ_EXTRA_IMAGE = "image";
    public static final String REQ_EXTRA_IMAGE_SIZE = "image_size";
    public static final String REQ_EXTRA_IMAGE_URL = "image_url";
    public static final String REQ_EXTRA_PAGE = "page";
    public static final String REQ_EXTRA_PAGE_SIZE = "page_size";
    public static final String REQ_EXTRA_SEARCH_KEYWORD = "search_keyword";
    public static final int REQ_GET_AUTOCOMPLETE = 42;
    public static final int REQ_GET_COUNTRYCHANNEL = 21;
    public static final int REQ_GET_DEVICELIST = 61;
    public static final int REQ_GET_DEVICEVALID = 65;
    public static final int REQ_GET_DISPLAY = 32;
    public static final int REQ_GET_HOME = 31;
    public static final int REQ_GET_INFORMATION = 69;
    public static final int REQ_GET_NOTICE = 57;
    public static final int REQ_GET_NOTICELIST = 56;
    public static final int REQ_GET_PURCHASEHISTORY = 53;
    public static final int REQ_GET_PURCHASESEARCH = 48;
    public static final int REQ_GET_PURCHASE_BUNDLE = 58;
    public static final int REQ_GET_PURCHASE_EPISODE = 59;
    /**
     * 581 and 582 sit outside the range of the other ids, beside REQ_GET_PURCHASE_BUNDLE's 58.
     */
    public static final int REQ_GET_PURCHASE_ISSUES = 582;
    public static final int REQ_GET_PURCHASE_SERIES = 581;
    public static final int REQ_GET_PURCHASE_SUBSCRIPTION = 60;
    public static final int REQ_GET_SAMSUNGACCOUNT_ACCESSTOKEN_VALIDATION = 101;
    public static final int REQ_GET_SEARCH = 41;
    public static final int REQ_GET_STOREDATA = 22;
    public static final int REQ_GET_USERCHANNEL = 50;
    public static final int REQ_GET_WISHHISTORY = 43;
    public static final String REQ_GIFTCOUPONCODE = "voucherCode";
    public static final String REQ_GUID = "guid";
    public static final String REQ_HUBFLAG = "hubFlag";
    public static final String REQ_HUBTYPE = "hubType";
    public static final String REQ_IMEI = "imei";
    public static final String REQ_INPUTTYPE = "inputType";
    public static final String REQ_ISSIGNIN = "IsSignIn";
    public static final String REQ_KEYWORD = "keyword";
    public static final String REQ_LATESTCOUNTRYCODE = "latestCountryCode";
    public static final String REQ_LISTCOUNT = "listCount";
    public static final String REQ_LISTORDER = "listOrder";
    public static final String REQ_MCC = "mcc";
    public static final String REQ_MNC = "mnc";
    /**
     * Key under which the whole RequestMessage is stored in result and error bundles;
     * mHandlerWorkFinish reads it to find the id to drop.
     */
    public static final String REQ_MSG_REQUEST_MSG = "req_message";
    public static final String REQ_ORDERHID = "orderHId";
    public static final String REQ_ORDERSEQ = "orderSeq";
    public static final int REQ_POST_DEVICECACHE = 64;
    public static final int REQ_POST_DEVICEDEL = 63;
    public static final int REQ_POST_DEVICEREG = 62;
    public static final int REQ_POST_DEVICERENAME = 66;
    public static final int REQ_POST_GIFTCOUPONREG = 71;
    public static final int REQ_POST_OUTOFBOX = 33;
    public static final int REQ_POST_PURCHASEDELETE = 49;
    public static final int REQ_POST_PURCHASEHIDE = 54;
    public static final int REQ_POST_PURCHASESHOW = 55;
    public static final int REQ_POST_PUSHYN = 105;
    public static final int REQ_POST_SAMSUNGAPPSCOUNTRYSEARCH = 90;
    public static final int REQ_POST_SAMSUNGAPPSDOWNLOADEX = 92;
    public static final int REQ_POST_SAMSUNGAPPSUPDATECHECK = 91;
    public static final int REQ_POST_SIGNIN = 51;
    public static final int REQ_POST_SIGNUP = 52;
    public static final String REQ_PREDEPLOYED = "predeployed";
    public static final String REQ_PRODUCT_ID = "hubProductId";
    public static final String REQ_PRODUCT_TITLE = "productTitle";
    public static final String REQ_PURCHASEINFO = "purchaseInfo";
    public static final String REQ_PURCHASEURL = "purchaseparams";
    public static final String REQ_PUSHYN = "pushYn";
    public static final String REQ_REALDEVICEID = "realDeviceId";
    public static final String REQ_REQUESTTYPE = "requestType";
    public static final String REQ_ROUTINGSERVERURL = "routingServerUrl";
    public static final String REQ_SEARCHQUERY = "searchquery";
    public static final String REQ_SERIESID = "seriesId";
    public static final String REQ_SERVERURL = "serverUrl";
    public static final String REQ_SHOPID = "shopId";
    public static final String REQ_SHOPLANGCODE = "shopLangCode";
    public static final String REQ_STARTNUM = "startNum";
    public static final String REQ_SUBURL = "subUrl";
    public static final String REQ_UPDATESERVICEINFO = "updateServiceInfo";
    public static final String REQ_UPDATEURL = "updateparams";
    public static final String REQ_USERID = "userId";
    public static final String REQ_WHOAMI = "whoAmI";
    /**
     * Response keys: error_code and response_msg are set on the network-error broadcast, and
     * req_finished, request_id and req_image_uri on image broadcasts.
     */
    public static final String RSP_EXTRA_ERROR_CODE = "error_code";
    public static final String RSP_EXTRA_ERROR_MSG = "error_msg";
    public static final String RSP_EXTRA_FINISHED = "req_finished";
    public static final String RSP_EXTRA_IMAGE_URI = "req_image_uri";
    public static final String RSP_EXTRA_TOTAL_COUNT = "req_totalcount";
    /**
     * Read by the image handler to decide whether a message ends the request; absent means not
     * finished.
     */
    public static final String RSP_MSG_FINISHED = "response_finish";
    public static final String RSP_MSG_REQUEST_ID = "request_id";
    public static final String RSP_MSG_RESULT = "response_msg";
    public static final String RSP_RESULTCODE = "resultCode";
    /**
     * Same string as REQ_USERID, so response and request Bundles use one key for the user id.
     */
    public static final String RSP_USERID = "userId";
    /**
     * Arguments for the request, keyed by the REQ_ strings.
     */
    public Bundle data;
    /**
     * One of the int ids above, set from sendMessage's msgId.
     */
    public int messageId;
    /**
     * Assigned by the service from its counter, starting at 1; it keys the worker, image and
     * repository maps.
     */
    public long reqId;

    /**
     * Ordinals follow declaration order, so inserting a constant in the middle shifts the ordinal
     * of every later one.
     */
    public enum LogType {
        V1,
        V2,
        V3,
        V4,
        V5,
        V7,
        C1,
        C3,
        C4,
        C5,
        C6,
        C7
    }

    /**
     * Used by the service, which fills the public fields directly.
     */
    public RequestMessage() {
    }

    /**
     * Used by CREATOR; fields are filled in the order writeToParcel wrote them.
     */
    public RequestMessage(Parcel source) {
        readFromParcel(source);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Order is long, int, Bundle; readFromParcel must read in the same order, since a Parcel
        // has no field names and a mismatch would misread every later value.
        dest.writeLong(this.reqId);
        dest.writeInt(this.messageId);
        dest.writeBundle(this.data);
    }

    public void readFromParcel(Parcel src) {
        this.reqId = src.readLong();
        this.messageId = src.readInt();
        this.data = src.readBundle();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, and
     * newArray supplies typed arrays for lists of them.
     */
    public static final Parcelable.Creator<RequestMessage> CREATOR = new Parcelable.Creator<RequestMessage>() {
        @Override // android.os.Parcelable.Creator
        public RequestMessage[] newArray(int size) {
            return new RequestMessage[size];
        }

        @Override // android.os.Parcelable.Creator
        public RequestMessage createFromParcel(Parcel source) {
            return new RequestMessage(source);
        }
    };
}
