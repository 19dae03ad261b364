/*
 * Posts sign-up and sign-in forms. Each method URL-encodes the given pairs as a form body, posts
 * it through PostHttpClient to the converted server URL joined with subUrl, and parses a non-empty
 * reply with SignInUpParser, passing false as the second argument. A null or empty reply is logged
 * and returns null, and exceptions propagate.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.SignInUpParser;
import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class SignInUp {

	private static final String LOG_TAG = SignInUp.class.getSimpleName();

	public static Bundle responseSignUp(String serverUrl, String subUrl,
			ArrayList<NameValuePair> params) throws Exception {

		String url = Utils.convertHttps(serverUrl);
		// No charset is passed, so the library's default form encoding applies to non-ASCII
		// values.
		HttpEntity postContent = new UrlEncodedFormEntity(
				params);

		Utils.printPostHttpEntity("SignUp", url + subUrl,
				postContent);
		
		Bundle bundle = null;
		String response = PostHttpClient.postContent(url + subUrl,
				postContent);
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " SignUp response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " SignUp response : " + response);
			bundle = SignInUpParser.responseSignInUp(response, false);
		}

		return bundle;
	}

	/**
	 * Same flow as responseSignUp, with profile log lines added at the start and before parsing.
	 */
	public static Bundle responseSignIn(String serverUrl, String subUrl,
			ArrayList<NameValuePair> params) throws Exception {
		Log.v("Profile", LOG_TAG + " responseSignIn st");

		String url = Utils.convertHttps(serverUrl);
		HttpEntity postContent = new UrlEncodedFormEntity(
				params);

		Utils.printPostHttpEntity("SignIn", url + subUrl,
				postContent);
		
		Bundle bundle = null;
		String response = PostHttpClient.postContent(url + subUrl,
				postContent);
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " SignIn response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " SignIn response : " + response);
			// The end marker is logged before parsing and only for a non-empty reply, so the
			// measured span excludes parse time and failed requests.
			Log.v("Profile", LOG_TAG + " responseSignIn end");
			bundle = SignInUpParser.responseSignInUp(response, false);
		}

		return bundle;
	}

}
