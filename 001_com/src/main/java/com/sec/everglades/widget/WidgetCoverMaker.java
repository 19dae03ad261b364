/*
 * Builds the RemoteViews tree for one home-screen widget cover from a WidgetCoverInfo. getCover
 * picks a light or dark cover layout from the theme, fills in the background, title and search
 * icon, attaches click handlers, and adds up to five product tiles. It then adds either the hub
 * icon row plus the apps button (type 11) or the library button. The icon row and the product
 * tiles are built as separate RemoteViews and attached with addView. Every click target goes
 * through setActivity or setBroadcast, which take request codes from one static counter shared by
 * all instances.
 */
package com.sec.everglades.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RemoteViews;

import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.widget.common.data.WidgetCoverInfo;
import com.sec.everglades.widget.common.data.WidgetProductInfo;
import com.sec.everglades.widget.common.utils.BitmapCache;
import com.sec.everglades.widget.common.utils.WidgetIntentMaker;
import com.sec.everglades.widget.utils.WidgetBitmapMaker;
import com.sec.everglades.widget.utils.WidgetUtils;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class WidgetCoverMaker {

	/**
	 * Log tag; getName gives the fully qualified class name, not the simple name.
	 */
	private static final String TAG = WidgetCoverMaker.class.getName();

	/**
	 * View ids in the cover layouts that the setters below fill, show or hide. Both the light and
	 * the dark cover layout must define them.
	 */
	public static final int SECTION_CATEGORY = R.id.widget_section_category;

	public static final int SECTION_EVENT_TITLE = R.id.main_widget_section_event_title;
	public static final int SECTION_HUB_TITLE = R.id.main_widget_section_hub_title;
	public static final int SECTION_LIBRARY_BUTTON = R.id.main_widget_library_button;
	public static final int SECTION_COVER = R.id.main_widget_cover;
	public static final int SECTION_PRODUCT_CONTAINER = R.id.widget_section_product_container;

	public static final int IMAGE_BACKGROUND = R.id.main_widget_cover_image;
	public static final int IMAGE_LIBRARY_TITLE = R.id.main_widget_library_title;
	public static final int IMAGE_LAST_LINE = R.id.main_widget_last_line;
	public static final int IMAGE_APPS_ICON = R.id.main_widget_apps_icon;
	public static final int IMAGE_HUB_TITLE = R.id.main_widget_hub_title;
	public static final int IMAGE_EVENT_TITLE = R.id.main_widget_event_title;
	public static final int IMAGE_SEARCH_ICON = R.id.main_widget_search_icon;
	public static final int IMAGE_PRODUCT_THUMBNAIL = R.id.main_widget_item_thumbnail;

	public static final int LAYOUT_BLACK = R.layout.main_widget_remote_cover;
	public static final int LAYOUT_WHITE = R.layout.main_widget_remote_cover_light;

	/**
	 * Icon-row layouts for 3, 4 or any other number of hubs, each with a light ("WHITE") and a
	 * dark variant; getIconLayout chooses among them.
	 */
	public static final int LAYOUT_CATEGORY_WHITE = R.layout.main_widget_remote_category_5_light;
	public static final int LAYOUT_CATEGORY = R.layout.main_widget_remote_category_5;
	public static final int LAYOUT_CATEGORY_3 = R.layout.main_widget_remote_category_3;
	public static final int LAYOUT_CATEGORY_3_WHITE = R.layout.main_widget_remote_category_3_light;
	public static final int LAYOUT_CATEGORY_4 = R.layout.main_widget_remote_category_4;
	public static final int LAYOUT_CATEGORY_4_WHITE = R.layout.main_widget_remote_category_4_light;

	/**
	 * Single product-tile layouts grouped by the product's hub type, chosen in getThumbnailLayout.
	 */
	public static final int LAYOUT_THUMBNAIL_MUSIC_GAMES = R.layout.main_widget_remote_thumbnail_music_games;
	public static final int LAYOUT_THUMBNAIL_VIDEO_BOOKS = R.layout.main_widget_remote_thumbnail_video_books;
	public static final int LAYOUT_THUMBNAIL_LEARNING = R.layout.main_widget_remote_thumbnail_learning;
	public static final int LAYOUT_THUMBNAIL_MUSIC_GAMES_WHITE = R.layout.main_widget_remote_thumbnail_music_games_light;
	public static final int LAYOUT_THUMBNAIL_VIDEO_BOOKS_WHITE = R.layout.main_widget_remote_thumbnail_video_books_light;
	public static final int LAYOUT_THUMBNAIL_LEARNING_WHITE = R.layout.main_widget_remote_thumbnail_learning_light;

	/**
	 * Static source of PendingIntent request codes, shared by every instance and every widget.
	 * Each attached PendingIntent gets a fresh value, so two click targets never reuse one code
	 * even when their intents compare equal.
	 */
	public static AtomicInteger atomicInt = new AtomicInteger();

	/**
	 * Per-widget state set once in the constructor and read by every builder method; appWidgetId
	 * is used only in the rotation intent built by setCue.
	 */
	public Context context;
	public BitmapCache bitmapCache;
	public String packageName;
	public int appWidgetId;

	public WidgetCoverMaker(Context context, int appWidgetId, BitmapCache bitmapCache) {
		this.context = context;
		this.appWidgetId = appWidgetId;
		this.bitmapCache = bitmapCache;

		// Cached because every RemoteViews built here, nested ones included, needs the package
		// name.
		packageName = context.getPackageName();
	}

	/**
	 * Returns a new RemoteViews each time; nothing built here is cached between calls. For type 11
	 * the result holds the category icon row and the apps button; for any other type the category
	 * section is hidden and the library button is used instead.
	 */
	public RemoteViews getCover(WidgetCoverInfo coverInfo) {

		Log.en(TAG, "Create cover for " + coverInfo.getType());

		// Theme 1 selects the light cover; any other value, 0 included, selects the dark one.
		int layout = coverInfo.getTheme() == 1 ? LAYOUT_WHITE : LAYOUT_BLACK;

		int orientation = context.getResources().getConfiguration().orientation;
		Log.en(TAG, "Widget orientation (1:portrait, 2:landscape) : " + orientation);

		RemoteViews remoteViews = new RemoteViews(packageName, layout);

		// The three steps touch different views, so their order does not matter. Each one may hide
		// its own target views when a bitmap or intent is missing.
		setCoverInfo(remoteViews, coverInfo);
		setCoverIntent(remoteViews, coverInfo);
		setProduct(remoteViews, coverInfo);

		if (coverInfo.getType() == 11) {
			setCoverIcons(remoteViews, coverInfo);
			setAppsButton(remoteViews, coverInfo);
		} else {
			remoteViews.setViewVisibility(SECTION_CATEGORY, View.GONE);
			setLibraryButton(remoteViews, coverInfo);
		}

		return remoteViews;
	}

	/**
	 * Sets the background and the hub logo. Type 11 places the logo in the event-title section and
	 * the other types use the hub-title section, and the matching section is made visible with the
	 * hub name as its spoken description. A null bitmap hides its image view through setImage.
	 */
	private void setCoverInfo(RemoteViews remoteViews, WidgetCoverInfo coverInfo) {
		Bitmap backgroundImg = WidgetBitmapMaker.getBackground(context, bitmapCache, coverInfo);
		Bitmap hubLogoImg = WidgetBitmapMaker.getTitle(context, coverInfo);
		String hubDescription = WidgetUtils.getHubName(context, coverInfo.getType());

		setImage(remoteViews, IMAGE_BACKGROUND, backgroundImg);

		if (coverInfo.getType() == 11) {
			setImage(remoteViews, IMAGE_EVENT_TITLE, hubLogoImg);
			remoteViews.setViewVisibility(SECTION_EVENT_TITLE, View.VISIBLE);
			remoteViews.setContentDescription(SECTION_EVENT_TITLE, hubDescription);
		} else {
			setImage(remoteViews, IMAGE_HUB_TITLE, hubLogoImg);
			remoteViews.setViewVisibility(SECTION_HUB_TITLE, View.VISIBLE);
			remoteViews.setContentDescription(SECTION_HUB_TITLE, hubDescription);
		}

		String searchDesc = WidgetUtils.getButtonDescription(context,
				context.getString(R.string.main_search_button));
		remoteViews.setContentDescription(IMAGE_SEARCH_ICON, searchDesc);
	}

	/**
	 * Title clicks open the type's store screen. For type 1 the intent is pinned to the first
	 * music package that is enabled. If neither is enabled, the intent is dropped and the title
	 * gets no click handler.
	 */
	private void setCoverIntent(RemoteViews remoteViews, WidgetCoverInfo coverInfo) {
		Intent titleIntent = WidgetIntentMaker.getInstance().getMoveToStoreIntent(coverInfo.getType());
		if (titleIntent != null && coverInfo.getType() == 1) {
			if (Utils.isMusicPlusPackageEnable(context, "com.sec.android.app.music")) {
				titleIntent.setPackage("com.sec.android.app.music");
			} else if (Utils.isPackageEnable(context, "com.samsung.music")) {
				titleIntent.setPackage("com.samsung.music");
			} else {
				titleIntent = null;
			}
		}

		if (coverInfo.getType() == 11) {
			setActivity(remoteViews, SECTION_EVENT_TITLE, titleIntent);
		} else {
			setActivity(remoteViews, SECTION_HUB_TITLE, titleIntent);
		}

		Intent searchIntent = WidgetIntentMaker.getInstance().getSearchIntent();
		setActivity(remoteViews, IMAGE_SEARCH_ICON, searchIntent);

		// An intent with no action or component still yields its own broadcast PendingIntent,
		// because setBroadcast gives it a new request code.
		Intent coverIntent = new Intent();
		setBroadcast(remoteViews, SECTION_COVER, coverIntent);
	}

	/**
	 * Fills the icon row from two preference lists. serviceList gives the slot order, and the
	 * final-determined list holds the hubs that get a store link. For example, serviceList
	 * [1,2,3,5] with available [1,3] uses the 4-slot layout. Hubs 1 and 3 in slots 0 and 2 open
	 * their stores, and hubs 2 and 5 in slots 1 and 3 show an install image and send HUB_INSTALL.
	 */
	public void setCoverIcons(RemoteViews remoteViews, WidgetCoverInfo coverInfo) {

		SettingPreferenceManager spm = InitializeManager.createSettingPreferenceManager();
		ArrayList<Integer> availableIcons = spm.getFinalDeterminedServiceList();
		ArrayList<Integer> serviceList = spm.getServiceList();

		// Copying serviceList keeps removeAll from changing the list returned by the preference
		// manager. The result keeps serviceList order.
		ArrayList<Integer> unavailableIcons = new ArrayList<Integer>(serviceList);
		unavailableIcons.removeAll(availableIcons);
		Iterator<Integer> itHub = availableIcons.iterator();
		Iterator<Integer> itNoHub = unavailableIcons.iterator();

		// The number of configured services decides which row layout is inflated, whatever number
		// of them is available.
		int IconSize = serviceList.size();
		RemoteViews remoteViewsIcons = getIconLayout(coverInfo, IconSize);

		// Each map is keyed by hub type. Slot-based ids come from the hub's position i in
		// serviceList, while the description id depends only on the hub type. A hub type listed
		// twice keeps the values of its last position.
		SparseIntArray iconContainer = new SparseIntArray();
		SparseIntArray iconDescriptionMap = new SparseIntArray();
		SparseIntArray iconNameMap = new SparseIntArray();
		SparseIntArray iconMap = new SparseIntArray();
		SparseIntArray iconNewMap = new SparseIntArray();
		for (int i = 0; i < serviceList.size(); i++) {
			int hubType = serviceList.get(i);
			iconContainer.put(hubType, WidgetUtils.getIconContainerMapId(i));
			iconDescriptionMap.put(hubType, WidgetUtils.getDescMapId(hubType));
			iconNameMap.put(hubType, WidgetUtils.getTextMapId(i));
			iconMap.put(hubType, WidgetUtils.getIconMapId(i));
			iconNewMap.put(hubType, WidgetUtils.getNewMapId(i));
		}

		while (itHub.hasNext()) {
			int hubType = itHub.next();
			Intent intent = WidgetIntentMaker.getInstance().getMoveToStoreIntent(hubType);
			// Same package fallback as setCoverIntent. The icon is still shown and labelled when
			// the intent becomes null; it only gets no click handler.
			if (intent != null && hubType == 1) {
				if (Utils.isMusicPlusPackageEnable(context, "com.sec.android.app.music")) {
					intent.setPackage("com.sec.android.app.music");
				} else if (Utils.isPackageEnable(context, "com.samsung.music")) {
					intent.setPackage("com.samsung.music");
				} else {
					intent = null;
				}
			}

			remoteViewsIcons.setViewVisibility(iconContainer.get(hubType), View.VISIBLE);
			remoteViewsIcons.setImageViewResource(iconMap.get(hubType), WidgetUtils.getImageMapId(coverInfo, hubType));
			remoteViewsIcons.setContentDescription(iconContainer.get(hubType),
					WidgetUtils.getStoreDescription(context, iconDescriptionMap.get(hubType)));
			remoteViewsIcons.setTextViewText(iconNameMap.get(hubType), WidgetUtils.getHubName(context, hubType));

			setActivity(remoteViewsIcons, iconContainer.get(hubType), intent);
		}

		while (itNoHub.hasNext()) {
			int hubType = itNoHub.next();
			Intent intent = new Intent();
			intent.setAction("com.sec.everglades.action.widget.HUB_INSTALL");
			intent.putExtra("hubType", hubType);

			// The regular icon is hidden and the "new" view at the same slot shows the install
			// image instead, so each slot shows only one of the two images.
			remoteViewsIcons.setViewVisibility(iconMap.get(hubType), View.GONE);
			remoteViewsIcons.setViewVisibility(iconNewMap.get(hubType), View.VISIBLE);
			remoteViewsIcons.setImageViewResource(iconNewMap.get(hubType),
					WidgetUtils.getInstallImageMapId(coverInfo, hubType));

			remoteViewsIcons.setViewVisibility(iconContainer.get(hubType), View.VISIBLE);
			remoteViewsIcons.setContentDescription(iconContainer.get(hubType),
					WidgetUtils.getStoreDescription(context, iconDescriptionMap.get(hubType)));
			remoteViewsIcons.setTextViewText(iconNameMap.get(hubType), WidgetUtils.getHubName(context, hubType));

			// The install broadcast has only an action and a hubType extra, and gets a distinct
			// request code so that each slot keeps its own hubType.
			setBroadcast(remoteViewsIcons, iconContainer.get(hubType), intent);
		}

		// The nested row is appended to the category section; views added by earlier calls on the
		// same remoteViews are not removed.
		remoteViews.addView(SECTION_CATEGORY, remoteViewsIcons);
	}

	/**
	 * Shows the apps button when the install manager reports hub 31 as installed. Otherwise the
	 * button is hidden and the last-line image is shown in its place.
	 */
	public void setAppsButton(RemoteViews remoteViews, WidgetCoverInfo coverInfo) {

		boolean isAppsHubEnable = InitializeManager.createInstallManager().isInstalledHub(31);

		Bitmap appsTitleImg = WidgetBitmapMaker.getAppsTitle(context, coverInfo);
		if (isAppsHubEnable) {
			setImage(remoteViews, IMAGE_LIBRARY_TITLE, appsTitleImg);
			remoteViews.setContentDescription(SECTION_LIBRARY_BUTTON,
					WidgetUtils.getButtonDescription(context, R.string.main_widget_apps));

			Intent appsIntent = new Intent();
			// The custom-scheme URI is the only target; no component or package is set, so the
			// system resolves which activity opens it.
			Uri data = Uri.parse("samsungapps://MainPage/");
			appsIntent.setData(data);
			appsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			setActivity(remoteViews, SECTION_LIBRARY_BUTTON, appsIntent);
		} else {
			remoteViews.setViewVisibility(SECTION_LIBRARY_BUTTON, View.GONE);
			remoteViews.setViewVisibility(IMAGE_LAST_LINE, View.VISIBLE);
		}
	}

	/**
	 * Used for every type other than 11. The button shows the library-name bitmap, hides the apps
	 * icon, and opens the type's library intent; a null intent leaves it without a click handler.
	 */
	public void setLibraryButton(RemoteViews remoteViews, WidgetCoverInfo coverInfo) {
		String libraryName = WidgetUtils.getLibraryName(context, coverInfo.getType());

		Bitmap libraryNameImg = WidgetBitmapMaker.getLibraryName(context, coverInfo);
		setImage(remoteViews, IMAGE_LIBRARY_TITLE, libraryNameImg);

		remoteViews.setContentDescription(SECTION_LIBRARY_BUTTON,
				WidgetUtils.getButtonDescription(context, libraryName));

		remoteViews.setViewVisibility(IMAGE_APPS_ICON, View.GONE);

		Intent libraryIntent = WidgetIntentMaker.getLibraryIntent(coverInfo.getType());
		setActivity(remoteViews, SECTION_LIBRARY_BUTTON, libraryIntent);
	}

	/**
	 * Shows at most five products. The container layout is product_N for N products; for example,
	 * 3 products use product_3, with tiles in slots 1 to 3 and vertical title bitmaps. An empty
	 * list adds nothing to the product container.
	 */
	public void setProduct(RemoteViews remoteViews, WidgetCoverInfo coverInfo) {
		// Products
		ArrayList<WidgetProductInfo> productList = coverInfo.getProductInfoList();
		int itemSize = productList.size() > 5 ? 5 : productList.size();

		Log.en(TAG, "create " + itemSize + " products");

		ArrayList<Integer> productLayout = new ArrayList<Integer>();
		productLayout.add(R.layout.main_widget_remote_product_1);
		productLayout.add(R.layout.main_widget_remote_product_2);
		productLayout.add(R.layout.main_widget_remote_product_3);
		productLayout.add(R.layout.main_widget_remote_product_4);
		productLayout.add(R.layout.main_widget_remote_product_5);

		ArrayList<Integer> widgetItem = new ArrayList<Integer>();
		widgetItem.add(R.id.main_widget_item_1);
		widgetItem.add(R.id.main_widget_item_2);
		widgetItem.add(R.id.main_widget_item_3);
		widgetItem.add(R.id.main_widget_item_4);
		widgetItem.add(R.id.main_widget_item_5);

		ArrayList<Integer> productThumbnail = new ArrayList<Integer>();
		productThumbnail.add(R.id.widget_section_thumbnail_1);
		productThumbnail.add(R.id.widget_section_thumbnail_2);
		productThumbnail.add(R.id.widget_section_thumbnail_3);
		productThumbnail.add(R.id.widget_section_thumbnail_4);
		productThumbnail.add(R.id.widget_section_thumbnail_5);

		// Only two label ids exist, and they are read only when itemSize is 1 or 2, so index i
		// never goes past 1.
		ArrayList<Integer> productLabel = new ArrayList<Integer>();
		productLabel.add(R.id.main_widget_item_label_1);
		productLabel.add(R.id.main_widget_item_label_2);

		ArrayList<Integer> productTitle = new ArrayList<Integer>();
		productTitle.add(R.id.main_widget_item_title_1);
		productTitle.add(R.id.main_widget_item_title_2);
		productTitle.add(R.id.main_widget_item_title_3);
		productTitle.add(R.id.main_widget_item_title_4);
		productTitle.add(R.id.main_widget_item_title_5);

		if (itemSize > 0) {
			// itemSize is between 1 and 5 here, so index itemSize - 1 always falls inside the five
			// layouts.
			int type = productLayout.get(itemSize - 1);
			RemoteViews remoteViewsProductMain = new RemoteViews(packageName, type);

			for (int i = 0; i < itemSize; i++) {

				WidgetProductInfo productInfo = productList.get(i);

				Log.en(TAG, "create " + productInfo.getTitle());

				int productItemLayout = getThumbnailLayout(coverInfo.getTheme(), productInfo.getHubType());
				RemoteViews remoteViewsProduct = new RemoteViews(packageName, productItemLayout);

				Bitmap productThumbnailImg = WidgetBitmapMaker.getThumbnail(context, bitmapCache, productInfo);
				if (productThumbnailImg != null) {
					remoteViewsProduct.setImageViewBitmap(IMAGE_PRODUCT_THUMBNAIL, productThumbnailImg);
				} else {
					// INVISIBLE rather than GONE, so the tile keeps its size without a thumbnail.
					// setImage uses GONE for a missing title or label.
					remoteViewsProduct.setViewVisibility(IMAGE_PRODUCT_THUMBNAIL, View.INVISIBLE);
				}

				Bitmap productTitleImg = null;
				// One or two products get a label bitmap plus a single or dual title; three or
				// more get only a vertical title.
				if (itemSize == 1) {
					Bitmap productLabelImg = WidgetBitmapMaker.getProductLabelSingle(context, coverInfo.getTheme(),
							productInfo);
					setImage(remoteViewsProductMain, productLabel.get(i), productLabelImg);
					remoteViewsProductMain.setContentDescription(productLabel.get(i), productInfo.getLabel());

					productTitleImg = WidgetBitmapMaker.getProductTitleSingle(context, coverInfo.getTheme(),
							productInfo);
				} else if (itemSize == 2) {
					Bitmap productLabelImg = WidgetBitmapMaker.getProductLabelDual(context, coverInfo.getTheme(),
							productInfo);
					setImage(remoteViewsProductMain, productLabel.get(i), productLabelImg);
					remoteViewsProductMain.setContentDescription(productLabel.get(i), productInfo.getLabel());

					productTitleImg = WidgetBitmapMaker.getProductTitleDual(context, coverInfo.getTheme(), productInfo);
				} else {
					productTitleImg = WidgetBitmapMaker.getProductTitleVertical(context, coverInfo.getTheme(),
							productInfo);
				}

				remoteViewsProductMain.addView(productThumbnail.get(i), remoteViewsProduct);
				setImage(remoteViewsProductMain, productTitle.get(i), productTitleImg);
				remoteViewsProductMain.setContentDescription(productTitle.get(i), productInfo.getTitle());

				// Clicking a product sends the product's own intent as a broadcast; a null intent
				// leaves the item without a click handler.
				Intent intent = productInfo.getIntent(context);
				setBroadcast(remoteViewsProductMain, widgetItem.get(i), intent);
			}

			remoteViews.addView(SECTION_PRODUCT_CONTAINER, remoteViewsProductMain);
		}
	}

	/**
	 * Types 1 and 5 share one tile layout, 2 and 3 share another, and every other type uses the
	 * third. For example, type 5 with theme 2 gives the dark music/games tile, and with theme 1
	 * the light one.
	 */
	private int getThumbnailLayout(int theme, int type) {

		int layoutId;

		// Only theme 2 uses the dark thumbnails; every other theme gets the light ones
		switch (type) {
			case 1:
			case 5:
				layoutId = LAYOUT_THUMBNAIL_MUSIC_GAMES_WHITE;
				if (theme == 2) {
					layoutId = LAYOUT_THUMBNAIL_MUSIC_GAMES;
				}
				break;
			case 2:
			case 3:
				layoutId = LAYOUT_THUMBNAIL_VIDEO_BOOKS_WHITE;
				if (theme == 2) {
					layoutId = LAYOUT_THUMBNAIL_VIDEO_BOOKS;
				}
				break;
			default:
				layoutId = LAYOUT_THUMBNAIL_LEARNING_WHITE;
				if (theme == 2) {
					layoutId = LAYOUT_THUMBNAIL_LEARNING;
				}
				break;
		}

		return layoutId;
	}

	/**
	 * Sizes 3 and 4 have their own layouts; any other size, 5 included, uses the five-slot layout.
	 * All five slots start hidden, and setCoverIcons reveals only the slots it fills.
	 */
	private RemoteViews getIconLayout(WidgetCoverInfo coverInfo, int hubSize) {

		int iconLayout;
		boolean isLightTheme = coverInfo.getTheme() == 1;

		switch (hubSize) {
			case 3:
				iconLayout = isLightTheme ? LAYOUT_CATEGORY_3_WHITE : LAYOUT_CATEGORY_3;
				break;
			case 4:
				iconLayout = isLightTheme ? LAYOUT_CATEGORY_4_WHITE : LAYOUT_CATEGORY_4;
				break;
			default:
				iconLayout = isLightTheme ? LAYOUT_CATEGORY_WHITE : LAYOUT_CATEGORY;
				break;
		}

		RemoteViews icons = new RemoteViews(packageName, iconLayout);
		icons.setViewVisibility(R.id.main_cover_category_first, View.GONE);
		icons.setViewVisibility(R.id.main_cover_category_second, View.GONE);
		icons.setViewVisibility(R.id.main_cover_category_third, View.GONE);
		icons.setViewVisibility(R.id.main_cover_category_fourth, View.GONE);
		icons.setViewVisibility(R.id.main_cover_category_fifth, View.GONE);
		return icons;
	}

	/**
	 * Makes the given view send a ROTATION broadcast to the widget provider carrying this widget's
	 * id and the next position and hub type. buttonDescriptionId is a string resource turned into
	 * the spoken button description.
	 */
	public void setCue(RemoteViews remoteViews, int imageResId, int buttonDescriptionId, int position, int hubType) {

		Log.en(TAG, "setCue, appWidgetId : " + appWidgetId + ", index :" + position + ", hubType :" + hubType);

		remoteViews.setContentDescription(imageResId, WidgetUtils.getButtonDescription(context, buttonDescriptionId));

		Intent intent = new Intent(context, EvergladesWidgetProvider.class);
		intent.setAction("com.sec.everglades.action.widget.ROTATION");
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra("nextposition", position);
		intent.putExtra("nexthubtype", hubType);

		setBroadcast(remoteViews, imageResId, intent);
	}

	/**
	 * A null bitmap hides the view instead of leaving whatever image the layout had; a non-null
	 * one is set directly.
	 */
	private void setImage(RemoteViews remoteViews, int id, Bitmap bitmap) {
		if (bitmap == null) {
			Log.en(TAG, "setImage, Bitmap is null, " + id);
			remoteViews.setViewVisibility(id, View.GONE);
		} else {
			remoteViews.setImageViewBitmap(id, bitmap);
		}
	}

	/**
	 * A null intent is logged and the view keeps no click handler. FLAG_UPDATE_CURRENT replaces
	 * the extras of a matching PendingIntent, but the fresh request code keeps this one from
	 * matching any earlier one made here.
	 */
	private void setActivity(RemoteViews remoteViews, int id, Intent intent) {
		if (intent != null) {
			int requestCode = atomicInt.incrementAndGet();

			Log.en(TAG, "setActivity, requestCode : " + requestCode);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		} else {
			Log.en(TAG, "setActivity, Intent is null, " + id);
		}
	}

	/**
	 * Same as setActivity, but the click sends a broadcast instead of starting an activity. It
	 * draws from the same counter, so activity and broadcast codes never repeat among themselves
	 * either.
	 */
	private void setBroadcast(RemoteViews remoteViews, int id, Intent intent) {
		if (intent != null) {
			int requestCode = atomicInt.incrementAndGet();

			Log.en(TAG, "setBroadcast, requestCode : " + requestCode);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		} else {
			Log.en(TAG, "setBroadcast, Intent is null, " + id);
		}

	}
}
