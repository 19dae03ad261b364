/*
 * Two sets of entry points reach the same three server calls: country search, update check and
 * download. The forms that take a parameter list build the XML body through getPostXml and post it
 * with PostHttpClient. The (dest, entity, noProxy) forms post a ready entity on a client they
 * create themselves. getPostXml builds a SamsungProtocol document whose root attributes come from
 * fixed positions in paramList, and whose request element carries one param child per name-value
 * pair. It also rewrites country values when the debug manager reports predeployed mode.
 */
package com.sec.everglades.response;

import android.net.ConnectivityManager;
import android.os.Bundle;

import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.response.xmlparser.SamsungAppsHiddenParser;
import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds Samsung Apps protocol XML requests, posts them to a country server and turns the replies
 * into Bundles.
 *
 * The forms taking (dest, entity, noProxy) are the updater's: each call builds its own
 * DefaultHttpClient, POSTs the given entity to dest, reads the whole reply as UTF-8 and hands the
 * joined text to a SamsungAppsHiddenParser method. An empty reply gives null without calling the
 * parser.
 */
public class SamsungAppsUpdateCheck {

	private static final String LOG_TAG = SamsungAppsUpdateCheck.class
			.getSimpleName();

	/**
	 * Milliseconds, so 15 seconds. It is passed to setConnectionTimeout and setSoTimeout, so it bounds
	 * both connecting and reading the reply.
	 */
	private static final int DEFAULTTIMEOUT = 15000;

	/**
	 * Posts a countrySearchEx request with id 2300 and no extra headers. A null or empty reply is
	 * only logged and yields null; otherwise the parsed Bundle is returned. Exceptions from
	 * building, posting or parsing reach the caller.
	 */
	public static Bundle responseAdminCountryServer(String countryServer,
			ArrayList<String> paramList, int networkStatus, int transactionID,
			ArrayList<NameValuePair> nameValuePairs) throws Exception {
		Log.v("Profile", LOG_TAG + " responseAdminCountryServer st");
		HttpEntity postContent = getPostXml("2300", "countrySearchEx",
				paramList, networkStatus, transactionID, nameValuePairs);
		Utils.printPostHttpEntity("countrySearchEx", countryServer,
				postContent);
		
		Bundle bundle = null;
		String response = PostHttpClient.postContent(countryServer,
				postContent);
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " countrySearchEx response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " countrySearchEx response : "
					+ response);
			bundle = SamsungAppsHiddenParser
					.responseAdminCountryServerParser(response);
		}
		return bundle;
	}

	/**
	 * Follows the country search path but sends updateCheck with id 2346 along with an explicit
	 * header group. The User-Agent comes from the HTTPCLIENTPOOL_UA system property and falls back
	 * to SAMSUNG-Android when that is unset or empty. A null or empty reply gives null.
	 */
	public static Bundle responseAdminUpdateCheck(String countryServer,
			ArrayList<String> paramList, int networkStatus, int transactionID,
			ArrayList<NameValuePair> nameValuePairs) throws Exception {
		Log.v("Profile", LOG_TAG + " responseAdminUpdateCheck st");
		String userAgent = java.lang.System
				.getProperty("HTTPCLIENTPOOL_UA");
		if (userAgent == null || userAgent.length() < 1) {
			userAgent = "SAMSUNG-Android";
		}
		HeaderGroup headers = new HeaderGroup();
		headers.addHeader(new BasicHeader("User-Agent", userAgent));
		headers.addHeader(new BasicHeader("Accept", "*, */*"));
		headers.addHeader(new BasicHeader("Content-Type",
				"application/xml; charset=utf-8"));
		headers.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));

		HttpEntity postContent = getPostXml("2346", "updateCheck", paramList,
				networkStatus, transactionID, nameValuePairs);
		Utils.printPostHttpEntity("updateCheck", countryServer, postContent);
		
		Bundle bundle = null;
		String response = PostHttpClient.postContent(countryServer, headers,
				postContent);
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " updateCheck response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " updateCheck response : " + response);
			bundle = SamsungAppsHiddenParser
					.responseAdminUpdateCheckParser(response);
		}

		return bundle;
	}

	/**
	 * Builds the same headers as responseAdminUpdateCheck but sends a downloadEx2 request with id
	 * 2311 and parses the reply with responseDownloadExParser.
	 */
	public static Bundle responseDownloadEx(String countryServer,
			ArrayList<String> paramList, int networkStatus, int transactionID,
			ArrayList<NameValuePair> nameValuePairs) throws Exception {
		Log.v("Profile", LOG_TAG + " responseDownloadEx st");
		String userAgent = java.lang.System
				.getProperty("HTTPCLIENTPOOL_UA");
		if (userAgent == null || userAgent.length() < 1) {
			userAgent = "SAMSUNG-Android";
		}
		HeaderGroup headers = new HeaderGroup();
		headers.addHeader(new BasicHeader("User-Agent", userAgent));
		headers.addHeader(new BasicHeader("Accept", "*, */*"));
		headers.addHeader(new BasicHeader("Content-Type",
				"application/xml; charset=utf-8"));
		headers.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));

		HttpEntity postContent = getPostXml("2311", "downloadEx2", paramList,
				networkStatus, transactionID, nameValuePairs);
		Utils.printPostHttpEntity("downloadEx2", countryServer,
				postContent);
		
		Bundle bundle = null;
		String response = PostHttpClient.postContent(countryServer, headers,
				postContent);
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " downloadEx2 response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " downloadEx2 response : " + response);
			bundle = SamsungAppsHiddenParser
					.responseDownloadExParser(response);
		}

		return bundle;
	}

	/**
	 * Sets no request headers of its own, unlike the other two forms that take dest, so the post
	 * carries only the entity the caller passes in.
	 */
	public static Bundle responseAdminCountryServer(String dest, StringEntity se, boolean noProxy)
			throws Exception {
		Log.v("Profile", LOG_TAG + " responseAdminCountryServer st");
		Bundle body = null;
		BufferedReader bf = null;
		StringBuilder response = null;
		HttpPost httpPost = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpclient = null;

		// Both limits use DEFAULTTIMEOUT, so a stalled connect or a silent server fails after 15
		// seconds with an exception from execute that propagates once release has run.
		HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);

		httpclient = new DefaultHttpClient(httpParameters);

		// ConnRouteParams.NO_HOST as the default proxy makes the client connect directly,
		// overriding any proxy route set in its params.
		if (noProxy) {
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
		}
		httpPost = new HttpPost(dest);
		httpPost.setEntity(se);
		Log.d(LOG_TAG, "responseAdminCountryServer request : " + dest);
		try {
			// execute sits inside the try so that release still shuts the client down when it
			// throws. In that case bf is still null and only the connection manager is closed.
			HttpResponse response1 = httpclient.execute(httpPost);
			bf = new BufferedReader(new InputStreamReader(response1.getEntity().getContent(), "UTF-8"));

			response = new StringBuilder();
			String temp2;

			// readLine drops line terminators and nothing puts them back. A reply of '<a>',
			// newline, '<b>' therefore reaches the parser as '<a><b>'.
			while ((temp2 = bf.readLine()) != null) {
				response.append(temp2);
			}

			String ret = response.toString();
			// ret cannot be null here, so only the empty case matters. It returns null, and the
			// finally block still releases the reader and the client.
			if (ret == null || ret.length() == 0) {
				return body;
			}

			Log.d(Log.HTTP, LOG_TAG + " response : " + ret);

			body = SamsungAppsHiddenParser.responseAdminCountryServerParser(ret.toString());

			return body;
		} finally {
			release(bf, httpclient);
		}
	}

	public static Bundle responseAdminUpdateCheck(String dest, StringEntity se, boolean noProxy)
			throws Exception {
		Bundle body = null;
		BufferedReader bf = null;
		StringBuilder response = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpPost httpPost = null;
		HttpClient httpclient = null;

		String _preUserAgent = System.getProperty("HTTPCLIENTPOOL_UA");

		if (_preUserAgent == null || _preUserAgent.length() < 1) {
			_preUserAgent = "SAMSUNG-Android";
		}

		HeaderGroup defaultheaders = new HeaderGroup();
		defaultheaders.addHeader(new BasicHeader("User-Agent", _preUserAgent));
		defaultheaders.addHeader(new BasicHeader("Accept", "*, */*"));
		defaultheaders.addHeader(new BasicHeader("Content-Type", "application/xml; charset=utf-8"));
		defaultheaders.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));

		HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);

		httpclient = new DefaultHttpClient(httpParameters);

		if (noProxy) {
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
		}

		httpPost = new HttpPost(dest);
		httpPost.setEntity(se);
		// setHeaders replaces any headers already on the post with the four built above; the
		// entity itself is left as given.
		httpPost.setHeaders(defaultheaders.getAllHeaders());
		Log.d(LOG_TAG, "responseAdminUpdateCheck request : " + dest);
		try {
			HttpResponse response1 = httpclient.execute(httpPost);
			bf = new BufferedReader(new InputStreamReader(response1.getEntity().getContent(), "UTF-8"));

			response = new StringBuilder();
			String temp2;

			while ((temp2 = bf.readLine()) != null) {
				response.append(temp2);
			}

			String ret = response.toString();
			if (ret == null || ret.length() == 0) {
				return body;
			}

			Log.d(Log.HTTP, LOG_TAG + " response : " + ret);

			body = SamsungAppsHiddenParser.responseAdminUpdateCheckParser(response.toString());

			return body;
		} finally {
			release(bf, httpclient);
		}
	}

	public static Bundle responseDownloadEx(String dest, StringEntity se, boolean noProxy)
			throws Exception {
		Bundle body = null;
		BufferedReader bf = null;
		StringBuilder response = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpclient = null;
		HttpPost httpPost = null;

		String _preUserAgent = System.getProperty("HTTPCLIENTPOOL_UA");

		if (_preUserAgent == null || _preUserAgent.length() < 1) {
			_preUserAgent = "SAMSUNG-Android";
		}

		HeaderGroup defaultheaders = new HeaderGroup();
		defaultheaders.addHeader(new BasicHeader("User-Agent", _preUserAgent));
		defaultheaders.addHeader(new BasicHeader("Accept", "*, */*"));
		defaultheaders.addHeader(new BasicHeader("Content-Type", "application/xml; charset=utf-8"));
		defaultheaders.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));

		HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);

		httpclient = new DefaultHttpClient(httpParameters);

		if (noProxy) {

			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
		}

		httpPost = new HttpPost(dest);
		httpPost.setEntity(se);
		httpPost.setHeaders(defaultheaders.getAllHeaders());
		Log.d(LOG_TAG, "responseDownloadEx request : " + dest);
		try {
			HttpResponse response1 = httpclient.execute(httpPost);

			bf = new BufferedReader(new InputStreamReader(response1.getEntity().getContent(), "UTF-8"));

			response = new StringBuilder();
			String temp2;

			while ((temp2 = bf.readLine()) != null) {
				response.append(temp2);
			}

			String ret = response.toString();
			if (ret == null || ret.length() == 0) {
				return body;
			}

			Log.d(Log.HTTP, LOG_TAG + " response : " + ret);

			body = SamsungAppsHiddenParser.responseDownloadExParser(response.toString());
			return body;
		} finally {
			release(bf, httpclient);
		}

	}

	/**
	 * Closes the reader if one was opened, then shuts down the client's connection manager. A
	 * close failure is printed and does not stop the shutdown. httpclient must be non-null, which
	 * holds because each caller creates it before its try block.
	 */
	private static void release(BufferedReader bf, HttpClient httpclient) {
		if (bf != null) {
			try {
				bf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * paramList supplies odcVersion, openApiVersion, csc, mnc, mcc and deviceModel at indexes 0 to
	 * 5. Index 5 is always read, so fewer than six entries makes get throw. Returns null, after
	 * printing the stack trace, if serialization fails.
	 */
	private static StringEntity getPostXml(String methodID, String methodName,
			ArrayList<String> paramList, int networkStatus, int transactionID,
			ArrayList<NameValuePair> nameValuePairs)
			throws ParserConfigurationException {
		DebugManager debugManager = InitializeManager
				.createDebugManager();
		// When this is true, mcc is forced to 000 and the latestCountryCode and predeployed params
		// are rewritten in the loop below.
		boolean mIsUseTC = debugManager.isPredeployedEnabled();

		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// Create request contents
		// <?xml version="1.0" encoding="utf-8" standalone="yes">
		Document doc = docBuilder.newDocument();
		doc.setXmlVersion("1.0");
		doc.setXmlStandalone(true);

		// <SamsungProtocol ... />
		Element rootElement = doc.createElement("SamsungProtocol");
		rootElement.setAttribute("odcVersion", paramList.get(0));
		rootElement.setAttribute("openApiVersion", paramList.get(1));
		rootElement.setAttribute("csc", paramList.get(2));
		rootElement.setAttribute("mnc", paramList.get(3));
		if (mIsUseTC) {
			rootElement.setAttribute("mcc", "000");
		} else {
			rootElement.setAttribute("mcc", paramList.get(4));
		}
		rootElement.setAttribute("deviceModel", paramList.get(5));
		// Only TYPE_MOBILE maps to 1. Wi-Fi and any other value, for example -1, become 0.
		if (networkStatus == ConnectivityManager.TYPE_WIFI) {
			rootElement.setAttribute("networkType", "0");
		} else if (networkStatus == ConnectivityManager.TYPE_MOBILE) {
			rootElement.setAttribute("networkType", "1");
		} else {
			rootElement.setAttribute("networkType", "0");
		}
		rootElement.setAttribute("lang", "EN");
		rootElement.setAttribute("version", "1.0");

		doc.appendChild(rootElement);

		// <request ... />
		Element requestElement = doc.createElement("request");
		requestElement.setAttribute("transactionId",
				String.valueOf(transactionID));
		// Rewriting below changes values but never the number of pairs, so numParam always equals
		// the count of param children.
		requestElement.setAttribute("numParam",
				String.valueOf(nameValuePairs.size()));
		requestElement.setAttribute("name", methodName);
		requestElement.setAttribute("id", methodID);

		// <param ... />
		for (NameValuePair nameValuePair : nameValuePairs) {
			Element paramElement = doc.createElement("param");
			
			String name = nameValuePair.getName();
			String value = nameValuePair.getValue();
			// Example: with predeployed mode on, latestCountryCode=123 is sent as 000 and
			// predeployed=0 is sent as 1. Other names pass through unchanged.
			if( mIsUseTC ){
				if("latestCountryCode".equals(name)){
					value = "000";
				}else if("predeployed".equals(name)){
				    value = "1";
				}
			}
			
			paramElement.setAttribute("name", name);
			
			// The value goes in as a text node, so the transformer escapes characters such as &
			// and < when it serializes.
			paramElement.appendChild(doc.createTextNode(value));
			requestElement.appendChild(paramElement);
		}

		rootElement.appendChild(requestElement);

		try {
			// serialize the XML document into the request entity
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer;
			transformer = transformerFactory.newTransformer();
			// Marks the written XML declaration standalone, in line with setXmlStandalone on the
			// document.
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			transformer.transform(source, result);
			// Encodes the serialized text as UTF-8 and labels the entity text/xml.
			StringEntity postContent = new StringEntity(
					stringWriter.toString(), HTTP.UTF_8);
			postContent.setContentType("text/xml");
			return postContent;
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		// Reached only after a transformer or charset exception was caught and printed above.
		return null;
	}

}
