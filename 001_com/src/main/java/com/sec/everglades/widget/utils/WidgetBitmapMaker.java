/*
 * Builds the widget's images as Bitmaps. Cover backgrounds and product thumbnails are fetched
 * through WebImage and kept in a BitmapCache that the caller supplies. Text labels are drawn by
 * building an off-screen TextView and capturing its drawing cache. A background is first scaled
 * down to a share of the screen width by getScaledBitmap, then getCroppedBitmap cuts a band with
 * the widget's aspect ratio out of it; thumbnails are only scaled. Each text method gets a styled
 * view from getTextView, adjusts its shadow or line settings, and passes it to getTextViewBitmap
 * to be measured at a fixed pixel width.
 */
package com.sec.everglades.widget.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.widget.common.data.WidgetCoverInfo;
import com.sec.everglades.widget.common.data.WidgetProductInfo;
import com.sec.everglades.widget.common.utils.BitmapCache;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.WebImage;

/**
 * Every member is static, so the cached fonts and asset manager below are shared by all callers
 * for the life of the process.
 */
public class WidgetBitmapMaker {

    private static final String TAG = WidgetBitmapMaker.class.getName();

    /**
     * The two prefixes keep background and thumbnail entries apart in one BitmapCache even when
     * both use the same URL; a key has the form prefix, comma, space, URL.
     */
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_THUMBNAIL = "thumbnail";

    // COLOR
    private static int mColorWhite = R.color.ARGB_100_0_0_0;
    /**
     * These fields hold color resource ids, not ARGB values; getTextView and the label methods
     * resolve them with getColor each time a view is built.
     */
    private static int mColorBlack = R.color.ARGB_100_255_255_255;
    private static int mColorShadow45 = R.color.ARGB_45_0_0_0;
    private static int mColorShadow65 = R.color.ARGB_65_0_0_0;
    private static int mColorShadow30 = R.color.ARGB_30_0_0_0;
    private static int mColorShadow50 = R.color.ARGB_50_0_0_0;

    /**
     * Fonts are created lazily on first request and then reused, so each asset file is read at
     * most once per process unless creation throws.
     */
    private static Typeface mRobotoThinTypeface = null;
    private static Typeface mRobotoLightTypeface = null;
    private static Typeface mRobotoRegularTypeface = null;
    private static Typeface mSamsungSansThinTypeface = null;
    /**
     * Captured from the first Context that asks for a font and reused for every later call,
     * whatever context those calls pass.
     */
    private static AssetManager mAssetManager = null;

    /**
     * Maps a font file name to its cached Typeface, creating it from assets on first use; only the
     * four names below are recognised.
     */
    private static Typeface loadTypeface(Context context, String typeface) {
    	if(mAssetManager == null) {
        	mAssetManager = context.getAssets();
    	}
    	
        if ("Roboto-Light.ttf".equals(typeface)) {
            if (mRobotoLightTypeface == null) {
                mRobotoLightTypeface = Typeface.createFromAsset(mAssetManager, "Roboto-Light.ttf");
            }
            return mRobotoLightTypeface;
        } else if ("Roboto-Thin.ttf".equals(typeface)) {
            if (mRobotoThinTypeface == null) {
                mRobotoThinTypeface = Typeface.createFromAsset(mAssetManager, "Roboto-Thin.ttf");
            }
            return mRobotoThinTypeface;
        } else if ("Roboto-Regular.ttf".equals(typeface)) {
            if (mRobotoRegularTypeface == null) {
                mRobotoRegularTypeface = Typeface.createFromAsset(mAssetManager, "Roboto-Regular.ttf");
            }
            return mRobotoRegularTypeface;
        } else if("SamsungSans_Th_(BadaModernThin)_20130730.ttf".equals(typeface)) {
        	if(mSamsungSansThinTypeface == null) {
        		// If the thin title font cannot be created, the thin fallback asset is stored in
        		// its place, so later calls return the fallback without retrying; an exception
        		// from the fallback itself is not caught.
        		try {
					mSamsungSansThinTypeface = Typeface.createFromAsset(mAssetManager, "SamsungSans_Th_(BadaModernThin)_20130730.ttf");
				} catch (Exception e) {
					Log.e(TAG, "Critical Error!!!");
					e.printStackTrace();
					
					//Fallback to Roboto-Thin
					mSamsungSansThinTypeface = Typeface.createFromAsset(mAssetManager, "Roboto-Thin.ttf");
				}
        	}
        	return mSamsungSansThinTypeface;
        }
        // Any other name yields null, which getTextView passes straight to setTypeface.
        return null;
    }

    /**
     * Returns the cover background for hub, preferring a cached cropped copy keyed by its cover
     * URL, then a direct download, then the per-type default image.
     */
    public static Bitmap getBackground(Context context, BitmapCache bitmapCache, WidgetCoverInfo hub) {

        Bitmap bitmap = null;
        String url = hub.getCoverImageUrl();
        String key = KEY_BACKGROUND + ", " + url;
        // A cache hit skips both download and crop.
        bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            WebImage webimg = WebImage.getInstance();
            Bitmap bg = webimg.getBitmapImageDirectly(url);
            if (bg == null) {
                Log.i(TAG, "Use default bitmap");
                // The default image is not cached, so it is decoded and cropped again on every
                // call that misses.
                bitmap = getDefaultBackground(context, hub.getType());
            } else {
                Log.i(TAG, "Use cropped bitmap");
                // getCroppedBitmap may recycle bg, so only the returned crop is stored and used.
                bitmap = getCroppedBitmap(context, bg);
                bitmapCache.put(key, bitmap);
            }
        } else {
            Log.i(TAG, "Use cached bitmap");
        }

        return bitmap;
    }

    /**
     * Returns the product thumbnail scaled down to the thumbnail width, or null when product is
     * null; loaded results are cached under the thumbnail key.
     */
    public static Bitmap getThumbnail(Context context, BitmapCache bitmapCache, WidgetProductInfo product) {

        Bitmap bitmap = null;
        if (product != null) {
            String url = product.getThumbnailUrl();
            String key = KEY_THUMBNAIL + ", " + url;
            bitmap = bitmapCache.get(key);
            if (bitmap == null) {
                Log.i(TAG, "THUMB, Use loaded bitmap");
                WebImage webimg = WebImage.getInstance();
                // If the repository returns null, getScaledBitmap passes null through, and that
                // null is what gets put and returned.
                bitmap = webimg.getBitmapImageFromRepository(product.getThumbnailUrl());
                int resize = context.getResources().getDimensionPixelSize(R.dimen.main_widget_item_thumbnail_width);
                // Only images wider than resize are shrunk; narrower ones are kept at their own
                // size, with aspect ratio preserved either way.
                bitmap = WidgetBitmapMaker.getScaledBitmap(bitmap, resize);
                bitmapCache.put(key, bitmap);
            } else {
                Log.i(TAG, "THUMB, Use cached bitmap");
            }
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Decodes the bundled image for hubType and crops it like a downloaded cover; any type without
     * its own case, including 11, gets the home image.
     */
    public static Bitmap getDefaultBackground(Context context, int hubType) {

        Bitmap bitmap = null;

        switch (hubType) {
            case 3: // books
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_books_default);
                break;
            case 5: // game
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_game_default);
                break;
            case 1: // music
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_music_default);
                break;
            case 2: // video
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_video_default);
                break;
            case 4: // edu
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_learning_default);
                break;
            case 11: // home
            default:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_home_default);
                break;
        }

        return getCroppedBitmap(context, bitmap);
    }

    /**
     * Scales origin to resizePercent of the screen width and then cuts a band of the widget's
     * height-to-width ratio, starting resizePercent of the widget top margin down from the top
     * edge.
     */
    private static Bitmap getCroppedBitmap(Context context, Bitmap origin) {
        Log.i(TAG, "COVERBITMAP Original :" + origin.getWidth() + ", " + origin.getHeight());
        int widgetWidth = context.getResources().getDimensionPixelSize(R.dimen.main_widget_width);
        int widgetHeight = context.getResources().getDimensionPixelSize(R.dimen.main_widget_height);
        int widgetTopMargin = context.getResources().getDimensionPixelSize(R.dimen.main_widget_background_margin_top);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        int screenWidth = p.x;

        // Example: a 400x200 widget gives 0.5; with a 1080-pixel screen and a percent of 50,
        // localWidth is 540, and a top margin of 40 becomes 20.
        float widgetProp = (float) widgetHeight / widgetWidth;
        float resizePercent = (float) context.getResources().getInteger(R.integer.main_widget_cover_resize_percent) / 100F;
        int localWidth = (int) ((float) screenWidth * resizePercent);
        int localTopMargin = (int) ((float) widgetTopMargin * resizePercent);

        Log.i(TAG, "COVERBITMAP resize:" + resizePercent + " screen:" + screenWidth + ", To :" + localWidth);

        // Continuing the example, a 1000x800 source scales to 540x432; a source only 300 wide is
        // returned unchanged, and origin is recycled if a new bitmap is made.
        Bitmap scaledBitmap = getScaledBitmap(origin, localWidth);
        
        Log.i(TAG, "COVERBITMAP Scaled :" + scaledBitmap.getWidth()+ "," + scaledBitmap.getHeight());
        // The crop must not be wider than the image, so a source narrower than the target fixes
        // the band width.
        if (scaledBitmap.getWidth() < localWidth) {
            localWidth = scaledBitmap.getWidth();
        }

        // Example: 540 * 0.5 = 270, and 270 + 20 fits within 432, so the band is 540x270 taken
        // from y = 20.
        int localHeight = (int) ((float) localWidth * widgetProp);

        // When the image is too short for the band plus margin, the band shrinks to everything
        // below the margin; the scaled height must exceed localTopMargin for createBitmap to get a
        // positive height.
        if (scaledBitmap.getHeight() < (localHeight + localTopMargin)) {
            localHeight = scaledBitmap.getHeight() - localTopMargin;
        }
        Log.i(TAG, "COVERBITMAP Dest :" + localWidth+ "," + localHeight+ "," + localTopMargin);

        Bitmap intermediateBitmap = Bitmap.createBitmap(scaledBitmap, 0, localTopMargin, localWidth, localHeight);
        Log.d(TAG, "COVERBITMAP Result :" + intermediateBitmap.getWidth()+ "," + intermediateBitmap.getHeight());

        // sameAs compares pixels; when the crop differs, the scaled copy is no longer needed and
        // is freed. This can free the caller's origin if scaling returned it unchanged.
        if (!intermediateBitmap.sameAs(scaledBitmap)) {
            scaledBitmap.recycle();
        }

        return intermediateBitmap;
    }

    /**
     * Shrinks source to destWidth, keeping its aspect ratio with integer division, e.g. 1000x800
     * to 540 gives 540x432; sources no wider than destWidth, and null, are returned as is.
     */
    private static Bitmap getScaledBitmap(Bitmap source, int destWidth) {

        Bitmap output = null;

        if (source != null) {
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();

            if (srcWidth > destWidth) {
                output = Bitmap.createScaledBitmap(source, destWidth, (srcHeight * destWidth) / srcWidth, true);
                // If scaling produced identical pixels, the new copy is dropped and source is
                // kept; otherwise source is recycled, so callers must use only the returned bitmap
                // afterwards.
                if (output.sameAs(source)) {
                    output.recycle();
                    output = source;
                } else {
                    source.recycle();
                    source = null;
                }
            } else {
                output = source;
            }
        }

        return output;
    }

    /**
     * Builds an unattached TextView with the theme's color, a size in dip, the named font and left
     * gravity; theme 2 picks the other color and adds a default shadow that callers often replace.
     */
    private static TextView getTextView(Context context, int theme, int textSize, String typeface, String text) {

        int color = (theme == 2) ? mColorBlack : mColorWhite;

        int textColor = context.getResources().getColor(color);
        Typeface tf = loadTypeface(context, typeface);

        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setTypeface(tf);
        // Font padding is off by default so the captured bitmap is tight to the glyphs; getTitle
        // turns it back on for some locales.
        view.setIncludeFontPadding(false);
        if (theme == 2) {
        	view.setShadowLayer(3f, 1, 1, context.getResources().getColor(mColorShadow65));
        }
        view.setHorizontalFadingEdgeEnabled(true);

        view.setGravity(Gravity.LEFT);
        view.setDrawingCacheEnabled(true);

        return view;
    }

    /**
     * Lays textView out inside a throwaway LinearLayout at exactly dimensionPixel wide and
     * unbounded height, then returns its drawing cache as the image.
     */
    private static Bitmap getTextViewBitmap(Context context, int dimensionPixel, TextView textView) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        LinearLayout subSet = new LinearLayout(context);
        subSet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subSet.addView(textView);
        // Measuring the parent measures the text view as well, so its measured size is known
        // before layout without attaching anything to a window.
        subSet.measure(View.MeasureSpec.makeMeasureSpec((int) dimensionPixel, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        Log.i(TAG, textView.getText() + ", " + textView.getMeasuredWidth() + ", " + textView.getMeasuredHeight());

        textView.setDrawingCacheEnabled(true);
        // The returned bitmap comes from the view's drawing cache, not from a separate copy made
        // here.
        return textView.getDrawingCache();
    }

    /**
     * Renders the upper-cased hub name in the thin title font at the title width; for theme 2 the
     * default shadow is replaced by a wider, lighter one.
     */
    public static Bitmap getTitle(Context context, WidgetCoverInfo cover) {

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_title_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_title);
        String text = WidgetUtils.getHubName(context, cover.getType()).toUpperCase();
        TextView tv = getTextView(context, cover.getTheme(), textSize, "SamsungSans_Th_(BadaModernThin)_20130730.ttf", text);
        if (cover.getTheme() == 2) {
            tv.setShadowLayer(6f, 1, 1, resource.getColor(mColorShadow45));
        }

        //Some locale needs includeFontPadding (e.g.Polish)
        String locale = EvergladesApplication.getServerLocale().toString().substring(0, 2);
        // substring(0, 2) requires the server locale string to have at least two characters; for
        // pl and vi, font padding is restored so glyphs are not clipped.
        if(locale.equals("pl") || locale.equals("vi")) {
        	tv.setIncludeFontPadding(true);
        }
        
        return getTextViewBitmap(context, dimensionPixel, tv);
    }

    /**
     * Same title style as getTitle, but the text is the app name from another package's resources
     * and the theme is fixed at 2, so the shadow is always applied.
     */
    public static Bitmap getUnpackTitle(Context context) {

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_title_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_title);
        String text = resource.getString(com.belvolio.billingup.client.R.string.app_name).toUpperCase();
        TextView tv = getTextView(context, 2, textSize, "SamsungSans_Th_(BadaModernThin)_20130730.ttf", text);
        tv.setShadowLayer(6f, 1, 1, resource.getColor(mColorShadow45));

        return getTextViewBitmap(context, dimensionPixel, tv);
    }

    /**
     * Theme is fixed at 2; long text is set to end with an ellipsis at the start-label width.
     */
    public static Bitmap getUnpackTapToStart(Context context) {

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_start_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_start);

        String text = resource.getString(R.string.main_widget_tap_to_start);

        TextView tv = getTextView(context, 2, textSize, "Roboto-Regular.ttf", text);
        tv.setShadowLayer(6f, 1, 1, resource.getColor(mColorShadow45));
        tv.setEllipsize(TextUtils.TruncateAt.END);

        return getTextViewBitmap(context, dimensionPixel, tv);
    }

    /**
     * Theme is fixed at 2; the shadow set here has the same values getTextView already applied for
     * that theme.
     */
    public static Bitmap getUnpackGuide(Context context) {

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_unpack_guide_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_guide);

        String text = resource.getString(R.string.main_widget_guide);

        TextView tv = getTextView(context, 2, textSize, "Roboto-Regular.ttf", text);
        tv.setShadowLayer(3f, 1, 1, resource.getColor(mColorShadow65));

        return getTextViewBitmap(context, dimensionPixel, tv);
    }

    /**
     * Draws the apps heading in the server locale's language; theme 2 gets a downward shadow, any
     * other theme a centred, fainter one, and the text is kept to one line.
     */
    public static Bitmap getAppsTitle(Context context, WidgetCoverInfo cover) {

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_apps_title_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_apps);

        String text = EvergladesApplication.getStringFromServerLocale(R.string.main_widget_apps, context);
        TextView tv = getTextView(context, cover.getTheme(), textSize, "Roboto-Regular.ttf", text);
        if (cover.getTheme() == 2) {
            tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));
        } else {
            tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
        }
        tv.setSingleLine(true);

        return getTextViewBitmap(context, dimensionPixel, tv);
    }

    /**
     * Same layout and shadows as getAppsTitle, but the text is the library name for the cover's
     * type.
     */
    public static Bitmap getLibraryName(Context context, WidgetCoverInfo cover) {
        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_apps_title_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_apps);

        String text = WidgetUtils.getLibraryName(context, cover.getType());
        TextView tv = getTextView(context, cover.getTheme(), textSize, "Roboto-Regular.ttf", text);
        if (cover.getTheme() == 2) {
            tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));
        } else {
            tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
        }
        tv.setSingleLine(true);

        return getTextViewBitmap(context, dimensionPixel, tv);
    }

    /**
     * Returns null when product is null; otherwise draws its label on one line at the single-item
     * label width.
     */
    public static Bitmap getProductLabelSingle(Context context, int theme, WidgetProductInfo product) {

        Bitmap bitmap = null;

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_label_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_item_label);

        if (product != null) {
            String text = product.getLabel();
            TextView tv = getTextView(context, theme, textSize, "Roboto-Regular.ttf", text);
            tv.setSingleLine(true);
            if (theme == 2) {
                tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));

            } else {
                tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
            }
            bitmap = getTextViewBitmap(context, dimensionPixel, tv);
        }
        return bitmap;
    }

    /**
     * Same as getProductLabelSingle except that it uses the narrower or wider dual-item width from
     * resources.
     */
    public static Bitmap getProductLabelDual(Context context, int theme, WidgetProductInfo product) {

        Bitmap bitmap = null;

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_label_width_dual);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_item_label);

        if (product != null) {
            String text = product.getLabel();
            TextView tv = getTextView(context, theme, textSize, "Roboto-Regular.ttf", text);
            tv.setSingleLine(true);
            if (theme == 2) {
                tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));

            } else {
                tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
            }
            bitmap = getTextViewBitmap(context, dimensionPixel, tv);
        }

        return bitmap;
    }

    /**
     * Returns null when product is null; otherwise draws its title on one line at the single-item
     * title width, with the theme-dependent shadow.
     */
    public static Bitmap getProductTitleSingle(Context context, int theme, WidgetProductInfo product) {

        Bitmap bitmap = null;

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_title_width);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_item_title);

        if (product != null) {
            String text = product.getTitle();
            TextView tv = getTextView(context, theme, textSize, "Roboto-Regular.ttf", text);
            tv.setSingleLine(true);
            if (theme == 2) {
                tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));

            } else {
                tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
            }
            bitmap = getTextViewBitmap(context, dimensionPixel, tv);
        }

        return bitmap;
    }

    /**
     * Same as getProductTitleSingle except for the dual-item title width resource.
     */
    public static Bitmap getProductTitleDual(Context context, int theme, WidgetProductInfo product) {

        Bitmap bitmap = null;

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_title_width_dual);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_item_title);

        if (product != null) {
            String text = product.getTitle();
            TextView tv = getTextView(context, theme, textSize, "Roboto-Regular.ttf", text);
            tv.setSingleLine(true);
            if (theme == 2) {
                tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));

            } else {
                tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
            }
            bitmap = getTextViewBitmap(context, dimensionPixel, tv);
        }

        return bitmap;
    }

    /**
     * Same pattern as the other title methods, but both the width and the text size come from the
     * vertical-layout resources.
     */
    public static Bitmap getProductTitleVertical(Context context, int theme, WidgetProductInfo product) {

        Bitmap bitmap = null;

        Resources resource = context.getResources();
        int dimensionPixel = resource.getDimensionPixelSize(R.dimen.main_widget_bitmap_item_title_width_vertical);
        int textSize = resource.getInteger(R.integer.main_widget_text_size_item_title_vertical);

        if (product != null) {
            String text = product.getTitle();
            TextView tv = getTextView(context, theme, textSize, "Roboto-Regular.ttf", text);
            tv.setSingleLine(true);
            if (theme == 2) {
                tv.setShadowLayer(2f, 0, 2, resource.getColor(mColorShadow50));

            } else {
                tv.setShadowLayer(2f, 0, 0, resource.getColor(mColorShadow30));
            }
            bitmap = getTextViewBitmap(context, dimensionPixel, tv);
        }

        return bitmap;
    }
}
