/*
 * Reads an HTTP response body fully into a String and records the status code on the handler. The
 * body is unzipped when the Content-Encoding header is gzip.
 */
package com.sec.msc.android.common.http;

import com.sec.msc.android.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;

public class DefaultHttpResponseHandler extends ResponseHandlerPlus<String> {
	
	@Override
	public String handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
    	// A null response yields null without setting the response code, which stays at its
    	// initial value.
    	if(response == null) {
    		return null;
    	}
    	final int CONST_SIZE = 256;
    	byte[] tempArray = new byte[CONST_SIZE];
    	final StatusLine statusLine = response.getStatusLine();
    	final int statusCode = statusLine.getStatusCode();
    	setResponseCode(statusCode);
    	final HttpEntity entity = response.getEntity();
    	// The status is recorded before this check, so a response with no body returns an empty
    	// string that still carries a valid code.
    	if(entity == null) {
    		return "";
    	}
    	InputStream is = null;
    	ByteArrayOutputStream baos = null;
    	try {
    		is = entity.getContent();
    		baos = new ByteArrayOutputStream();
    		int n = 0;
    		
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if ((contentEncoding != null) && (contentEncoding.getValue().equalsIgnoreCase("gzip"))) {
				Log.d("MusicHub", "DefaultHttpResponse G-Zip Decode");
				is = new GZIPInputStream(is);
			} 
    		
    		// Copies in 256-byte chunks until read returns -1 at end of stream.
    		while((n = is.read(tempArray)) != -1) {
    			baos.write(tempArray, 0, n);
    		}
    	} catch(IOException e) {
    		throw e;
    	} finally {
    		if(baos != null) {
    			try {
    				baos.close();
    			} catch(IOException e) {}
    		}
    		if(is != null) {
    			try {
    				is.close();
    			} catch(IOException e) {}
    		}
    	}
    	// Closing a ByteArrayOutputStream has no effect, so its bytes are still readable here;
    	// they are decoded with the platform default charset, not one named by the response.
    	return baos.toString();
	}

}
