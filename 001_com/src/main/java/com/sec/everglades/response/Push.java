/*
 * Posts form parameters to the converted server URL plus strSubUrl and reduces the JSON reply to
 * its integer resultCode, returning -999 when the reply is null or empty.
 */
package com.sec.everglades.response;

import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Push
{
	private static final String LOG_TAG = Push.class.getSimpleName();
	
	public static int responsePush(String strServerUrl, String strSubUrl, ArrayList<NameValuePair> params)
		throws IOException, UnsupportedEncodingException, JSONException
	{
		strServerUrl = Utils.convertHttps(strServerUrl);
		
		HttpEntity httpEntity = new UrlEncodedFormEntity(params);
		Utils.printPostHttpEntity("Push", strServerUrl + strSubUrl, httpEntity);

		String response = PostHttpClient.postContent(strServerUrl + strSubUrl, httpEntity);
		// -999 is kept only when no body arrives. A body without a readable resultCode makes new
		// JSONObject or getInt throw JSONException instead of returning -999.
		int resultCode = -999;

		if (null != response && 0 != response.length())
		{
			Log.en("HTTP_LOG", LOG_TAG + " Push response : " + response);
			
			JSONObject json = new JSONObject(response);
			resultCode = json.getInt("resultCode");
					
		}
		else
		{
			// Here response is either empty or null, and string concatenation prints a null reply
			// as the text null.
			Log.en("HTTP_LOG", LOG_TAG + " Push response : " + response);
		}

		return resultCode;
	}
	
}
