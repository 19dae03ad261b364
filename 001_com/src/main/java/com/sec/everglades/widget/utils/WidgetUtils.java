/*
 * Maps store category numbers and cover slot positions to localized labels, resource ids and
 * description text for the widget's cover view. Content lookups (hub and library names, store
 * description ids, normal and disabled icons) take a category id from 1 to 5. View-id lookups take
 * a zero-based slot index from 0 to 4, so a caller filling slot i with category c uses both
 * numberings side by side. Each switch-based lookup is stateless and falls back to an empty string
 * or -1 on an unknown key rather than throwing. Every localized string here is fetched through
 * EvergladesApplication.getStringFromServerLocale with the caller's Context.
 */
package com.sec.everglades.widget.utils;

import android.content.Context;

import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.widget.common.data.WidgetCoverInfo;

public class WidgetUtils {

	/**
	 * Zero-based slot positions used by the view-id lookups; they are distinct from the 1-based
	 * category ids taken by the content lookups.
	 */
	private static final int CATOGORY_FIRST = 0;
	private static final int CATOGORY_SECOND = 1;
	private static final int CATOGORY_THIRD = 2;
	private static final int CATOGORY_FOURTH = 3;
	private static final int CATOGORY_FIFTH = 4;
	
	/**
	 * Returns the localized cover title for a category id: 1 music, 2 video, 3 books, 4 courses, 5
	 * games, and 11 the app_name string. Any other id, including 0, returns the empty string it
	 * starts with, never null, so callers can test isEmpty().
	 */
	public static String getHubName(Context context, int categoryId) {
		String hubName = "";	
		switch (categoryId) {
		case 1:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_music, context);
			break;

		case 2:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_video, context);
			break;
		
		case 3:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_books, context);
			break;
		
		case 4:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_courses, context);
			break;
		case 5:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_games, context);
			break;
		// Id 11 is handled only in this method, and its label comes from a different package's R
		// class, so that resource must be on the build path.
		case 11:
			hubName = EvergladesApplication.getStringFromServerLocale(com.belvolio.billingup.client.R.string.app_name, context);
			break;
		
		default:
			break;
		}
		return hubName;
	}
	
	/**
	 * Same 1 to 5 mapping as getHubName but to the library-list labels; id 11 has no case here, so
	 * it yields an empty string.
	 */
	public static String getLibraryName(Context context, int categoryId) {
		String hubName = "";	
		switch (categoryId) {
		case 1:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_librarylist_music, context);
			break;

		case 2:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_librarylist_video, context);
			break;
		
		case 3:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_librarylist_books, context);
			break;
		
		case 4:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_librarylist_courses, context);
			break;
		case 5:
			hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_librarylist_games, context);
			break;
		
		default:
			break;
		}
		return hubName;
	}
	
	/**
	 * Maps a zero-based cover slot to the layout id of that slot's container. Index 0 is the first
	 * slot, so passing category id 5 here gives -1, not the fifth container. Out-of-range indexes
	 * return -1, which callers must treat as no slot.
	 */
	public static int getIconContainerMapId(int index) {
        int id= -1;
        switch(index) {
        case CATOGORY_FIRST :
        	id = R.id.main_cover_category_first;
                break;
        case CATOGORY_SECOND :
        	id = R.id.main_cover_category_second;
                break;
        case CATOGORY_THIRD :
        	id = R.id.main_cover_category_third;
                break;
        case CATOGORY_FOURTH :
        	id = R.id.main_cover_category_fourth;
                break;
        case CATOGORY_FIFTH :
        	id = R.id.main_cover_category_fifth;
                break;
                
        default:
                break;
        }
        return id;
	}
	
	/**
	 * Returns the string resource id, not the text, for a category's store description, such as
	 * the stringId that getStoreDescription(Context, int) expects. Unknown ids give -1, so check
	 * the result before passing it on.
	 */
	public static int getDescMapId(int categoryId) {

		int id = -1;

                switch(categoryId)
                {
                        case 1:
                             id = R.string.main_cover_allstore_music;
                             break;
                             
                        case 2:
                             id = R.string.main_cover_allstore_video;
                             break;
                             
                        case 3:
                             id = R.string.main_cover_allstore_books;
                             break;
                             
                        case 4:
                             id = R.string.main_cover_allstore_courses;
                             break;
                             
                        case 5:
                             id = R.string.main_cover_allstore_games;
                             break;
                        
                        default:
                                break;
                }

                return id;
        }
	
	/**
	 * Picks the normal icon drawable for a category, choosing the _light variant only when the
	 * cover info's theme equals 1. Example: theme 1 with category 3 gives the light book icon,
	 * while theme 0 or 2 with category 3 gives the default book icon. widgetCoverInfo must be
	 * non-null, since getTheme() is called before the switch, even when the category id is unknown
	 * and -1 is returned.
	 */
	public static int getImageMapId(WidgetCoverInfo widgetCoverInfo, int categoryId) {
		boolean isLightTheme = false;
		
		// theme 1 is the light theme
		if (widgetCoverInfo.getTheme() == 1) {
			isLightTheme = true;
		} else {
			isLightTheme = false;
		}
		
        int id = -1;
        switch(categoryId)
        {
                case 1:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_music_normal_light;
                	} else {
                		id = R.drawable.store_menu_music_normal;
                	}
                        break;
                        
                case 2:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_video_normal_light;
                	} else {
                		id = R.drawable.store_menu_video_normal;
                	}
                        break;
                        
                case 3:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_book_normal_light;
                	} else {
                		id = R.drawable.store_menu_book_normal;
                	}
                        break;
                        
                case 4:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_learning_normal_light;
                	} else {
                		id = R.drawable.store_menu_learning_normal;
                	}
                        break;
                        
                case 5:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_game_normal_light;
                	} else {
                		id = R.drawable.store_menu_game_normal;
                	}
                        break;
                
                default:
                        break;
        }
        return id;
	}

        /**
         * Mirrors getImageMapId with the same theme rule and -1 fallback, but returns the disabled
         * icon set. Keep the two switches in step when a category is added, or one of the two
         * states will get -1 for it.
         */
        public static int getInstallImageMapId(WidgetCoverInfo widgetCoverInfo, int categoryId) {
		boolean isLightTheme = false;
		
		// theme 1 is the light theme
		if (widgetCoverInfo.getTheme() == 1) {
			isLightTheme = true;
		} else {
			isLightTheme = false;
		}
		
        int id = -1;
        switch(categoryId)
        {
                case 1:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_music_disable_light;
                	} else {
                		id = R.drawable.store_menu_music_disable;
                	}
                    break;
                        
                case 2:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_video_disable_light;
                	} else {
                		id = R.drawable.store_menu_video_disable;
                	}
                        break;
                        
                case 3:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_book_disable_light;
                	} else {
                		id = R.drawable.store_menu_book_disable;
                	}
                        break;
                        
                case 4:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_learning_disable_light;
                	} else {
                		id = R.drawable.store_menu_learning_disable;
                	}
                        break;
                        
                case 5:
                	if (isLightTheme) {
                		id = R.drawable.store_menu_game_disable_light;
                	} else {
                		id = R.drawable.store_menu_game_disable;
                	}
                    break;
                
                default:
                        break;
        }
        return id;
	}

		/**
		 * Maps slot 0 to 4 to the text view id inside that slot, using the same index scheme and
		 * -1 fallback as getIconContainerMapId.
		 */
		public static int getTextMapId(int index) {
        int id= -1;
        switch(index) {
        case CATOGORY_FIRST :
        	id = R.id.main_cover_category_text_first;
                break;
        case CATOGORY_SECOND :
        	id = R.id.main_cover_category_text_second;
                break;
        case CATOGORY_THIRD :
        	id = R.id.main_cover_category_text_third;
                break;
        case CATOGORY_FOURTH :
        	id = R.id.main_cover_category_text_fourth;
                break;
        case CATOGORY_FIFTH :
        	id = R.id.main_cover_category_text_fifth;
                break;
        default:
                break;
        }
        return id;
	}
		/**
		 * Maps slot 0 to 4 to the icon view id inside that slot; unknown indexes give -1.
		 */
		public static int getIconMapId(int index) {
	        int id= -1;
	        switch(index) {
	        case CATOGORY_FIRST :
	        	id = R.id.main_cover_category_icon_first;
	                break;
	        case CATOGORY_SECOND :
	        	id = R.id.main_cover_category_icon_second;
	                break;
	        case CATOGORY_THIRD :
	        	id = R.id.main_cover_category_icon_third;
	                break;
	        case CATOGORY_FOURTH :
	        	id = R.id.main_cover_category_icon_fourth;
	                break;
	        case CATOGORY_FIFTH :
	        	id = R.id.main_cover_category_icon_fifth;
	                break;
	        default:
	                break;
	        }
	        return id;
		}
		/**
		 * Maps slot 0 to 4 to the view id whose resource name ends in _install. This is a second
		 * icon view per slot, separate from the one getIconMapId returns.
		 */
		public static int getNewMapId(int index) {
	        int id= -1;
	        switch(index) {
	        case CATOGORY_FIRST :
	        	id = R.id.main_cover_category_icon_first_install;
	                break;
	        case CATOGORY_SECOND :
	        	id = R.id.main_cover_category_icon_second_install;
	                break;
	        case CATOGORY_THIRD :
	        	id = R.id.main_cover_category_icon_third_install;
	                break;
	        case CATOGORY_FOURTH :
	        	id = R.id.main_cover_category_icon_fourth_install;
	                break;
	        case CATOGORY_FIFTH :
	        	id = R.id.main_cover_category_icon_fifth_install;
	                break;
	        default:
	                break;
	        }
	        return id;
		}
        /**
         * Returns true only for an exact, case-sensitive match against one of seven fixed package
         * names. A null packageName returns false, because equals is called on each literal rather
         * than on the argument. Subpackages or names with a suffix do not match.
         */
        public static boolean isHubPackage(String packageName) {
        	if ( "com.samsung.music".equals(packageName)
        			|| "com.samsung.everglades.video".equals(packageName)
        			|| "com.samsung.videohub".equals(packageName)
                            || "com.sec.android.app.music".equals(packageName)
        			|| "com.sec.readershub".equals(packageName)
        			|| "com.sec.android.app.gamehub".equals(packageName)
                            || "com.sec.msc.learninghub".equals(packageName)
        			) {
        		return true;
        	}
        	return false;
        }
        
        /**
         * Joins the localized category string, a comma and a space, then the localized go-to-store
         * string. Example: a category string "Music" gives "Music, " followed by the store phrase.
         */
        public static String getStoreDescription(Context context, int stringId){
                String categoryStr = EvergladesApplication.getStringFromServerLocale(stringId, context);
                String goToStore = EvergladesApplication.getStringFromServerLocale(R.string.main_widget_go_to_store, context);
                return new String(categoryStr+", "+goToStore);
        }
        
        /**
         * Variant that takes ready-made text instead of a resource id. A null contentDescription
         * is concatenated as the literal "null", so callers should pass non-null text.
         */
        public static String getStoreDescription(Context context, String contentDescription){
                String goToStore = EvergladesApplication.getStringFromServerLocale(R.string.main_widget_go_to_store, context);
                return new String(contentDescription+", "+goToStore);
        }
        
        /**
         * Same comma-joined format as getStoreDescription, but appends the main_widget_button
         * string instead of the go-to-store string.
         */
        public static String getButtonDescription(Context context, int stringId){
                String categoryStr = EvergladesApplication.getStringFromServerLocale(stringId, context);
                String goToStore = EvergladesApplication.getStringFromServerLocale(R.string.main_widget_button, context);
                return new String(categoryStr+", "+goToStore);
        }
        
        /**
         * String variant of getButtonDescription; null input yields a leading "null" in the same
         * way as the String form of getStoreDescription.
         */
        public static String getButtonDescription(Context context, String contentDescription){
                String goToStore = EvergladesApplication.getStringFromServerLocale(R.string.main_widget_button, context);
                return new String(contentDescription+", "+goToStore);
        }
}
