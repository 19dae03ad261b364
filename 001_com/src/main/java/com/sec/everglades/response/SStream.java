/*
 * Builds a GET URL from the access key, shop, device, CSC, model-code and hub-flag values, then
 * fetches it. A non-empty body is parsed into a Bundle through SStreamParser, and null is returned
 * otherwise.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.SStreamParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class SStream
{
	private static final String LOG_TAG = SStream.class.getSimpleName();
	
	/**
	 * strSvcModelCode is sent under the realDeviceId name, and all values are appended as given.
	 * strSubUrl must already end with the query separator, since none is added before accessKey.
	 */
	public static Bundle responseSStream(String strServerUrl, String strSubUrl, String strAccessKey,
			String accountId, String clientId, String strSvcModelCode, String strCSC, String strInfoTypeCode)
		throws Exception
	{
		Log.v("Profile", LOG_TAG + " response SStream");
		
		StringBuilder url = new StringBuilder();
		url.append(strServerUrl);
		url.append(strSubUrl);
		url.append("accessKey=").append(strAccessKey);
		url.append("&");
		url.append("shopId=").append(accountId);
		url.append("&");
		url.append("deviceId=").append(clientId);
		url.append("&");
		url.append("csc=").append(strCSC);
		url.append("&");
		url.append("realDeviceId=").append(strSvcModelCode);
		url.append("&");
		url.append("hubFlag=").append(strInfoTypeCode);
		
		Log.en("HTTP_LOG", LOG_TAG + " SStream request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));
	
		String response = GetHttpClient.getContent(url.toString());
		
		if (null != response && 0 != response.length())
		{
			Log.en("HTTP_LOG", LOG_TAG + " SStream response : " + response);
			return SStreamParser.responseSStream(response);
		}
		else
		{
			Log.en("HTTP_LOG", LOG_TAG + " SStream response : ");
		}
		
		return null;
	}
}
