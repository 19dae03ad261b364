/*
 * Carries one hub's store settings as public fields and moves them between components through an
 * Android Parcel. Instances come from the no-argument constructor, the field constructor used with
 * parsed values, or the Parcel constructor, which also restores hubPackageName. writeToParcel and
 * the Parcel constructor must keep the same field order, one for one. CREATOR connects them to the
 * framework.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable store data for one hub. The currency and language values are the same for every hub
 * of a store; the parser copies them into each entry.
 */
public class HubStoreDataInfo implements Parcelable {

	/**
	 * Has no explicit default, so the no-argument constructor leaves it 0.
	 */
	public int hubType;
	/**
	 * Not sent by the store data response; only the JSON form from SupportUtil carries it.
	 */
	public String hubPackageName = null;
	public String hubShopUrl = null;
	public String apkMandatoryVersion = null;
	public String preloadApkYn = null;
	public String hubShopId = null;
	public String hubChannelId = null;
	public String hubCurrency = null;
	public String hubCurrencyCode = null;
	public String hubCurrencyDecimalPointYn = null;
	public String hubCurrencySignPositionCode = null;
	public String hubCurrencySeparatorCode = null;
	public String hubLanguageCode = null;
	public String hubShopLangCode = null;

	/**
	 * Leaves hubType 0 and every string null; callers set the public fields directly.
	 */
	public HubStoreDataInfo() {

	}

	/**
	 * Leaves hubPackageName null.
	 */
	public HubStoreDataInfo(int hubType, String hubShopUrl, String apkMandatoryVersion, String preloadApkYn,
			String hubShopId, String hubChannelId, String hubCurrency, String hubCurrencyCode,
			String hubCurrencyDecimalPointYn, String hubCurrencySignPositionCode, String hubCurrencySeparatorCode,
			String hubLanguageCode, String hubShopLangCode) {
		this.hubType = hubType;
		this.hubShopUrl = hubShopUrl;
		this.apkMandatoryVersion = apkMandatoryVersion;
		this.preloadApkYn = preloadApkYn;
		this.hubShopId = hubShopId;
		this.hubChannelId = hubChannelId;
		this.hubCurrency = hubCurrency;
		this.hubCurrencyCode = hubCurrencyCode;
		this.hubCurrencyDecimalPointYn = hubCurrencyDecimalPointYn;
		this.hubCurrencySignPositionCode = hubCurrencySignPositionCode;
		this.hubCurrencySeparatorCode = hubCurrencySeparatorCode;
		this.hubLanguageCode = hubLanguageCode;
		this.hubShopLangCode = hubShopLangCode;
	}

	/**
	 * Android looks up this public static CREATOR field by name; a parcel of this type cannot be
	 * read back without it.
	 */
	public static final Parcelable.Creator<HubStoreDataInfo> CREATOR = new Parcelable.Creator<HubStoreDataInfo>() {

		@Override
		public HubStoreDataInfo createFromParcel(Parcel source) {

			return new HubStoreDataInfo(source);
		}

		@Override
		public HubStoreDataInfo[] newArray(int size) {

			// Returns an array of nulls of the given size for the framework to fill.
			return new HubStoreDataInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes: hubType, then the thirteen strings.
	 */
	public HubStoreDataInfo(Parcel source) {
		// Read first because writeToParcel writes hubType first; one read out of place shifts
		// every later field into the wrong member.
		this.hubType = source.readInt();
		// A null written by writeString comes back as null from readString, so a hubPackageName
		// left unset stays null after the round trip.
		this.hubPackageName = source.readString();
		this.hubShopUrl = source.readString();
		this.apkMandatoryVersion = source.readString();
		this.preloadApkYn = source.readString();
		this.hubShopId = source.readString();
		this.hubChannelId = source.readString();
		this.hubCurrency = source.readString();
		this.hubCurrencyCode = source.readString();
		this.hubCurrencyDecimalPointYn = source.readString();
		this.hubCurrencySignPositionCode = source.readString();
		this.hubCurrencySeparatorCode = source.readString();
		this.hubLanguageCode = source.readString();
		this.hubShopLangCode = source.readString();
	}

	@Override
	public int describeContents() {

		// 0 because the parcel holds only an int and strings, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(this.hubType);
		// A new field must be written here and read at the same position in the Parcel
		// constructor.
		dest.writeString(this.hubPackageName);
		dest.writeString(this.hubShopUrl);
		dest.writeString(this.apkMandatoryVersion);
		dest.writeString(this.preloadApkYn);
		dest.writeString(this.hubShopId);
		dest.writeString(this.hubChannelId);
		dest.writeString(this.hubCurrency);
		dest.writeString(this.hubCurrencyCode);
		dest.writeString(this.hubCurrencyDecimalPointYn);
		dest.writeString(this.hubCurrencySignPositionCode);
		dest.writeString(this.hubCurrencySeparatorCode);
		dest.writeString(this.hubLanguageCode);
		dest.writeString(this.hubShopLangCode);
	}
}
