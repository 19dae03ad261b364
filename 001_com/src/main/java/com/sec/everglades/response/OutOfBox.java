/*
 * Posts form parameters to the server and turns a non-empty reply into a Bundle through
 * OutOfBoxParser, returning null when the reply is null or empty.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.OutOfBoxParser;
import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class OutOfBox
{
	private static final String LOG_TAG = OutOfBox.class.getSimpleName();
	
	public static Bundle responseOutOfBox(String strServerUrl, String strSubUrl,
			ArrayList<NameValuePair> params) throws Exception
	{
		Log.v("Profile", LOG_TAG + " responseOutOfBox st");
		
		// The server URL is passed through Utils.convertHttps before being joined with strSubUrl.
		// The params list is form-encoded into the request body rather than into the URL.
		strServerUrl = Utils.convertHttps(strServerUrl);
		HttpEntity httpEntity = new UrlEncodedFormEntity(params);
		Utils.printPostHttpEntity("OutOfBox", strServerUrl + strSubUrl, httpEntity);
		
		String response = PostHttpClient.postContent(strServerUrl + strSubUrl, httpEntity);
		
		if (null != response && 0 != response.length())
		{
			Log.en("HTTP_LOG", LOG_TAG + " OutOfBox response : " + response);

			// The end-of-call profile entry is logged only on this branch, so an empty reply
			// leaves no end entry in the log.
			Log.v("Profile", LOG_TAG + " responseOutOfBox end");
			return OutOfBoxParser.responseOutOfBox(response);
		}
		else
		{
			Log.en("HTTP_LOG", LOG_TAG + " OutOfBox response : ");
		}
		
		return null;
	}
}
