package com.sec.everglades.datastructure;

/**
 * Plain holder for one purchased item; only the constructor and setters change it, and nothing is
 * checked or converted on the way in.
 */
public class PurchaseListItem {

	private String hubProductId;
	private String productId;
	private String appId;
	private String publisher;
	private String appVersion;
	private String albumId;
	private String songId;
	private int hubType;
	private String productTitle;
	private String thumnailImageUrl;
	private String productCurrency;
	/**
	 * Prices stay as the strings given; no numeric parsing happens here.
	 */
	private String productPrice;
	private String discountedPrice;
	private int rentProductDay;
	private int rentProductHour;
	private int bookCount;
	private String newspaperStartDate;
	private String newspaperEndDate;
	private String videoPlayDate;// Recently purchase Date
	/**
	 * Despite the name this can hold more than a date, so do not parse it as one.
	 */
	private String purchaseDate;// Recently purchase Date + append remain
								// purchase count
	private int purchaseType;
	private String eventYn; // Event Yes:Y No:N
	private String bundleYn;
	private String seriesYn;
	private String seriesId;
	private String seriesTitle;
	private String productCode;
	private String qualityCode;
	private String lectureCode;
	private String streamingCode;
	private String supplementTitle;
	private String seasonNo;
	private String episodeNo;
	private String productType;
	private String orderId;
	private String orderHId;
	/**
	 * A long, unlike the other identifiers, which are strings.
	 */
	private long orderSeq;
	private String validStartDate;
	private String validEndDate;
	/**
	 * Not a constructor argument, so every new item starts at 0 (new) until setContentStatus is
	 * called.
	 */
	private int contentStatus = 0;//0 : new, 1 : downloading, 2 : downloaded, 3 : error
	private String subscriptionLastOrderId;
	
	
	/**
	 * @param hubProductId
	 * @param productId
	 * @param hubType
	 * @param productPrice
	 * @param productType
	 * @param purchaseDate
	 * @param thumnailImageUrl
	 * @param productTitle
	 * @param qualityCode
	 * @param discountedPrice
	 * @param newspaperStartDate
	 * @param newspaperEndDate
	 * @param eventYn
	 * @param bundleYn
	 * @param seriesYn
	 * @param seriesId
	 * @param seriesTitle
	 * @param productCode
	 * @param lectureCode
	 * @param streamingCode
	 * @param supplementTitle
	 * @param seasonNo
	 * @param episodeNo
	 * @param productCurrency
	 * @param rentProductDay
	 * @param rentProductHour
	 * @param bookCount
	 * @param appVersion
	 * @param albumId
	 * @param songId
	 * @param videoPlayDate
	 * @param orderId
	 * @param purchaseType
	 * @param orderHId
	 * @param orderSeq
	 * @param appId
	 * @param publisher
	 * @param validStartDate
	 * @param validEndDate
	 * @param subscriptionLastOrderId
	 */
	public PurchaseListItem(String hubProductId, String productId, String appId, String publisher,
			String appVersion, String albumId, String songId, int hubType, String productTitle,
			String thumnailImageUrl, String productCurrency, String productPrice,
			String discountedPrice, int rentProductDay, int rentProductHour, int bookCount,
			String newspaperStartDate, String newspaperEndDate, String videoPlayDate,
			String purchaseDate, int purchaseType, String eventYn, String bundleYn,
			String seriesYn, String seriesId, String seriesTitle, String productCode,
			String qualityCode, String lectureCode, String streamingCode, String supplementTitle,
			String seasonNo, String episodeNo, String productType, String orderId, String orderHId,
			long orderSeq, String validStartDate, String validEndDate, String subscriptionLastOrderId) {
		// Every value is stored as passed, nulls included; nothing is defaulted.
		this.hubProductId = hubProductId;
		this.productId = productId;
		this.appId = appId;
		this.publisher = publisher;
		this.appVersion = appVersion;
		this.albumId = albumId;
		this.songId = songId;
		this.hubType = hubType;
		this.productTitle = productTitle;
		this.thumnailImageUrl = thumnailImageUrl;
		this.productCurrency = productCurrency;
		this.productPrice = productPrice;
		this.discountedPrice = discountedPrice;
		this.rentProductDay = rentProductDay;
		this.rentProductHour = rentProductHour;
		this.bookCount = bookCount;
		this.newspaperStartDate = newspaperStartDate;
		this.newspaperEndDate = newspaperEndDate;
		this.videoPlayDate = videoPlayDate;
		this.purchaseDate = purchaseDate;
		this.purchaseType = purchaseType;
		this.eventYn = eventYn;
		this.bundleYn = bundleYn;
		this.seriesYn = seriesYn;
		this.seriesId = seriesId;
		this.seriesTitle = seriesTitle;
		this.productCode = productCode;
		this.qualityCode = qualityCode;
		this.lectureCode = lectureCode;
		this.streamingCode = streamingCode;
		this.supplementTitle = supplementTitle;
		this.seasonNo = seasonNo;
		this.episodeNo = episodeNo;
		this.productType = productType;
		this.orderId = orderId;
		this.orderHId = orderHId;
		this.orderSeq = orderSeq;
		this.validStartDate = validStartDate;
		this.validEndDate = validEndDate;
		this.subscriptionLastOrderId = subscriptionLastOrderId;
	}

	
	
	
	/**
	 * @return the validStartDate
	 */
	public String getValidStartDate() {
		return this.validStartDate;
	}


	/**
	 * @return the validEndDate
	 */
	public String getValidEndDate() {
		return this.validEndDate;
	}


	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}


	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}


	/**
	 * @return the publisher
	 */
	public String getPublisher() {
		return publisher;
	}


	/**
	 * @param publisher
	 *            the publisher to set
	 */
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}


	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}


	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}


	/**
	 * @return the albumId
	 */
	public String getAlbumId() {
		return albumId;
	}


	/**
	 * @param albumId
	 *            the albumId to set
	 */
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}


	/**
	 * @return the songId
	 */
	public String getSongId() {
		return songId;
	}


	/**
	 * @param songId
	 *            the songId to set
	 */
	public void setSongId(String songId) {
		this.songId = songId;
	}


	/**
	 * @return the productCurrency
	 */
	public String getProductCurrency() {
		return productCurrency;
	}


	/**
	 * @param productCurrency
	 *            the productCurrency to set
	 */
	public void setProductCurrency(String productCurrency) {
		this.productCurrency = productCurrency;
	}


	/**
	 * @return the rentProductDay
	 */
	public int getRentProductDay() {
		return rentProductDay;
	}


	/**
	 * @param rentProductDay
	 *            the rentProductDay to set
	 */
	public void setRentProductDay(int rentProductDay) {
		this.rentProductDay = rentProductDay;
	}


	/**
	 * @return the rentProductHour
	 */
	public int getRentProductHour() {
		return rentProductHour;
	}


	/**
	 * @param rentProductHour
	 *            the rentProductHour to set
	 */
	public void setRentProductHour(int rentProductHour) {
		this.rentProductHour = rentProductHour;
	}


	/**
	 * @return the bookCount
	 */
	public int getBookCount() {
		return bookCount;
	}


	/**
	 * @param bookCount
	 *            the bookCount to set
	 */
	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}


	/**
	 * @return the videoPlayDate
	 */
	public String getVideoPlayDate() {
		return videoPlayDate;
	}


	/**
	 * @param videoPlayDate
	 *            the videoPlayDate to set
	 */
	public void setVideoPlayDate(String videoPlayDate) {
		this.videoPlayDate = videoPlayDate;
	}


	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}


	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	/**
	 * @return the orderHId
	 */
	public String getOrderHId() {
		return orderHId;
	}


	/**
	 * @param orderHId
	 *            the orderHId to set
	 */
	public void setOrderHId(String orderHId) {
		this.orderHId = orderHId;
	}


	/**
	 * @return the orderSeq
	 */
	public long getOrderSeq() {
		return orderSeq;
	}


	/**
	 * @param orderSeq
	 *            the orderSeq to set
	 */
	public void setOrderSeq(long orderSeq) {
		this.orderSeq = orderSeq;
	}


	/**
	 * @return the purchaseType
	 */
	public int getPurchaseType() {
		return purchaseType;
	}


	/**
	 * @param purchaseType
	 *            the purchaseType to set
	 */
	public void setPurchaseType(int purchaseType) {
		this.purchaseType = purchaseType;
	}


	public String getHubProductId() {
		return hubProductId;
	}

	public void setHubProductId(String hubProductId) {
		this.hubProductId = hubProductId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getHubType() {
		return hubType;
	}

	/**
	 * The parameter is spelled hubtype; it is assigned to hubType.
	 */
	public void setHubType(int hubtype) {
		this.hubType = hubtype;
	}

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

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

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

	public String getQualityCode() {
		return qualityCode;
	}

	public void setQualityCode(String qualityCode) {
		this.qualityCode = qualityCode;
	}

	public String getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(String discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public String getNewspaperStartDate() {
		return newspaperStartDate;
	}

	public void setNewspaperStartDate(String newspaperStartDate) {
		this.newspaperStartDate = newspaperStartDate;
	}

	public String getNewspaperEndDate() {
		return newspaperEndDate;
	}

	public void setNewspaperEndDate(String newspaperEndDate) {
		this.newspaperEndDate = newspaperEndDate;
	}

	public String getEventYn() {
		return eventYn;
	}

	public void setEventYn(String eventYn) {
		this.eventYn = eventYn;
	}

	public String getBundleYn() {
		return bundleYn;
	}

	public void setBundleYn(String bundleYn) {
		this.bundleYn = bundleYn;
	}

	public String getSeriesYn() {
		return seriesYn;
	}

	public void setSeriesYn(String seriesYn) {
		this.seriesYn = seriesYn;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesTitle() {
		return seriesTitle;
	}

	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getLectureCode() {
		return lectureCode;
	}

	public void setLectureCode(String lectureCode) {
		this.lectureCode = lectureCode;
	}

	public String getStreamingCode() {
		return streamingCode;
	}

	public void setStreamingCode(String streamingCode) {
		this.streamingCode = streamingCode;
	}

	public String getSupplementTitle() {
		return supplementTitle;
	}

	public void setSupplementTitle(String supplementTitle) {
		this.supplementTitle = supplementTitle;
	}

	public String getSeasonNo() {
		return seasonNo;
	}

	public void setSeasonNo(String seasonNo) {
		this.seasonNo = seasonNo;
	}

	public String getEpisodeNo() {
		return episodeNo;
	}

	public void setEpisodeNo(String episodeNo) {
		this.episodeNo = episodeNo;
	}

	public int getContentStatus() {
		return contentStatus;
	}

	public void setContentStatus(int contentStatus) {
		this.contentStatus = contentStatus;
	}


	/**
	 * @return the subscriptionLastOrderId
	 */
	public String getSubscriptionLastOrderId() {
		return subscriptionLastOrderId;
	}


	/**
	 * @param subscriptionLastOrderId the subscriptionLastOrderId to set
	 */
	public void setSubscriptionLastOrderId(String subscriptionLastOrderId) {
		this.subscriptionLastOrderId = subscriptionLastOrderId;
	}

}
