/*
 * Posts a caller-built request body to a given URL and turns the text reply into a Bundle, using
 * three near-identical static methods that differ in the parser method they call and in the
 * request headers they add. Each call builds its own DefaultHttpClient with 15-second timeouts,
 * optionally set to bypass any proxy, and executes one POST. It reads the reply as UTF-8 lines
 * joined without separators and hands the text to a static method of the imported parser class. An
 * empty reply yields null and skips the parser. The finally blocks close the reader and shut down
 * the connection manager, so nothing is kept between calls, and exceptions from the request or the
 * parser reach the caller.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.xmlparser.SamsungAppsHiddenParser;
import com.sec.msc.android.common.log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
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

public class SamsungAppsUpdateCheck {

    /**
     * The simple class name. It is the tag for the request lines and a prefix inside the messages
     * logged under the Profile and HTTP_LOG tags.
     */
    private static final String LOG_TAG = SamsungAppsUpdateCheck.class.getSimpleName();
    /**
     * Milliseconds, so 15 seconds. It is passed to setConnectionTimeout and setSoTimeout, so it bounds
     * both connecting and reading the reply.
     */
    private static final int DEFAULTTIMEOUT = 15000;

    public SamsungAppsUpdateCheck() {
    }

    /**
     * Adds no headers of its own, so the request carries only what the entity and the client
     * supply. The reply goes to responseAdminCountryServerParser, and its result is returned, or
     * null for an empty reply.
     */
    public static Bundle responseAdminCountryServer(String dest, StringEntity se, boolean noProxy)
            throws Exception {
        // With V_ENABLED false, Log.v still writes this start marker, at WARN level and in wrapped
        // form, so it reaches the log in both modes.
        Log.v("Profile", LOG_TAG + " responseAdminCountryServer st");
        Bundle body = null;
        BufferedReader bf = null;
        StringBuilder response = null;
        HttpPost httpPost = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpClient httpclient = null;

        HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);

        // A new client per call; it is shut down in the finally block, so it must not be kept or
        // reused after the method returns.
        httpclient = new DefaultHttpClient(httpParameters);

        try {
            // NO_HOST as DEFAULT_PROXY makes the client connect directly to dest even when a
            // default proxy is configured; with noProxy false the client's default routing
            // applies.
            if (noProxy) {
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        ConnRouteParams.NO_HOST);
            }
            httpPost = new HttpPost(dest);
            httpPost.setEntity(se);
            Log.d(LOG_TAG, "responseAdminCountryServer request : " + dest);
            // Connection failures and timeouts surface here as exceptions thrown to the caller.
            // The status code is not examined, so whatever body comes back is read and parsed.
            HttpResponse response1 = httpclient.execute(httpPost);
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            bf = new BufferedReader(new InputStreamReader(response1.getEntity().getContent(), "UTF-8"));

            response = new StringBuilder();
            String temp2;

            // readLine drops line terminators, so a reply of the two lines "<a>" and "<b>" becomes
            // "<a><b>" before parsing.
            while ((temp2 = bf.readLine()) != null) {
                response.append(temp2);
            }

            String ret = response.toString();
            // An empty body returns the still-null body without logging or calling the parser, so
            // callers must handle null.
            if (ret == null || ret.length() == 0) {
                return body;
            }

            Log.d(Log.HTTP, LOG_TAG + " response : " + ret);

            body = SamsungAppsHiddenParser.responseAdminCountryServerParser(ret.toString());

            return body;
        } finally {
            // The nested finally makes shutdown run even when close throws; the close exception
            // then propagates after shutdown.
            try {
                if (bf != null) {
                    bf.close();
                }
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Same flow as responseAdminCountryServer, but it attaches the four default headers to the
     * POST and passes the reply to responseAdminUpdateCheckParser.
     */
    public static Bundle responseAdminUpdateCheck(String dest, StringEntity se, boolean noProxy)
            throws Exception {
        Bundle body = null;
        BufferedReader bf = null;
        StringBuilder response = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpPost httpPost = null;
        HttpClient httpclient = null;

        // The User-Agent comes from the HTTPCLIENTPOOL_UA system property; a null or empty value
        // falls back to the fixed default string.
        String _preUserAgent = System.getProperty("HTTPCLIENTPOOL_UA");

        if (_preUserAgent == null || _preUserAgent.length() < 1) {
            _preUserAgent = "SAMSUNG-Android";
        }

        // Collected here and copied onto the request with setHeaders, which replaces any headers
        // already on it.
        HeaderGroup defaultheaders = new HeaderGroup();
        defaultheaders.addHeader(new BasicHeader("User-Agent", _preUserAgent));
        defaultheaders.addHeader(new BasicHeader("Accept", "*, */*"));
        defaultheaders.addHeader(new BasicHeader("Content-Type", "application/xml; charset=utf-8"));
        defaultheaders.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));

        HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);

        httpclient = new DefaultHttpClient(httpParameters);

        try {
            if (noProxy) {
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        ConnRouteParams.NO_HOST);
            }

            httpPost = new HttpPost(dest);
            httpPost.setEntity(se);
            httpPost.setHeaders(defaultheaders.getAllHeaders());
            Log.d(LOG_TAG, "responseAdminUpdateCheck request : " + dest);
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
            try {
                if (bf != null) {
                    bf.close();
                }
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Same steps and headers as responseAdminUpdateCheck. Only the parser differs,
     * responseDownloadExParser, and no start marker is logged.
     */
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

        try {
            if (noProxy) {

                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        ConnRouteParams.NO_HOST);
            }

            httpPost = new HttpPost(dest);
            httpPost.setEntity(se);
            httpPost.setHeaders(defaultheaders.getAllHeaders());
            Log.d(LOG_TAG, "responseDownloadEx request : " + dest);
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
            try {
                if (bf != null) {
                    bf.close();
                }
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }

    }

}
