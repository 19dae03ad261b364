/*
 * Holds one JSONObject, taken as given or parsed from text, and reads string values from it by
 * key. A parsingJson call must succeed before get, since mJSONObject starts as null.
 */
package com.sec.everglades.supportlibrary;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JSONParserForHubData
{
	private static final String LOG_TAG = JSONParserForHubData.class.getSimpleName();

	private JSONObject mJSONObject = null;

	public boolean parsingJson(final JSONObject obj)
	{
		if(obj == null)
			return false;

		mJSONObject = obj;
		return true;
	}

	/**
	 * A failed parse leaves any previously stored object in place.
	 */
	public boolean parsingJson(final String json)
	{
		try 
		{
			mJSONObject = new JSONObject(json);
			return true;
		} catch (JSONException e) 
		{
			e.printStackTrace();
			Log.e(LOG_TAG, "JSONException");
			return false;
		}
	}
	
	/**
	 * Returns null both for a missing key and for an empty value.
	 */
	public String get(final String key)
	{
		try
		{
			String result = mJSONObject.getString(key);
			if(result.length() > 0)
				return result;
			else
				return null;
		}
		catch(JSONException e)
		{
			Log.e(LOG_TAG, "JSONException key :" + key);
			return null;
		}
	}
}
