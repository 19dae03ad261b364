/*
 * Turns a home-screen JSON response into an Android Bundle for the cover page. responseHome reads
 * resultCode and, only when it is 0, parses two sections in order. First the "event" array becomes
 * CoverPageEventInfo objects, each holding a hub item list and an operator list of
 * CoverPageHubItemInfo, stored under "coverEventData". Then the "main" object's "list" becomes
 * CoverPageHubInfo objects with nested CoverPageHubItemInfo lists, stored under "coverMainData". A
 * JSONException inside the event section does not stop the main section, while one in the main
 * section or in the top-level parse ends parsing with whatever the bundle holds so far.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public class HomeParser {
	private static final String LOG_TAG = HomeParser.class.getSimpleName();

	/**
	 * A new Bundle is returned on every call, and it is empty when data is not valid JSON, because
	 * that JSONException is caught at the end. A NumberFormatException thrown while reading
	 * resultCode or an event's own fields has no handler here and leaves the method through the
	 * throws clause.
	 */
	public static Bundle responseHome(String data) throws Exception {

		Bundle bundle = new Bundle();
		Log.v("Profile", LOG_TAG + " HomeParser st");

		ArrayList<CoverPageHubInfo> coverPageHubInfoList = new ArrayList<CoverPageHubInfo>();
		ArrayList<CoverPageEventInfo> coverPageEventInfoList = new ArrayList<CoverPageEventInfo>();

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(data);

			int resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");

			// Only resultCode 0 fills the bundle; any other code falls to default and the bundle
			// is returned without either key.
			switch (resultCode) {
			case 0:

				// 이벤트 타이틀 폰트사이즈 (이벤트에 값이 있을 때만 갱신)
				int themeColorCodeEvent = -999;

				// Any JSONException in this block ends all event parsing. Causes include a missing
				// "event" array or a non-object entry; a missing "list" or "operatorList" array
				// only leaves that event's list empty. Events already
				// built are dropped, because coverEventData is only put after the loop, but the
				// main section below still runs.
				try {
					JSONParserTool.toInteger(jsonObj, "themeColorCode");
					// =============================================Event=============================================//
					// Event Parsing!!
					JSONArray jsonArrayEvent = jsonObj.getJSONArray("event");

					// Events are read in array order, so the order of coverEventData matches the
					// response.
					for (int eventCount = 0; jsonArrayEvent != null
							&& eventCount < jsonArrayEvent.length(); eventCount++) {

						JSONObject eventItem = jsonArrayEvent
								.getJSONObject(eventCount);

						// 이벤트 커버 이미지 URL
						String eventCoverImageUrl = JSONParserTool.toString(
								eventItem, "eventCoverImageUrl");
						// 이벤트 메인 타이틀
						String eventMainTitle = JSONParserTool.toString(
								eventItem, "eventMainTitle");
						// 이벤트 서브 타이틀1
						String eventSubTitle1 = JSONParserTool.toString(
								eventItem, "eventSubTitle1");
						// 이벤트 서브 타이틀2
						String eventSubTitle2 = JSONParserTool.toString(
								eventItem, "eventSubTitle2");
						// 이벤트 템플릿Code
						int tempDlateCode = JSONParserTool.toInteger(eventItem,
								"templateCode");
						// 이벤트 타이틀 컬러코드
						int themeColorCode = JSONParserTool.toInteger(
								eventItem, "themeColorCode");
						// 이벤트 아이디
						String eventId = JSONParserTool.toString(eventItem,
								"eventId");
						// themeColorCodeEvent is declared outside the event loop and only
						// overwritten here, so an event with an empty eventTitleFontSize inherits
						// the value from the last earlier event that had one, and keeps -999 while
						// none has. Example: sizes "18", "", "22" give 18, 18 and 22.
						if(!JSONParserTool.toString(eventItem,
								"eventTitleFontSize").isEmpty())
							// 이벤트 타이틀 폰트사이즈
							themeColorCodeEvent = JSONParserTool.toInteger(eventItem,
									"eventTitleFontSize");
						// Hub Item Listing
						ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = new ArrayList<CoverPageHubItemInfo>();
						JSONArray jsonArray = eventItem.optJSONArray("list");
						for (int hubCount = 0; jsonArray != null
								&& hubCount < jsonArray.length(); hubCount++) {
							// getJSONObject sits outside the NumberFormatException handler, so a
							// list entry that is not an object throws JSONException and discards
							// every event, not just this item.
							JSONObject hubItem = jsonArray
									.getJSONObject(hubCount);
							// A NumberFormatException while reading this item's fields skips only
							// this item; the event keeps its other hub items and is still built.
							try {
								// 커버 허브 타입
								int hubType = JSONParserTool.toInteger(hubItem,
										"hubType");
								// 허브 아이템 ID
								String hubProductId = JSONParserTool.toString(
										hubItem, "hubProductId");
								// 커버 아이템 이미지 URL
								String hubImageUrl = JSONParserTool.toString(
										hubItem, "thumbnailImageUrl");
								// 커버 목록 형태
								int listType = JSONParserTool.toInteger(
										hubItem, "featuredListType");
								// 프로덕트 타이틀
								String productTitle = JSONParserTool.toString(
										hubItem, "productTitle");
								// 프로덕트 서브 타이틀1
								String productSubTitle1 = JSONParserTool.toString(
										hubItem, "productSubTitle1");
								// 프로덕트 서브 타이틀2
								String productSubTitle2 = JSONParserTool.toString(
										hubItem, "productSubTitle2");
								// 커버 아이템 폰트 사이즈 비율
								float fontSizeRatio = JSONParserTool.toFloat(
										hubItem, "hubTextFontSize");
								// 커버 아이템 폰트 색상 스트링
								String fontColor = JSONParserTool.toString(
										hubItem, "hubTextFontColor");
								// 하단 핑거 디스크립션
								String fingerDescription = JSONParserTool
										.toString(hubItem, "additionalInfo");
								// 웹 링크
								String webLink = JSONParserTool.toString(
										hubItem, "webLinkUrl");
								// 프로덕트 Type
								String productType = JSONParserTool.toString(
										hubItem, "productType");
								// 카테고리 Type
								String categoryType = JSONParserTool.toString(
										hubItem, "categoryType");
								// 어플리케이션 아이디.
								String app_id = JSONParserTool.toString(hubItem,
										"appId");
								// 음악 커버 앨범 아이디.
								String album_id = JSONParserTool.toString(
										hubItem, "albumId");
								// 음악 커버 곡 아이디.
								String song_id = JSONParserTool.toString(
										hubItem, "songId");
								// 음악 커버 아티스트 아이디.
								String artist_id = JSONParserTool.toString(
										hubItem, "artistId");
								// -999 marks a missing lectureCode: it stays when the text value
								// is empty, and only a non-empty value is passed to toInteger.
								int lectureCode = -999;
								if(!JSONParserTool.toString(hubItem, "lectureCode").isEmpty()){
									lectureCode = JSONParserTool.toInteger(hubItem, "lectureCode");
								}

								// Event hub items use the full constructor, so they carry font
								// size, font colour, additionalInfo, type fields, ids and
								// lectureCode, unlike operator items.
								CoverPageHubItemInfo coverPageHubItemInfo = new CoverPageHubItemInfo(
										hubType, hubProductId, hubImageUrl,
										listType, productTitle, productSubTitle1,
										productSubTitle2, fontSizeRatio,
										fontColor, fingerDescription, webLink,
										productType, app_id, album_id,
										song_id, artist_id, lectureCode, categoryType);
								coverPageHubItemInfoList
										.add(coverPageHubItemInfo);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								Log.e(LOG_TAG,
										"HubType, FeaturedListType or HubTextFontSizt is abnormal");
							}
						}

						// Operator Listing
						ArrayList<CoverPageHubItemInfo> coverPageEventHubOperatorInfoList = new ArrayList<CoverPageHubItemInfo>();
						// Operators follow the same pattern as the hub list: a missing array gives
						// an empty list, and a bad number skips one operator.
						JSONArray operationJsonArray = eventItem.optJSONArray("operatorList");
						for (int operatorCount = 0; operationJsonArray != null
								&& operatorCount < operationJsonArray.length(); operatorCount++) {
							JSONObject operatorItem = operationJsonArray
									.getJSONObject(operatorCount);
							try {
								// 커버 허브 타입
								int hubType = JSONParserTool.toInteger(operatorItem,
										"hubType");
								// 허브 아이템 ID
								String hubProductId = JSONParserTool.toString(
										operatorItem, "hubProductId");
								// 커버 아이템 이미지 URL
								String hubImageUrl = JSONParserTool.toString(
										operatorItem, "thumbnailImageUrl");
								// 커버 목록 형태
								int listType = JSONParserTool.toInteger(
										operatorItem, "featuredListType");
								// 프로덕트 타이틀
								String productTitle = JSONParserTool.toString(
										operatorItem, "productTitle");
								// 프로덕트 서브 타이틀1
								String productSubTitle1 = JSONParserTool.toString(
										operatorItem, "productSubTitle1");
								// 프로덕트 서브 타이틀2
								String productSubTitle2 = JSONParserTool.toString(
										operatorItem, "productSubTitle2");
								// 웹 링크
								String webLink = JSONParserTool.toString(
										operatorItem, "webLinkUrl");

								//log
								Log.d("operatorList", "start [ ");
								// Each operator's fields are logged under the tag "operatorList"
								// before the object is built, between "start [" and "]" markers.
								Log.d("operatorList", "hubType          : "+hubType);
								Log.d("operatorList", "hubProductId     : "+hubProductId);
								Log.d("operatorList", "hubImageUrl      : "+hubImageUrl);
								Log.d("operatorList", "featuredListType : "+listType);
								Log.d("operatorList", "productTitle     : "+productTitle);
								Log.d("operatorList", "productSubTitleFirst : "+productSubTitle1);
								Log.d("operatorList", "productSubTitleSecond: "+productSubTitle2);
								Log.d("operatorList", "webLinkUrl       : "+webLink);
								Log.d("operatorList", "] ");

								// Operator items use the eight-argument constructor, so font size,
								// font colour, additionalInfo, product and category type, the app,
								// album, song and artist ids and lectureCode are never read for
								// them.
								CoverPageHubItemInfo coverPageHubOperatorItemInfo = new CoverPageHubItemInfo(
										hubType, hubProductId, hubImageUrl,
										listType, productTitle,
										productSubTitle1, productSubTitle2, webLink);
								coverPageEventHubOperatorInfoList
								.add(coverPageHubOperatorItemInfo);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								Log.e(LOG_TAG,
										"HubType, FeaturedListType or HubTextFontSizt is abnormal");
							}
						}

						// The event is built only after both of its lists are complete, and takes
						// the carried-over font size value as its last argument.
						CoverPageEventInfo coverPageEventInfo = new CoverPageEventInfo(
								eventCoverImageUrl, eventMainTitle,
								eventSubTitle1, eventSubTitle2, tempDlateCode,
								themeColorCode, coverPageHubItemInfoList, coverPageEventHubOperatorInfoList, eventId, themeColorCodeEvent);
						coverPageEventInfoList.add(coverPageEventInfo);

					}
					// The list is put only after the whole loop and only when it holds at least
					// one event, so consumers find no "coverEventData" key both for an empty event
					// array and after a JSONException.
					if (coverPageEventInfoList.size() > 0) {
						bundle.putParcelableArrayList("coverEventData",
								coverPageEventInfoList);
					}
				} catch (JSONException e) {
					// The exception is swallowed here so that the main section below still runs.
					e.printStackTrace();
				}

				// =============================================Main============================================
				// 커버 데이터 파싱!!
				JSONObject mainObj = JSONParserTool.toObject(jsonObj, "main");
				// When toObject gives null for "main", no hubs are parsed, but "coverMainData" is
				// still put below as an empty list.
				if (mainObj != null) {
					// getJSONArray throws when "main" has no "list" array; that JSONException
					// reaches the outer handler, which skips the "coverMainData" put and returns
					// only the event data.
					JSONArray jsonArray = mainObj.getJSONArray("list");
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);

						// A NumberFormatException from this hub's own fields skips the whole hub
						// with its items; errors in single items are handled by the inner handler.
						try {
							int templateCode = JSONParserTool.toInteger(obj,
									"templateCode");
							int themeColorCode = JSONParserTool.toInteger(obj,
									"themeColorCode");
							String hubCoverImageUrl = JSONParserTool.toString(
									obj, "hubCoverImageUrl");
							int featuredListType = JSONParserTool.toInteger(
									obj, "featuredListType");
							float hubTextFontSize = JSONParserTool.toFloat(obj,
									"hubTextFontSize");
							String hubTextFontColor = JSONParserTool.toString(
									obj, "hubTextFontColor");
							int hubType = JSONParserTool.toInteger(obj,
									"hubType");
							String hubProductId = JSONParserTool.toString(obj,
									"hubProductId");
							String productTitle = JSONParserTool.toString(obj,
									"productTitle");
							String productSubTitle1 = JSONParserTool.toString(
									obj, "productSubTitle1");
							String productSubTitle2 = JSONParserTool.toString(
									obj, "productSubTitle2");
							String fingerDescription = JSONParserTool.toString(
									obj, "additionalInfo");
							String webLink = JSONParserTool
									.toString(obj, "webLinkUrl");
							String productType = JSONParserTool.toString(obj,
									"productType");

							String categoryType = JSONParserTool.toString(obj,
									"categoryType");

							String app_id = JSONParserTool.toString(obj,
									"appId");
							String album_id = JSONParserTool.toString(obj,
									"albumId");
							String song_id = JSONParserTool.toString(obj,
									"songId");
							String artist_id = JSONParserTool.toString(obj,
									"artistId");

							ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = new ArrayList<>();
							// Unlike the event lists, a hub without a "list" array throws here
							// instead of getting an empty list, and that JSONException ends all
							// main parsing.
							JSONArray jsonArrayInItem = obj.getJSONArray("list");
							for (int hubCount = 0; jsonArrayInItem != null
									&& hubCount < jsonArrayInItem.length(); hubCount++) {
								JSONObject hubItem = jsonArrayInItem
										.getJSONObject(hubCount);
								// A bad number in one nested item skips only that item; the hub is
								// still built with the remaining items.
								try {
									int listType = JSONParserTool.toInteger(
											hubItem, "featuredListType");
									float fontSizeRatio = JSONParserTool
											.toFloat(hubItem, "hubTextFontSize");
									String fontColor = JSONParserTool
											.toString(hubItem,
													"hubTextFontColor");
									String hubProductIdInCoverItem = JSONParserTool
											.toString(hubItem, "hubProductId");
									String hubImageUrl = JSONParserTool
											.toString(hubItem,
													"thumbnailImageUrl");
									String productTitleInCoverItem = JSONParserTool
											.toString(hubItem, "productTitle");
									String productSubTitle1InCoverItem = JSONParserTool
											.toString(hubItem,
													"productSubTitle1");
									String productSubTitle2InCoverItem = JSONParserTool
											.toString(hubItem,
													"productSubTitle2");
									String fingerDescriptionInCoverItem = JSONParserTool
											.toString(hubItem,
													"additionalInfo");
									String webLinkInCoverItem = JSONParserTool
											.toString(hubItem, "webLinkUrl");
									String productTypeInCoverItem = JSONParserTool
											.toString(hubItem, "productType");
									String categoryTypeInCoverItem = JSONParserTool
											.toString(hubItem, "categoryType");
									String app_idInCoverItem = JSONParserTool
											.toString(hubItem, "appId");
									String album_idInCoverItem = JSONParserTool
											.toString(hubItem, "albumId");
									String song_idInCoverItem = JSONParserTool
											.toString(hubItem, "songId");
									String artist_idInCoverItem = JSONParserTool
											.toString(hubItem, "artistId");


									int lectureCode = -999;
									if(!JSONParserTool.toString(hubItem, "lectureCode").isEmpty()){
										lectureCode = JSONParserTool.toInteger(hubItem, "lectureCode");
									}

									// Nested items take the enclosing hub's hubType, because the
									// item's own "hubType" field is never read in this loop.
									CoverPageHubItemInfo coverPageHubItemInfo = new CoverPageHubItemInfo(
											hubType, hubProductIdInCoverItem,
											hubImageUrl, listType,
											productTitleInCoverItem,
											productSubTitle1InCoverItem,
											productSubTitle2InCoverItem,
											fontSizeRatio, fontColor,
											fingerDescriptionInCoverItem,
											webLinkInCoverItem,
											productTypeInCoverItem,
											app_idInCoverItem,
											album_idInCoverItem,
											song_idInCoverItem,
											artist_idInCoverItem,
											lectureCode,
											categoryTypeInCoverItem);
									coverPageHubItemInfoList
											.add(coverPageHubItemInfo);


								} catch (NumberFormatException e) {
									e.printStackTrace();
									Log.e(LOG_TAG,
											"HubType, FeaturedListType or HubTextFontSizt is abnormal");
								}
							}
							// The hub is added only after its item list is complete; templateCode
							// and themeColorCode come from the hub object itself, not from its
							// items.
							CoverPageHubInfo coverPageHubInfo = new CoverPageHubInfo(
									hubType, hubProductId, hubCoverImageUrl,
									featuredListType, productTitle,
									productSubTitle1, productSubTitle2,
									hubTextFontSize, hubTextFontColor,
									fingerDescription, webLink, productType, app_id, album_id, song_id, artist_id,
									templateCode, themeColorCode,
									coverPageHubItemInfoList, categoryType);
							coverPageHubInfoList.add(coverPageHubInfo);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Log.e(LOG_TAG,
									"HubType, FeaturedListType or HubTextFontSizt is abnormal");
						}
					}
				}
				// Put even when the list is empty, so with resultCode 0 and no JSONException in
				// the main section this key is always present.
				bundle.putParcelableArrayList("coverMainData",
						coverPageHubInfoList);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// Invalid data or a JSONException from the main section ends up here; the bundle is
			// returned with whatever keys were put before the failure.
			e.printStackTrace();
		}

		Log.v("Profile", LOG_TAG + " HomeParser end");
		return bundle;
	}
}
