/*
 * Singleton that owns one thread-safe connection pool and hands out new client objects over it.
 * The pool is built lazily on the first client request, with the plain HTTP port taken from system
 * properties. Proxy host and port are read from system properties on every client request, and
 * setHttpClientProperties writes them from Android's proxy settings. It also supplies default
 * request headers, default timeouts and static connectivity checks. shutdown drops the pool, so
 * the next request rebuilds it.
 */
package com.sec.msc.android.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.sec.msc.android.common.log.Log;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientPoolManager {
	private static final String LOG_TAG = "HttpClientPoolManager";
	
	private static final HttpClientPoolManager INSTANCE = new HttpClientPoolManager();
	/**
	 * Volatile so the unsynchronized null checks in getManager and shutdown see a pool published
	 * by the synchronized initialize.
	 */
	private volatile ThreadSafeClientConnManager manager;

	/**
	 * Five connections in total and five per route, so one host can use the whole pool; a sixth
	 * concurrent request waits for a free connection.
	 */
	private static final int MAX_TOTAL_CONNECTIONS =5; // 5
	private static final int MAX_CONNECTIONS_PER_ROUTE = 5; // 5
	private static final int DEFAULT_RETRY_COUNT = 5;
	
	private static final String DEFAULT_UA_STRING = "SAMSUNG-Android";
	public static final String HTTPCLIENTPOOL_PROXY_HOST = "HTTPCLIENTPOOL_PROXY_HOST";
	public static final String HTTPCLIENTPOOL_PROXY_PORT = "HTTPCLIENTPOOL_PROXY_PORT";
	public static final String HTTPCLINETPOOL_PORT = "HTTPCLIENTPOOL_PORT";
	public static final String HTTPCLINETPOOL_USERAGENT = "HTTPCLIENTPOOL_UA";
	
	public static final int DEFAULT_CON_TIMEOUT_MILLI = 30000;
	public static final int DEFAULT_SO_TIMEOUT_MILLI = 30000;
	
	/**
	 * Sent as the clientVer and clientLangCode headers only when non-null.
	 */
	private static String APP_VERSION_NAME = null;
	private static String LANGUAGE_CODE = null;

	public static HttpClientPoolManager getInstance() {
		return INSTANCE;
	}

	private HttpClientPoolManager() {
		/* Empty */
	}
	
	/**
	 * Synchronized and null-checked so concurrent first callers build only one pool.
	 */
	public synchronized void initialize() {
		if (manager == null) {
			HttpParams params = new BasicHttpParams();
            params.setIntParameter("http.conn-manager.max-total", MAX_TOTAL_CONNECTIONS);
            
            params.setParameter("http.conn-manager.max-per-route", new ConnPerRoute() {
				@Override
				public int getMaxForRoute(HttpRoute route) {
					return MAX_CONNECTIONS_PER_ROUTE;
				}
			});
            
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            
    		// Port choice: the proxy port property wins unless it is absent or "0"; otherwise the
    		// pool port property is used, and if that is absent, 80. For example, a proxy port of
    		// "8080" makes plain http use 8080, while "0" falls through. A value outside 1 to
    		// 65535 resets to 80.
    		String portVal = System.getProperty(HTTPCLIENTPOOL_PROXY_PORT);
    		if(portVal == null || portVal.equals("0")) {
    			portVal = System.getProperty(HTTPCLINETPOOL_PORT);
    		}
            int httpPort = 80;
    		if(portVal != null) {
    			httpPort = Integer.parseInt(portVal);
    		}
    		if(httpPort <= 0 || httpPort > 65535) {
    			httpPort = 80;
    		}
    		
    		SSLSocketFactory sslSocketFactory = null;
            try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				sslSocketFactory = SSLSocketFactory.getSocketFactory();
			} catch(Exception e) {
				e.printStackTrace();
			}
            
            HttpProtocolParams.setVersion(params,  HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // The chosen port is the default for http URLs that name none; https always defaults
            // to 443.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		}
	}
	
	public static String getUAString() {
		String uaString = System.getProperty(HTTPCLINETPOOL_USERAGENT);
		if (uaString == null || uaString.length() <= 0) {
			uaString = DEFAULT_UA_STRING;
		}
		return uaString;
	}
	
	private ThreadSafeClientConnManager getManager() {
		if (manager == null) {
			initialize();
		}
		return manager;
	}

	/**
	 * Built fresh on each call, so it reflects the current user-agent property and changes to one
	 * group do not affect others.
	 */
	protected HeaderGroup getDefaultHeaderGroup() {
		HeaderGroup headers = new HeaderGroup();
		headers.addHeader(new BasicHeader(HTTP.USER_AGENT, getUAString()));
		headers.addHeader(new BasicHeader("Accept", "*, */*"));	
		
		headers.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded;text/html; charset=utf-8"));
		headers.addHeader(new BasicHeader("Content-Encoding", "UTF-8"));
		
		if (APP_VERSION_NAME != null) headers.addHeader(new BasicHeader("clientVer", APP_VERSION_NAME));
		if (LANGUAGE_CODE != null) headers.addHeader(new BasicHeader("clientLangCode", LANGUAGE_CODE));
		
		return headers;
	}
	
	private HttpParams getDefaultParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CON_TIMEOUT_MILLI);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT_MILLI);
		return params;
	}
	
	/**
	 * Null params become empty params with no timeouts. When the proxy host property is non-empty,
	 * the proxy port property is parsed. The host is then set on the caller's params object both
	 * as the default proxy and as the default target host for relative URIs.
	 */
	protected HttpClient getHttpClient(HttpParams params, int retryCount) {
		if (params == null) {			
			params = new BasicHttpParams();
		}
		
		String proxyHost = System.getProperty(HttpClientPoolManager.HTTPCLIENTPOOL_PROXY_HOST);
        String proxyPort = System.getProperty(HttpClientPoolManager.HTTPCLIENTPOOL_PROXY_PORT);
        
        if (proxyHost != null && proxyHost.length() > 0) {
			int nProxyPort = Integer.parseInt(proxyPort);
        	HttpHost httpHost = new HttpHost(proxyHost, nProxyPort);
        	params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
        	params.setParameter(ClientPNames.DEFAULT_HOST, httpHost);
        	
        	Log.i("Proxy : " + proxyHost + ", " + proxyPort);
        }
		
		// Each call returns a new AdvancedHttpClient sharing the one pool, with the retry count
		// set before any request, as the lazily built retry handler requires.
		ThreadSafeClientConnManager manager = getManager();
		AdvancedHttpClient client = new AdvancedHttpClient(manager, params);
		client.setRetryCount(retryCount);
		return client;
	}
	
	/**
	 * Caller params with the default five retries; no default timeouts are added.
	 */
	protected HttpClient getHttpClient(HttpParams params) {
		return getHttpClient(params, DEFAULT_RETRY_COUNT);
	}
	
	/**
	 * Default 30-second timeouts with the given retry count.
	 */
	protected HttpClient getHttpClient(int retryCount) {
		HttpParams params = getDefaultParams();
		return getHttpClient(params, retryCount);
	}
	
	protected HttpClient getHttpClient() {
		HttpParams params = getDefaultParams();
		return getHttpClient(params);
	}
	
	/**
	 * After shutdown the field is null, so the next getHttpClient rebuilds the pool through
	 * getManager.
	 */
	public void shutdown() {
		if (manager != null) {
			try {
				manager.shutdown();
				manager = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void closeIdleConnections() {
		if (manager != null) {
			Log.i(LOG_TAG, "HttpClientPoolManager closeIdleConnections.............");
			// An idle time of zero closes every connection that is currently idle in the pool.
			manager.closeIdleConnections(0, TimeUnit.SECONDS);
		}
	}
	
	public static void setHttpClientProperties(Context context){
		// Set the Proxy
		String proxyHost;
		int proxyPort;
		proxyHost = Proxy.getHost(context);
		proxyPort = Proxy.getPort(context);
		// No proxy is stored as an empty host and port 0. getHttpClient skips an empty host, and
		// initialize treats port "0" as unset.
		if (proxyHost == null) {
			proxyHost = "";
			proxyPort = 0;
		}
		
		Log.i("MOBILE mode : " + proxyHost + ", " + proxyPort + " will be applied!");
		
		System.setProperty(HttpClientPoolManager.HTTPCLIENTPOOL_PROXY_HOST, proxyHost);
		System.setProperty(HttpClientPoolManager.HTTPCLIENTPOOL_PROXY_PORT, "" + proxyPort);
	}
	
	/**
	 * True only when an active network exists, reports connected and has the detailed state
	 * CONNECTED.
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ConnMgr.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			return false;
		}
		
		NetworkInfo.DetailedState dState = info.getDetailedState();
		if (dState == NetworkInfo.DetailedState.CONNECTED) return true;
 		
		return false;
	}
	
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ConnMgr.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) return false;
		// Compares the active network's type name, so Wi-Fi counts only when it is the active
		// connection.
		if ("WIFI".equals(info.getTypeName())) {
			return true;
		}
		return false;
	}
	
	public static boolean isWifiConnecting(Context context) {
		ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifiNetInfo = ConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifiNetInfo == null) {
			return false;
		}
		NetworkInfo.DetailedState wifiState = wifiNetInfo.getDetailedState();
		NetworkInfo.State netState = wifiNetInfo.getState();
		// True when the Wi-Fi state is known and the detailed state is IDLE or SCANNING, or the
		// state is CONNECTING.
		if((netState != NetworkInfo.State.UNKNOWN) 
				&& (wifiState == NetworkInfo.DetailedState.IDLE
				|| wifiState == NetworkInfo.DetailedState.SCANNING
				|| netState == NetworkInfo.State.CONNECTING)) {
			return true;
		}
		return false;
	}
}
