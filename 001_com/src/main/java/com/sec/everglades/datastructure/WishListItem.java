/*
 * Holds one wish-list entry as a plain mutable record: a single 41-argument constructor fills
 * every field, and getters and setters read or replace them one at a time. Apart from the int
 * hubType, every value is a String, and nothing is parsed, checked or converted on the way in or
 * out. Callers must interpret prices, dates and the Yn fields themselves.
 */
package com.sec.everglades.datastructure;

/**
 * The class declares no equals, hashCode or toString, so two items with identical field values
 * compare as different objects, and a set or map keys them by identity.
 */
public class WishListItem {
	/**
	 * The only primitive field, so it can never be null, unlike the String fields beside it.
	 */
	private int hubType;
	private String hubProductId;
	private String appId;
	private String appVersion;
	private String productType;
	private String contentType;
	private String rentPeriodType;
	private String rentPeriodValue;
	private String subscriptionPeriodType;
	private String subscriptionPeriodValue;
	private String thumnailImageUrl;
	private String productTitle;
	private String productSubInfo;
	private String albumId;
	private String songId;
	private String packageYn;
	private String eventYn;
	private String seriesYn;
	private String previewYn;
	private String premiumBadgeYn;
	private String productCategory;
	/**
	 * The six price fields store whatever text they are given, with no numeric type or currency.
	 * Code that sorts or totals items must parse these strings and handle null or non-numeric
	 * values itself.
	 */
	private String productPrice;
	private String productDiscountPrice;
	private String productRentPrice;
	private String productRentDiscountPrice;
	private String productSubscriptionPrice;
	private String productSubscriptionDiscountPrice;
	private String ageRating;
	private String ratingimageUrl;
	private String comingSoonContentYn;
	/**
	 * Stored as raw text with no parsing, so the format is whatever the caller supplied.
	 */
	private String expectedDate;
	private String newTagYn;
	private String videoQuality;
	private String hdmiYn;
	private String hevcYn;
	/**
	 * Kept as a String like expectedDate, so any ordering by this value compares text, not a
	 * parsed date.
	 */
	private String wishListUpdDate;
	private String promotionInfo;
	private String explicitYn;
	private String lectureCode;
	private String bundleYn;
	private String brandName;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	/**
	 * The class has no other constructor, so every instance needs all 41 arguments in this exact
	 * order. Forty of them are Strings, so passing two adjacent ones in swapped order, such as
	 * productPrice and productDiscountPrice, still compiles and stores each value in the wrong
	 * field. Null is accepted for any String argument and kept as is.
	 */
	public WishListItem(int hubtype, String hubProductId, String appId, String appVersion, String productType, String contentType, String rentPeriodType, String rentPeriodValue,
			String subscriptionPeriodType, String subscriptionPeriodValue, String thumnailImageUrl, String productTitle, String productSubInfo,
			String albumId, String songId, String packageyn, String eventyn, String seriesyn, String previewyn, String premiumbadgeyn,
			String productCategory, String proeuctPrice, String productDiscountPrice, String productRentPrice, 
			String productRentDiscountPrice, String productSubscriptionPrice, String productSubscriptionDiscreatePrice,
			String ageRating, String ratingImageUrl, String comingSoonContentYn, String expectedDate, String newTagYn, String videoQuality,
			String hdmiYn, String hevcYn, String wishListUpdDate, String promotionInfo, String explicitYn, String lectureCode, String bundleYn, String brandName)
	{
		// The parameter is spelled hubtype but fills the hubType field, so this assignment needs
		// no this-qualified name to avoid shadowing.
		this.hubType=hubtype;
		this.hubProductId=hubProductId;
		this.appId=appId;
		this.appVersion=appVersion;
		this.productType=productType;
		this.contentType=contentType;
		this.rentPeriodType=rentPeriodType;
		this.rentPeriodValue=rentPeriodValue;
		this.subscriptionPeriodType=subscriptionPeriodType;
		this.subscriptionPeriodValue=subscriptionPeriodValue;
		this.thumnailImageUrl=thumnailImageUrl;
		this.productTitle=productTitle;
		this.productSubInfo=productSubInfo;
		this.albumId=albumId;
		this.songId=songId;
		this.packageYn=packageyn;
		this.eventYn=eventyn;
		this.seriesYn=seriesyn;
		this.previewYn=previewyn;
		this.premiumBadgeYn=premiumbadgeyn;
		this.productCategory=productCategory;
		// The parameter named proeuctPrice is the value that ends up in productPrice, the 22nd
		// constructor argument.
		this.productPrice=proeuctPrice;
		this.productDiscountPrice=productDiscountPrice; 
		this.productRentPrice=productRentPrice;
		this.productRentDiscountPrice=productRentDiscountPrice;
		this.productSubscriptionPrice=productSubscriptionPrice;
		// The 27th argument, named productSubscriptionDiscreatePrice, lands in
		// productSubscriptionDiscountPrice. A caller who matches arguments by parameter name must
		// follow this mapping.
		this.productSubscriptionDiscountPrice=productSubscriptionDiscreatePrice;
		this.ageRating=ageRating;
		// The parameter uses a capital I, but the field and its accessors use ratingimageUrl, so
		// that spelling is what getRatingimageUrl exposes.
		this.ratingimageUrl=ratingImageUrl;
		this.comingSoonContentYn=comingSoonContentYn;
		this.expectedDate=expectedDate;
		this.newTagYn=newTagYn;
		this.videoQuality=videoQuality;
		this.hdmiYn=hdmiYn;
		this.hevcYn=hevcYn;
		this.wishListUpdDate=wishListUpdDate;
		// These last five fields are the final constructor arguments, after wishListUpdDate.
		// Adding a field means appending a parameter here and updating every call site in order.
		this.promotionInfo = promotionInfo;
		this.explicitYn = explicitYn;
		this.lectureCode = lectureCode;
		this.bundleYn = bundleYn;
		this.brandName = brandName;
	}

	/**
	 * The lectureCode accessors sit here, not with the other fields, but they behave like every
	 * other pair: a direct read or write with no checks.
	 */
	public String getLectureCode() {
		return lectureCode;
	}

	public void setLectureCode(String lectureCode) {
		this.lectureCode = lectureCode;
	}
	public String getBundleYn() {
		return bundleYn;
	}

	public void setBundleYn(String bundleYn) {
		this.bundleYn = bundleYn;
	}
	/**
	 * explicitYn has a getter but no setter, so only the constructor sets it. Its value stays
	 * fixed for the life of the object, while the other fields can change after construction.
	 */
	public String getExplicitYn() {
		return explicitYn;
	}
	

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getSongId() {
		return songId;
	}
	public void setSongId(String songId) {
		this.songId = songId;
	}
	public String getHubProductId() {
		return hubProductId;
	}
	public void setHubProductId(String hubProductId) {
		this.hubProductId = hubProductId;
	}
	
	/**
	 * Returns the int given to the constructor or the last setHubType call. No range is enforced,
	 * so any int, including negatives, passes through unchanged.
	 */
	public int getHubType() {
		return hubType;
	}
	public void setHubType(int hubtype) {
		this.hubType = hubtype;
	}
	/**
	 * Returns the stored text unparsed. It may be null if the constructor or setter received null.
	 */
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	/**
	 * The getter and setter keep the thumnail spelling of the field, so under JavaBeans naming the
	 * property is thumnailImageUrl.
	 */
	public String getThumnailImageUrl() {
		return thumnailImageUrl;
	}
	public void setThumnailImageUrl(String thumnailImageUrl) {
		this.thumnailImageUrl = thumnailImageUrl;
	}
	public String getProductTitle() {
		return productTitle;
	}
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	
	public String getEventYn() {
		return eventYn;
	}
	public void setEventYn(String eventYn) {
		this.eventYn = eventYn;
	}
	public String getSeriesYn() {
		return seriesYn;
	}
	public void setSeriesYn(String seriesYn) {
		this.seriesYn = seriesYn;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getRentPeriodType() {
		return rentPeriodType;
	}
	public void setRentPeriodType(String rentPeriodType) {
		this.rentPeriodType = rentPeriodType;
	}
	public String getRentPeriodValue() {
		return rentPeriodValue;
	}
	public void setRentPeriodValue(String rentPeriodValue) {
		this.rentPeriodValue = rentPeriodValue;
	}
	public String getSubscriptionPeriodType() {
		return subscriptionPeriodType;
	}
	public void setSubscriptionPeriodType(String subscriptionPeriodType) {
		this.subscriptionPeriodType = subscriptionPeriodType;
	}
	public String getSubscriptionPeriodValue() {
		return subscriptionPeriodValue;
	}
	public void setSubscriptionPeriodValue(String subscriptionPeriodValue) {
		this.subscriptionPeriodValue = subscriptionPeriodValue;
	}
	public String getProductSubInfo() {
		return productSubInfo;
	}
	public void setProductSubInfo(String productSubInfo) {
		this.productSubInfo = productSubInfo;
	}
	/**
	 * Like the other Yn accessors, this stores and returns any String. No particular value is
	 * required or normalised.
	 */
	public String getPackageYn() {
		return packageYn;
	}
	public void setPackageYn(String packageYn) {
		this.packageYn = packageYn;
	}
	public String getPreviewYn() {
		return previewYn;
	}
	public void setPreviewYn(String previewYn) {
		this.previewYn = previewYn;
	}
	public String getPremiumBadgeYn() {
		return premiumBadgeYn;
	}
	public void setPremiumBadgeYn(String premiumBadgeYn) {
		this.premiumBadgeYn = premiumBadgeYn;
	}
	public String getProductCategory() {
		return productCategory;
	}
	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}
	public String getProductDiscountPrice() {
		return productDiscountPrice;
	}
	public void setProductDiscountPrice(String productDiscountPrice) {
		this.productDiscountPrice = productDiscountPrice;
	}
	public String getProductRentDiscountPrice() {
		return productRentDiscountPrice;
	}
	public void setProductRentDiscountPrice(String productRentDiscountPrice) {
		this.productRentDiscountPrice = productRentDiscountPrice;
	}
	public String getProductSubscriptionPrice() {
		return productSubscriptionPrice;
	}
	public void setProductSubscriptionPrice(String productSubscriptionPrice) {
		this.productSubscriptionPrice = productSubscriptionPrice;
	}
	public String getProductSubscriptionDiscountPrice() {
		return productSubscriptionDiscountPrice;
	}
	/**
	 * The setter's parameter name matches the field, unlike the constructor's
	 * productSubscriptionDiscreatePrice, so this is the direct way to replace only that price.
	 */
	public void setProductSubscriptionDiscountPrice(
			String productSubscriptionDiscountPrice) {
		this.productSubscriptionDiscountPrice = productSubscriptionDiscountPrice;
	}
	public String getAgeRating() {
		return ageRating;
	}
	public void setAgeRating(String ageRating) {
		this.ageRating = ageRating;
	}
	/**
	 * The lowercase i in this name gives the JavaBeans property name ratingimageUrl, not
	 * ratingImageUrl.
	 */
	public String getRatingimageUrl() {
		return ratingimageUrl;
	}
	public void setRatingimageUrl(String ratingimageUrl) {
		this.ratingimageUrl = ratingimageUrl;
	}
	public String getComingSoonContentYn() {
		return comingSoonContentYn;
	}
	public void setComingSoonContentYn(String comingSoonContentYn) {
		this.comingSoonContentYn = comingSoonContentYn;
	}
	public String getExpectedDate() {
		return expectedDate;
	}
	public void setExpectedDate(String expectedDate) {
		this.expectedDate = expectedDate;
	}
	public String getNewTagYn() {
		return newTagYn;
	}
	public void setNewTagYn(String newTagYn) {
		this.newTagYn = newTagYn;
	}
	public String getVideoQuality() {
		return videoQuality;
	}
	public void setVideoQuality(String videoQuality) {
		this.videoQuality = videoQuality;
	}
	public String getHdmiYn() {
		return hdmiYn;
	}
	public void setHdmiYn(String hdmiYn) {
		this.hdmiYn = hdmiYn;
	}
	public String getHevcYn() {
		return hevcYn;
	}
	public void setHevcYn(String hevcYn) {
		this.hevcYn = hevcYn;
	}
	/**
	 * Returns the update date exactly as stored. Comparing two items by this value compares
	 * strings, which matches date order only if both use the same fixed-width format.
	 */
	public String getWishListUpdDate() {
		return wishListUpdDate;
	}
	public void setWishListUpdDate(String wishListUpdDate) {
		this.wishListUpdDate = wishListUpdDate;
	}
	public String getPromotionInfo() {
		return promotionInfo;
	}
	public void setPromotionInfo(String promotionInfo) {
		this.promotionInfo = promotionInfo;
	}
	/**
	 * The rent price accessors come after the rest. They read and write productRentPrice, the 24th
	 * constructor argument, with no link to productRentDiscountPrice.
	 */
	public String getProductRentPrice() {
		return productRentPrice;
	}
	public void setProductRentPrice(String productRentPrice) {
		this.productRentPrice = productRentPrice;
	}

}
