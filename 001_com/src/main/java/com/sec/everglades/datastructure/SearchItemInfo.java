/*
 * Holds one search result item as a flat set of public fields and lets it pass between Android
 * components as a Parcel. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them: one int first, then fifteen strings. CREATOR is the entry point the
 * framework uses to rebuild instances.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchItemInfo implements Parcelable {
    /**
     * Both constructors assign every field, so these initial values (-999 and null) are
     * overwritten before any caller can see an instance.
     */
    public int hubType = -999;
    public String hubProductId = null;
    public String thumbnailImageUrl = null;
    public String productTitle = null;
    public String contentType = null;
    public String productPrice = null;
    public String discountedPrice = null;

    public String rentProductPrice = null;
    public String rentDiscountedPrice = null;

    public String subInfo = null;

    public String musicProductType = null;
    public String songId = null;
    public String albumId = null;
    public String artistId = null;

    public String appId = null;

    public String clickLog = null;

    public SearchItemInfo(int hubType, String hubProductId, String thumbnailImageUrl, String productTitle,
            String contentType, String productPrice, String discountedPrice, String rentProductPrice,
            String rentDiscountedPrice, String subInfo, String musicProductType, String songId, String albumId,
            String artistId, String appId, String clickLog) {
        this.hubType = hubType;
        this.hubProductId = hubProductId;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.productTitle = productTitle;
        this.contentType = contentType;
        this.productPrice = productPrice;
        this.discountedPrice = discountedPrice;
        this.rentProductPrice = rentProductPrice;
        this.rentDiscountedPrice = rentDiscountedPrice;
        this.subInfo = subInfo;
        this.musicProductType = musicProductType;
        this.songId = songId;
        this.albumId = albumId;
        this.artistId = artistId;
        this.appId = appId;
        this.clickLog = clickLog;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors; the content is one int and
        // plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. Any field added, removed or moved here must be
        // changed the same way in the Parcel constructor, or every later field is read into the
        // wrong slot.
        dest.writeInt(this.hubType);
        dest.writeString(this.hubProductId);
        dest.writeString(this.thumbnailImageUrl);
        dest.writeString(this.productTitle);
        dest.writeString(this.contentType);
        dest.writeString(this.productPrice);
        dest.writeString(this.discountedPrice);
        dest.writeString(this.rentProductPrice);
        dest.writeString(this.rentDiscountedPrice);
        dest.writeString(this.subInfo);
        dest.writeString(this.musicProductType);
        dest.writeString(this.songId);
        dest.writeString(this.albumId);
        dest.writeString(this.artistId);
        dest.writeString(this.appId);
        dest.writeString(this.clickLog);
    }

    public SearchItemInfo(Parcel source) {
        // Reads back in the same sequence writeToParcel used. Null strings come back as null
        // because writeString and readString preserve them.
        hubType = source.readInt();
        hubProductId = source.readString();
        thumbnailImageUrl = source.readString();
        productTitle = source.readString();
        contentType = source.readString();
        productPrice = source.readString();
        discountedPrice = source.readString();
        rentProductPrice = source.readString();
        rentDiscountedPrice = source.readString();
        subInfo = source.readString();
        musicProductType = source.readString();
        songId = source.readString();
        albumId = source.readString();
        artistId = source.readString();
        appId = source.readString();
        clickLog = source.readString();
    }

    /**
     * The framework looks up this static field by name to unparcel instances, so it must stay
     * public static final and be named CREATOR.
     */
    public static final Parcelable.Creator<SearchItemInfo> CREATOR = new Parcelable.Creator<SearchItemInfo>() {
        public SearchItemInfo createFromParcel(Parcel source) {
            return new SearchItemInfo(source);
        }

        public SearchItemInfo[] newArray(int size) {
            return new SearchItemInfo[size];
        }
    };
}
