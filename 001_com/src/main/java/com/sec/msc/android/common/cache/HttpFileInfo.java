/*
 * Plain holder for a cache file's name and the header loadUrl reads.
 */
package com.sec.msc.android.common.cache;

public class HttpFileInfo {
    public String filename;

    public String url;

    public long expire;
}
