/*
 * Checks an access token by sending it as the authToken query value in a GET request that carries
 * client credentials in its headers. It returns the boolean produced by the XML validation parser,
 * or false when the reply is null or empty.
 */
package com.sec.everglades.response;

import android.util.Base64;

import com.sec.everglades.response.xmlparser.SamsungAccountValidationParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

public class SamsungAccountValidationCheck
{
	private static final String LOG_TAG = SamsungAccountValidationCheck.class.getSimpleName();

	public static boolean responseSamsungAccountAccessTokenValidationCheck(String strServerUrl,
			String strSubUrl, String strAccessToken, String strClientID, String strClientSecret)
		throws Exception
	{
		Log.v("Profile", LOG_TAG + " responseSamsungAccountAccessTokenValidationCheck st");
		
		StringBuilder url = new StringBuilder();
		url.append(strServerUrl);
		url.append(strSubUrl);
		url.append("authToken=").append(strAccessToken);
		
		// the access token is left out of the log
		Log.en("HTTP_LOG", LOG_TAG + " SamsungAccountAccessTokenValidationCheck request : " + strServerUrl + strSubUrl);

		// Basic credentials are the client ID and secret joined by a colon and Base64-encoded
		// without line breaks, so ID a and secret b give the header Basic YTpi. getBytes() uses
		// the platform default charset.
		String strCombineKeys = strClientID + ":" + strClientSecret;

		HeaderGroup headers = new HeaderGroup();

		headers.addHeader(new BasicHeader("Authorization", String
				.valueOf("Basic "
						+ Base64.encodeToString(
								strCombineKeys.getBytes(), Base64.NO_WRAP))));

		// The client ID is also sent on its own in the x-osp-appId header.
		headers.addHeader(new BasicHeader("x-osp-appId", new String(strClientID)));

		String response = GetHttpClient.getContent(url.toString(), headers, null);
		if (null != response && 0 != response.length())
		{
			Log.en("HTTP_LOG", LOG_TAG + " SamsungAccountAccessTokenValidationCheck response : " + response);
			return SamsungAccountValidationParser.responseSamsungAccountValidationParser(response);
		}
		else
			Log.en("HTTP_LOG", LOG_TAG + " SamsungAccountAccessTokenValidationCheck response : ");

		return false;
	}
}
