/*
 * Adapts one cover hub item into a widget entry and builds the intent used when it is tapped.
 */
package com.sec.everglades.widget.common.data;

import android.content.Context;
import android.content.Intent;

import com.sec.everglades.datastructure.CoverPageHubItemInfo;

public class WidgetFeaturedInfo extends WidgetProductInfo {

    private CoverPageHubItemInfo mInfo;

    public WidgetFeaturedInfo(CoverPageHubItemInfo info) {
        mHubType = info.hubType;
        mTitle = info.productTitle;
        // The second subtitle becomes the subtitle and the first subtitle becomes the label.
        mSubTitle = info.productSubTitleSecond;
        mLabel = info.productSubTitleFirst;
        mThumbnailUrl = info.hubImageUrl;
        mInfo = info;
    }

    @Override
    public Intent getIntent(Context context) {
        // Carries only the action and the original item under the featured key; context is not
        // used.
        Intent intent = new Intent();

        intent.setAction("com.sec.everglades.action.widget.ITEM_JUMP");
        intent.putExtra("featured", mInfo);

        return intent;
    }
}
