/*
 * Describes one recently used item for the widget. It is created only through createInstance,
 * which checks that the fields its hub type needs are present. Getters expose progress text, a
 * thumbnail bitmap and an intent built by WidgetIntentMaker from this object. The timestamp is set
 * separately after creation and stays zero until then.
 */
package com.sec.everglades.widget.common.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sec.everglades.widget.common.utils.WidgetIntentMaker;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.WebImage;

public class WidgetRecentInfo extends WidgetProductInfo {
    private static final String TAG = WidgetRecentInfo.class.getName();

    private String mContentPath;
    private String mContentType;
    private String mPackageName;
    private String mOrderId;

    private long mTimestamp;

    private String mCurrent;
    private String mTotal;
    private String mProductId;
    private String mAttributeType;

    /**
     * Returns null instead of throwing when title or thumbnail is missing or a field needed for
     * the hub type is null. Type 1 needs productId; 2 needs current, total, productId and
     * attributeType; 3 needs current, total, contentPath and contentType; 4 needs productId and
     * orderId; 5 needs packageName; other types need only title and thumbnail.
     */
    public static WidgetRecentInfo createInstance(int hubType, String title,
            String thumbnail, String current, String total, String productId,
            String attributeType, String contentPath, String contentType,
            String packageName, String orderId) {

        if (title == null || thumbnail == null)
            return null;

        // each hub type needs its own set of fields
        if (hubType == 1 && productId == null) {
            Log.w(TAG, "Failed to createInstance, productId:" + productId);
            return null;
        }
        if (hubType == 2
                && (current == null || total == null || productId == null || attributeType == null)) {
            Log.w(TAG, "Failed to createInstance, current:" + current
                    + ", total:" + total + ", productId:" + productId
                    + ", attributeType:" + attributeType);
            return null;
        }
        if (hubType == 3
                && (current == null || total == null || contentPath == null || contentType == null)) {
            Log.w(TAG, "Failed to createInstance, current:" + current
                    + ", total:" + total + ", contentPath:" + contentPath
                    + ", contentType:" + contentType);
            return null;
        }
        if (hubType == 5 && packageName == null) {
            Log.w(TAG, "Failed to createInstance, packageName:" + packageName);
            return null;
        }
        if (hubType == 4
                && (productId == null || orderId == null)) {
            Log.w(TAG, "Failed to createInstance, productId:" + productId
                    + ", orderId:" + orderId);
            return null;
        }

        Log.i(TAG, "createInstance success " + title);

        return new WidgetRecentInfo(hubType, title, thumbnail, current, total,
                productId, attributeType, contentPath, contentType,
                packageName, orderId);
    }

    /**
     * Private so each instance has passed the checks in createInstance; no subtitle or label is
     * set.
     */
    private WidgetRecentInfo(int hubType, String title, String thumbnail,
            String current, String total, String productId,
            String attributeType, String contentPath, String contentType,
            String packageName, String orderId) {
        mHubType = hubType;
        mTitle = title;
        mThumbnailUrl = thumbnail;

        mCurrent = current;
        mTotal = total;
        mProductId = productId;
        mAttributeType = attributeType;

        mContentPath = contentPath;
        mContentType = contentType;
        mPackageName = packageName;

        mOrderId = orderId;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getCurrentProgress() {
        return mCurrent;
    }

    public String getTotalProgress() {
        return mTotal;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getAttributeType() {
        return mAttributeType;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getOrderId() {
        return mOrderId;
    }

    /*
     * Returns "current / total" for hub types 2, 3 and 4 when both are set, otherwise null.
     */
    public String getProgress() {
        String mRecentProgress = null;

        switch (mHubType) {
        case 2:
        case 3:
        case 4:
            // createInstance does not require current or total for type 4, so that type can reach
            // here with them null and give null; with current 3 and total 10 the result is 3 / 10.
            if (mCurrent == null || mTotal == null)
                break;
            StringBuilder sb = new StringBuilder();
            sb.append(mCurrent).append(" / ").append(mTotal);
            mRecentProgress = sb.toString();
            break;

        default:
            break;
        }

        return mRecentProgress;
    }

    /**
     * For type 3 the thumbnail string is decoded as a local file path, giving null when the file
     * cannot be decoded; other types look the URL up in the shared WebImage repository.
     */
    public Bitmap getThumbnailBitmap() {
        Bitmap bitmap;
        if (mHubType == 3) {
            bitmap = BitmapFactory.decodeFile(mThumbnailUrl);
        } else {
            WebImage webImageManager = WebImage.getInstance();
            bitmap = webImageManager.getBitmapImageFromRepository(mThumbnailUrl);
        }
        return bitmap;
    }

    @Override
    public Intent getIntent(Context context) {
        // The context argument is not used; the intent depends only on this item.
        WidgetIntentMaker intentMaker = WidgetIntentMaker.getInstance();
        return intentMaker.getMoveToPlayerIntent(this);
    }
}
