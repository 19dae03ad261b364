/*
 * Wraps one widget cover, built either from an event cover or from a hub cover, holding its image
 * URL, theme, type, titles and a list of WidgetFeaturedInfo entries made from the source's hub
 * items. The product list is changed in place: getProductInfoListByOrdering rebuilds it to follow
 * a given hub-type order and returns the same object, so it can be chained right after
 * construction.
 */
package com.sec.everglades.widget.common.data;

import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

public class WidgetCoverInfo {
    private static final String TAG = WidgetCoverInfo.class.getName();
    /**
     * Package-private and returned directly by getProductInfoList, so callers share the live list;
     * it is non-null after either constructor, though it may be empty.
     */
    ArrayList<WidgetProductInfo> mProductInfoList;
    private String mCoverImageUrl;
    private String mTitleFirst;
    private String mTitleSecond;
    private int mTheme = 2;
    private int mType;

    public WidgetCoverInfo(CoverPageEventInfo eventInfo) {
        Log.d(TAG, "Event info created : " + eventInfo.eventMainTitle + ", theme:" + eventInfo.eventThemeColorCode);

        // event covers always use hub type 11
        mType = 11;

        mCoverImageUrl = eventInfo.eventCoverImageUrl;
        mTheme = eventInfo.eventThemeColorCode;

        // A null item list on the event gives an empty list, which getProductInfo relies on to
        // answer null.
        mProductInfoList = new ArrayList<WidgetProductInfo>();
        if (eventInfo.coverPageEventHubItemInfoList != null) {
            for (CoverPageHubItemInfo info : eventInfo.coverPageEventHubItemInfoList) {
                mProductInfoList.add(new WidgetFeaturedInfo(info));
            }
        }
        mTitleFirst = eventInfo.eventMainTitle;
        // Only this constructor sets titles; covers built from a hub leave both titles null.
        mTitleSecond = eventInfo.eventSubTitleFirst;
    }

    public WidgetCoverInfo(CoverPageHubInfo hubInfo) {
        Log.d(TAG, "Hub info created : " + hubInfo.hubType + ", theme:" + hubInfo.themeColorCode);

        mType = hubInfo.hubType;
        mCoverImageUrl = hubInfo.hubImageUrl;
        mTheme = hubInfo.themeColorCode;
        mProductInfoList = new ArrayList<WidgetProductInfo>();
        if (hubInfo.coverPageHubItemInfoList != null) {
            for (CoverPageHubItemInfo info : hubInfo.coverPageHubItemInfoList) {
                mProductInfoList.add(new WidgetFeaturedInfo(info));
            }
        }
    }

    public ArrayList<WidgetProductInfo> getProductInfoList() {
        return mProductInfoList;
    }

    // return first product info in product info list
    public WidgetProductInfo getProductInfo() {
        return (mProductInfoList.size() > 0) ? mProductInfoList.get(0) : null;
    }

    public void setTheme(int theme) {
        mTheme = theme;
    }

    public int getTheme() {
        return mTheme;
    }

    public int getType() {
        return mType;
    }

    public String getTitleFirst() {
        // Empty and null titles both come back as null, so callers need only a null check.
        if (mTitleFirst == null || mTitleFirst.length() == 0)
            return null;

        return mTitleFirst;
    }

    public String getTitleSecond() {
        if (mTitleSecond == null || mTitleSecond.length() == 0)
            return null;

        return mTitleSecond;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    /**
     * Keeps only items whose hub type appears in serviceHubList, grouped in that list's order with
     * feed order kept inside each group; for list [3, 1] and items typed 1, 3, 1 the result is the
     * 3 item then both 1 items. A hub type repeated in the list adds its items again.
     */
    public WidgetCoverInfo getProductInfoListByOrdering(ArrayList<Integer> serviceHubList) {

        ArrayList<WidgetProductInfo> productInfoList = new ArrayList<WidgetProductInfo>();
        ArrayList<WidgetProductInfo> productInfoList_New = new ArrayList<WidgetProductInfo>();

        // Copied first because mProductInfoList is cleared and refilled below.
        productInfoList.addAll(mProductInfoList);
        mProductInfoList.clear();

        for (int hubTypeItem : serviceHubList) {
            int hubType = hubTypeItem;
            for (WidgetProductInfo pInfo : productInfoList) {

                if (pInfo.mHubType == hubType) {
                    productInfoList_New.add(pInfo);
                }
            }
        }

        mProductInfoList.addAll(productInfoList_New);

        productInfoList.clear();
        productInfoList_New.clear();

        return this;
    }

}
