/*
 * Bundles one payment request into a single Parcelable: identifiers, nested product, user, server,
 * store, device, payment, signature and subscription objects, a platform code and a time offset.
 * writeToParcel flattens the fields in a fixed sequence. readFromParcel, reached through CREATOR,
 * builds a new instance by reading that same sequence back.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class UnifiedPaymentData implements Parcelable {
	
	public String appServiceID;
	
	//////////////////////////////////////////////////////////////////////////////////
	// store specific info
	//////////////////////////////////////////////////////////////////////////////////
	public String storeRequestID;
	public ProductInfo productInfo;
	
	public UserInfo userInfo;
	
	//////////////////////////////////////////////////////////////////////////////////
	// UnifiedPayment server specific info
	//////////////////////////////////////////////////////////////////////////////////	
	public BillingServerInfo billingServerInfo;
	
	//////////////////////////////////////////////////////////////////////////////////
	// common data
	//////////////////////////////////////////////////////////////////////////////////
	public ServiceStoreInfo serviceStoreInfo;

	public DeviceInfo deviceInfo;

	public PaymentInfo paymentInfo;

	public SignatureInfo signatureInfo;

	/**
	 * Private with no setter in this class, so it keeps "A" unless a parcel carries another value,
	 * which readFromParcel then restores.
	 */
	private String platformCode = "A";
	
	//subscription
	public SubscriptionInfo subscriptionInfo;
	
	public String timeOffset;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(appServiceID);
		dest.writeString(storeRequestID);
		dest.writeParcelable(productInfo, 0);
		dest.writeParcelable(userInfo, 0);
		dest.writeParcelable(billingServerInfo, 0);
		dest.writeParcelable(serviceStoreInfo, 0);
		dest.writeParcelable(deviceInfo, 0);
		dest.writeParcelable(paymentInfo, 0);
		dest.writeParcelable(signatureInfo, 0);
		dest.writeString(platformCode);
		dest.writeParcelable(subscriptionInfo, 0);
		dest.writeString(timeOffset);
	}
	
	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public UnifiedPaymentData createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public UnifiedPaymentData[] newArray(int size) {
			return new UnifiedPaymentData[size];
		}
	};

	public static UnifiedPaymentData readFromParcel(Parcel source) {
		UnifiedPaymentData request = new UnifiedPaymentData();
		
		request.appServiceID = source.readString();
		request.storeRequestID = source.readString();
		// Each nested object is read with its own class's loader so the Parcel can create that
		// type.
		request.productInfo = source.readParcelable(ProductInfo.class.getClassLoader());
		request.userInfo = source.readParcelable(UserInfo.class.getClassLoader());
		request.billingServerInfo = source.readParcelable(BillingServerInfo.class.getClassLoader());
		request.serviceStoreInfo= source.readParcelable(ServiceStoreInfo.class.getClassLoader());
		request.deviceInfo= source.readParcelable(DeviceInfo.class.getClassLoader());
		request.paymentInfo= source.readParcelable(PaymentInfo.class.getClassLoader());
		request.signatureInfo= source.readParcelable(SignatureInfo.class.getClassLoader());
		request.platformCode = source.readString();
		request.subscriptionInfo= source.readParcelable(SubscriptionInfo.class.getClassLoader());
		request.timeOffset = source.readString();
		
		return request;
	}
}
