/*
 * Common base for widget entries: subclasses fill these protected fields in their constructors and
 * supply the tap intent, while WidgetCoverInfo reads mHubType directly from the same package when
 * ordering items.
 */
package com.sec.everglades.widget.common.data;

import android.content.Context;
import android.content.Intent;

public abstract class WidgetProductInfo {
    protected int mHubType;		// hub type
    protected String mTitle; 	// product title
    protected String mSubTitle; // product subtitle
    protected String mLabel; 	// product label
    protected String mThumbnailUrl; // product icon url

    public int getHubType() {
        return mHubType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    abstract public Intent getIntent(Context context);
}
