package com.sec.everglades.datastructure;

/**
 * Per-hub targets for a widget jump. Every field starts null, and the setters store values
 * unchecked, so null means the value was not given.
 */
public class UnifiedWidgetJumpInfo {
	
	// 음악 - 시작할 곡의 제품 ID (음악 재생시 시작할 곡을 알려준다.)
	private String music_SongId = null;
	
	// 비디오 - 제품 ID (영상 시청시 AttributeTitle에 맞는 대여 상품 및, 대여 정보를 알려준다.)
	// 대여상품일 경우 컨텐츠 상세를 불러오기때문에 attributeId(orderseq)가 필요하다.
	private String video_productId = null;
	/**
	 * Set alongside video_productId; the plain getter and setter pair does nothing to keep them in
	 * step.
	 */
	private String video_attributeType = null;
	
	// 교보 - 구매위치 : story,author,detail , 디테일장르 : cover,info,review (책 상세화면에서 시작되어야 한다.)
	private String book_Locataion = null;
	/**
	 * Pairs with book_Locataion to choose where the book detail screen opens.
	 */
	private String book_DetailGenre = null;
	
	// 게임 - 게임의 패키지명 (게임 시작시 필요하다.)
	private String game_PackageName = null;
	
	// 교육 - 주문 ID (플레이어로 직접 진입 필요)
	private String learning_OrderId = null;

	// 교육 - 제품 ID (구매 필요시 사용)
	private String learning_ProductId = null;
	
	/**
	 * @return the music_SongId
	 */
	public String getMusic_SongId() {
		return music_SongId;
	}

	/**
	 * @param music_SongId the music_SongId to set
	 */
	public void setMusic_SongId(String music_SongId) {
		this.music_SongId = music_SongId;
	}

	/**
	 * @return the video_productId
	 */
	public String getVideo_productId() {
		return video_productId;
	}

	/**
	 * @param video_productId the video_productId to set
	 */
	public void setVideo_productId(String video_productId) {
		this.video_productId = video_productId;
	}

	/**
	 * @return the video_attributeType
	 */
	public String getVideo_attributeType() {
		return video_attributeType;
	}

	/**
	 * @param video_attributeType the video_attributeType to set
	 */
	public void setVideo_attributeType(String video_attributeType) {
		this.video_attributeType = video_attributeType;
	}

	/**
	 * @return the book_Locataion
	 */
	public String getBook_Locataion() {
		return book_Locataion;
	}

	/**
	 * @param book_Locataion the book_Locataion to set
	 */
	public void setBook_Locataion(String book_Locataion) {
		this.book_Locataion = book_Locataion;
	}

	/**
	 * @return the book_DetailGenre
	 */
	public String getBook_DetailGenre() {
		return book_DetailGenre;
	}

	/**
	 * @param book_DetailGenre the book_DetailGenre to set
	 */
	public void setBook_DetailGenre(String book_DetailGenre) {
		this.book_DetailGenre = book_DetailGenre;
	}

	/**
	 * @return the game_PackageName
	 */
	public String getGame_PackageName() {
		return game_PackageName;
	}

	/**
	 * @param game_PackageName the game_PackageName to set
	 */
	public void setGame_PackageName(String game_PackageName) {
		this.game_PackageName = game_PackageName;
	}

	/**
	 * @return the learning_OrderId
	 */
	public String getLearning_OrderId() {
		return learning_OrderId;
	}

	/**
	 * @param learning_OrderId the learning_OrderId to set
	 */
	public void setLearning_OrderId(String learning_OrderId) {
		this.learning_OrderId = learning_OrderId;
	}

	/**
	 * @return the learning_ProductId
	 */
	public String getLearning_ProductId() {
		return learning_ProductId;
	}

	/**
	 * @param learning_ProductId the learning_ProductId to set
	 */
	public void setLearning_ProductId(String learning_ProductId) {
		this.learning_ProductId = learning_ProductId;
	}
}
