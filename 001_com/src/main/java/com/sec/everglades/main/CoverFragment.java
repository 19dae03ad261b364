/*
 * Serves as the shared base for cover-page fragments: it loads hub thumbnails and full-screen
 * backgrounds off the UI thread and scales or crops them to resource dimensions. It also picks
 * per-locale title text sizes and per-hub names, colours and fallback backgrounds. Each
 * ThumbnailTask and CoverBackgroundTask registers itself in a fragment-owned list when constructed
 * and removes itself in onPostExecute, and onDestroy cancels whatever is still listed. Those lists
 * are created in onCreate, so tasks can only be constructed after onCreate has run. Background
 * tasks hide the content sector until the background is applied, then reveal it.
 */
package com.sec.everglades.main;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;

import java.util.ArrayList;

public abstract class CoverFragment extends Fragment {
    private static final String LOG_TAG = CoverFragment.class.getSimpleName();
    /**
     * Never assigned in this class, yet ThumbnailTask reads resources through it on the worker
     * thread and getHubName passes it on, so it must be set before either is used.
     */
    protected Context mContext = null;
    /**
     * Holds tasks that have not reached onPostExecute: each task adds itself in its constructor
     * and removes itself when it finishes, so finished tasks leave and cancelled ones stay until
     * destruction.
     */
    protected ArrayList<ThumbnailTask> mThumbnailTaskList = null;
    protected ArrayList<CoverBackgroundTask> mBackgroundTaskList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than at declaration; a task constructed before onCreate would hit a
        // null list in its constructor.
        mThumbnailTaskList = new ArrayList<ThumbnailTask>();
        mBackgroundTaskList = new ArrayList<CoverBackgroundTask>();
    }

    public void onDestroy() {
        ThumbnailTask task;
        CoverBackgroundTask mCoverBackgroundTask;
        // The null checks cover onDestroy running without the lists having been created.
        // cancel(true) also interrupts the worker thread, and a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so its views are not touched after destruction.
        if (mThumbnailTaskList != null) {
            for (int i = 0; i < mThumbnailTaskList.size(); i++) {
                task = mThumbnailTaskList.get(i);
                task.cancel(true);
            }
        }
        if (mBackgroundTaskList != null) {
            for (int i = 0; i < mBackgroundTaskList.size(); i++) {
                mCoverBackgroundTask = mBackgroundTaskList.get(i);
                mCoverBackgroundTask.cancel(true);
            }
        }
        super.onDestroy();
    }

    /**
     * Loads one hub item's image, resizes it to the slot size for its hub type, and shows it in
     * the given frame, optionally fading it in.
     */
    public class ThumbnailTask extends AsyncTask<String, Void, Drawable> {
        private View mFrame;
        private ImageView mThumbnail;
        private CoverPageHubItemInfo mItemInfo;
        private Animation mAnimation;
        private boolean mHasAnimation;

        public ThumbnailTask(View frame, CoverPageHubItemInfo coverPageHubItemInfo, boolean animation) {
            mFrame = frame;
            // Looked up in the constructor so the worker thread never has to search the view
            // hierarchy.
            mThumbnail = (ImageView) mFrame.findViewById(R.id.main_cover_contents_hub_item_thumbnail);
            mItemInfo = coverPageHubItemInfo;

            // Fades from 10% to full opacity over one second. It is started only when the caller
            // asked for animation.
            mAnimation = new AlphaAnimation(0.1f, 1.0f);
            mAnimation.setDuration(1000);
            mHasAnimation = animation;

            mThumbnailTaskList.add(ThumbnailTask.this);
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Fetches by the item's image URL; the execute params are ignored. A null result skips
            // resizing and reaches onPostExecute as null, which hides the frame.
            Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(mItemInfo.hubImageUrl);
            if (!isCancelled() && d != null) {
                int width, height;

                // Slot size by hub type: 1 and 5 (music and games in getHubName) share one size,
                // and 2 and 3 (video and books) share another. Type 4 (courses) has its own size,
                // and any other type falls back to the video and books size.
                switch (mItemInfo.hubType) {
                case 1:
                case 5:
                    width = (int) mContext.getResources().getDimension(R.dimen.main_cover_hubitem_music_game_width);
                    height = (int) mContext.getResources().getDimension(R.dimen.main_cover_hubitem_music_game_height);
                    break;
                case 2:
                case 3:
                    width = (int) mContext.getResources().getDimension(R.dimen.main_cover_hubitem_books_video_width);
                    height = (int) mContext.getResources()
                            .getDimension(R.dimen.main_cover_hubitem_books_video_height);
                    break;
                case 4:
                    width = (int) mContext.getResources().getDimension(
                            R.dimen.main_cover_hubitem_learening_first_width);
                    height = (int) mContext.getResources().getDimension(
                            R.dimen.main_cover_hubitem_learening_first_height);
                    break;
                default:
                    width = (int) mContext.getResources().getDimension(R.dimen.main_cover_hubitem_books_video_width);
                    height = (int) mContext.getResources()
                            .getDimension(R.dimen.main_cover_hubitem_books_video_height);
                    break;
                }

                // Assumes the repository returns a BitmapDrawable; any other Drawable type throws
                // ClassCastException here.
                Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);

                // sameAs compares dimensions and pixels, so the original is recycled and replaced
                // only when scaling changed the image. When it did not, d keeps wrapping the
                // original.
                if (!originalBitmap.sameAs(resizedBitmap)) {
                    originalBitmap.recycle();
                    try {
                        // Uses the fragment's getResources, which throws IllegalStateException
                        // once the fragment is no longer attached to an activity. The catches log
                        // that and leave d as it was.
                        d = new BitmapDrawable(getResources(), resizedBitmap);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
                    }
                }
            }
            return d;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // A null drawable sets the frame to GONE and clears the image, so an item without a
            // picture takes no layout space.
            if (mFrame != null && mThumbnail != null) {
                if (drawable != null) {
                    mFrame.setVisibility(View.VISIBLE);
                    mThumbnail.setImageDrawable(drawable);
                    // The URL tag records which image the view now shows.
                    mThumbnail.setTag(mItemInfo.hubImageUrl);
                    if (mHasAnimation) {
                        mFrame.startAnimation(mAnimation);
                    }
                } else {
                    mFrame.setVisibility(View.GONE);
                    mThumbnail.setImageDrawable(null);
                }
            }

            // Deregisters so onDestroy no longer tries to cancel a finished task.
            mThumbnailTaskList.remove(ThumbnailTask.this);
        }
    }

    /**
     * Loads a cover background image and either stretches it to the screen or crops it for
     * landscape and multi-window layouts. When nothing was downloaded, it falls back to a bundled
     * hub background.
     */
    public class CoverBackgroundTask extends AsyncTask<String, Void, Drawable> {
        private Drawable mDefaultBackground = null;
        private View mView;
        private int mHubType;
        private int mThemeCode;
        private String mImageUrl;
        private View mContentView;
        private View mContentSector;
        /**
         * True selects the landscape crop path. mIsMultiWindowMode is consulted only when this is
         * false.
         */
        private boolean mOrientation = false;
        private boolean mIsMultiWindowMode = false;

        public CoverBackgroundTask(View contentView, View view, int hubType, int themeCode, String imageUrl,
                boolean orientation, boolean isMultiWindowMode) {
            mView = view;
            mHubType = hubType;
            mThemeCode = themeCode;
            mImageUrl = imageUrl;

            mBackgroundTaskList.add(CoverBackgroundTask.this);

            mContentView = contentView;
            mOrientation = orientation;
            mIsMultiWindowMode = isMultiWindowMode;

            // Type 11 uses the event contents sector and every other type the hub contents sector.
            // Either one is hidden now and shown again in onPostExecute, so content appears only
            // after its background is set.
            if (hubType == 11) {
                mContentSector = (View) mContentView.findViewById(R.id.main_cover_event_contents_sector);
                mContentSector.setVisibility(View.INVISIBLE);
            } else {
                mContentSector = (View) mContentView.findViewById(R.id.main_cover_hub_contents_sector);
                mContentSector.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // The execute params are ignored; the URL given to the constructor is used instead.
            Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(mImageUrl);
            if (!isCancelled()) {
                if (d != null) {
                    // The display size is used only by the plain portrait path. getActivity()
                    // returns null once the fragment is detached.
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;

                    Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
                    Bitmap resizedBitmap;
                    // Landscape scales the image down to the target width, keeping its aspect
                    // ratio, then crops from the top-left corner to the target aspect ratio. For
                    // example, with a 1280x720 target (ratio 0.5625) and a 2560x1600 image,
                    // scaling gives 1280x800, destHeight is 720, and the top 1280x720 is kept.
                    if (mOrientation) {// land # crop
                        int cropedWidth = (int) getResources().getDimension(R.dimen.main_cover_land_backgroud_width);
                        int cropedHeight = (int) getResources()
                                .getDimension(R.dimen.main_cover_land_backgroud_height);
                        float ratio = (float) cropedHeight / (float) cropedWidth;
                        Bitmap bitmap = getScaledBitmap(originalBitmap, cropedWidth);

                        // A narrower image is not upscaled: the crop width shrinks to the image
                        // width, the height follows the ratio and is then clamped to the image
                        // height. For example, a 1000x400 image with ratio 0.5625 gives destHeight
                        // 562, clamped to 400.
                        if (bitmap.getWidth() < cropedWidth) {
                            cropedWidth = bitmap.getWidth();
                        }
                        int destHeight = (int) ((float) cropedWidth * ratio);
                        if (bitmap.getHeight() < destHeight) {
                            destHeight = bitmap.getHeight();
                        }

                        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropedWidth, destHeight);
                    } else if (mIsMultiWindowMode) {// port(for multi-window) # crop
                        int cropedWidth = (int) getResources()
                                .getDimension(R.dimen.main_cover_port_background_width);
                        int cropedHeight = (int) getResources().getDimension(
                                R.dimen.main_cover_port_background_height);
                        float ratio = (float) cropedHeight / (float) cropedWidth;
                        Bitmap bitmap = getScaledBitmap(originalBitmap, cropedWidth);

                        if (bitmap.getWidth() < cropedWidth) {
                            cropedWidth = bitmap.getWidth();
                        }
                        int destHeight = (int) ((float) cropedWidth * ratio);
                        if (bitmap.getHeight() < destHeight) {
                            destHeight = bitmap.getHeight();
                        }

                        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropedWidth, destHeight);
                    } else {// port # scale
                        // Plain portrait stretches to the full display size without keeping the
                        // aspect ratio.
                        resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
                    }

                    // Compares identity, unlike the sameAs check in ThumbnailTask: the original is
                    // recycled whenever a different Bitmap object came back.
                    if (originalBitmap != resizedBitmap) {
                        originalBitmap.recycle();
                        try {
                            d = new BitmapDrawable(getResources(), resizedBitmap);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
                        }
                    }
                } else {
                    Log.v("Thumbnail_Thread", "HubFregment onImageUpdateNotify d == null");
                    // Theme code 1 selects the light default set and any other code the regular
                    // set. The result is kept in mDefaultBackground, which onPostExecute applies
                    // because d stays null.
                    if (mThemeCode == 1) {
                        mDefaultBackground = getDefaultCoverIamge(getDefaultBackgroundLight(mHubType), mOrientation);
                    } else {
                        mDefaultBackground = getDefaultCoverIamge(getDefaultBackground(mHubType), mOrientation);
                    }
                }
            }
            return d;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Devices where isIceCreamSandwich is true get setBackgroundDrawable, since
            // setBackground exists only from API level 16.
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            if (mView != null) {
                if (drawable != null) {
                    if (mobileCodeManager.isIceCreamSandwich()) {
                        mView.setBackgroundDrawable(drawable);
                    } else {
                        mView.setBackground(drawable);
                    }
                    mView.setTag(mImageUrl);
                } else {
                    if (mobileCodeManager.isIceCreamSandwich()) {
                        mView.setBackgroundDrawable(mDefaultBackground);
                    } else {
                        mView.setBackground(mDefaultBackground);
                    }
                    // An empty tag marks that the view shows a fallback rather than a downloaded
                    // image.
                    mView.setTag("");
                }
            }

            // Deregisters, then reveals the content sector that the constructor hid.
            mBackgroundTaskList.remove(CoverBackgroundTask.this);
            if (mContentSector != null) {
                mContentSector.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds which of five locale lists contains the server locale and returns the matching title
     * size in pixels, for landscape or portrait. The full locale string is tried first, then its
     * two-letter prefix. If neither is listed, the first size is used.
     */
    protected int getHubTitleTextSize(boolean isLand) {
        int result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_first);
        ArrayList<String> localeArrayList = initializeArray(0);
        // Lists are searched from 0 to 4 in order, so a locale present in several lists takes the
        // lowest index.
        result = getTextSizeForMatchedLocale(localeArrayList, 0,
                EvergladesApplication.getServerLocale().toString());
        // exact match = 0~4
        // we need to do match without country code
        // (ex. fr_CA --> matches to fr)
        // However, if there is no suitable locale from 0 to 4, result = 5.
        if (4 < result) {
            // substring(0, 2) expects the locale string to have at least two characters; a shorter
            // one throws StringIndexOutOfBoundsException.
            String localeToString = EvergladesApplication.getServerLocale().toString().substring(0, 2);
            result = getTextSizeForMatchedLocale(localeArrayList, 0, localeToString);
        }

        // Indexes 0 to 4 map to the first to fifth sizes. Index 5 (no match even by language)
        // falls to the default branch and gets the first size.
        switch (result) {
        case 0:
            if (isLand) {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_first_land);
            } else {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_first);
            }
            break;
        case 1:
            if (isLand) {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_second_land);
            } else {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_second);
            }
            break;
        case 2:
            if (isLand) {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_third_land);
            } else {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_third);
            }
            break;
        case 3:
            if (isLand) {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_fourth_land);
            } else {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_fourth);
            }
            break;
        case 4:
            if (isLand) {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_fifth_land);
            } else {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_fifth);
            }
            break;
        default:
            if (isLand) {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_first_land);
            } else {
                result = (int) getResources().getDimension(R.dimen.main_cover_title_textsize_first);
            }
            break;
        }
        return result;
    }

    /**
     * Recursive linear search: it checks the list for count, and if the locale is absent, loads
     * the next list and recurses, stopping at 5. For a locale only in the third list, 0 misses, 1
     * misses, 2 matches, and 2 propagates back up. A locale in no list returns 5.
     */
    private int getTextSizeForMatchedLocale(ArrayList<String> coverTitleLocaleArrayList, int count,
            String localeToString) {
        if (coverTitleLocaleArrayList.contains(localeToString)) {
            return count;
        } else {
            count++;
            if (count < 5) {
                coverTitleLocaleArrayList = initializeArray(count);
                count = getTextSizeForMatchedLocale(coverTitleLocaleArrayList, count, localeToString);
            }
        }
        return count;
    }

    /**
     * Maps an index from 0 to 4 to its string-array resource and copies the entries into a new
     * list; any other index returns null. The recursion above never passes 5, because it stops
     * before loading that index.
     */
    private ArrayList<String> initializeArray(int count) {
        int arrayIndex = -1;
        switch (count) {
        case 0:
            arrayIndex = R.array.entries_covertitle_textsize_first;
            break;
        case 1:
            arrayIndex = R.array.entries_covertitle_textsize_second;
            break;
        case 2:
            arrayIndex = R.array.entries_covertitle_textsize_third;
            break;
        case 3:
            arrayIndex = R.array.entries_covertitle_textsize_fourth;
            break;
        case 4:
            arrayIndex = R.array.entries_covertitle_textsize_fifth;
            break;
        default:
            break;
        }
        ArrayList<String> arrayList = null;
        if (arrayIndex != -1) {
            Resources res = getResources();
            String[] arrString = res.getStringArray(arrayIndex);
            arrayList = new ArrayList<String>();
            for (String str : arrString) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * Returns the hub name for product types 1 to 5, resolved through the server locale, or an
     * empty string for any other type.
     */
    protected String getHubName(int productType) {
        String hubName = "";
        switch (productType) {
        case 1:
            hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_music, mContext);
            break;

        case 2:
            hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_video, mContext);
            break;

        case 3:
            hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_books, mContext);
            break;

        case 4:
            hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_courses, mContext);
            break;

        case 5:
            hubName = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_games, mContext);
            break;

        default:
            break;
        }

        return hubName;
    }

    /**
     * Returns the colour resource id for the hub's top line, or -1 when the type is not 1 to 5;
     * callers must check for -1 before resolving it.
     */
    protected int getTopline(int productType) {
        int hubTopline = -1;
        switch (productType) {
        case 1:
            hubTopline = R.color.ARGB_100_0_138_255;
            break;

        case 2:
            hubTopline = R.color.ARGB_100_94_85_204;
            break;

        case 3:
            hubTopline = R.color.ARGB_100_180_107_20;
            break;

        case 4:
            hubTopline = R.color.ARGB_100_227_175_0;
            break;

        case 5:
            hubTopline = R.color.ARGB_100_11_177_183;
            break;

        default:
            break;
        }

        return hubTopline;
    }

    /**
     * Maps types 1 to 5 to their own drawables, and any other type to the general hub background,
     * so a usable drawable id comes back for every input.
     */
    protected int getDefaultBackground(int hubType) {
        int background;
        switch (hubType) {
        case 1:
            background = R.drawable.bg_music;
            break;

        case 2:
            background = R.drawable.bg_video;
            break;

        case 3:
            background = R.drawable.bg_books;
            break;

        case 4:
            background = R.drawable.bg_learning;
            break;

        case 5:
            background = R.drawable.bg_games;
            break;

        default:
            background = R.drawable.bg_samsunghub;
            break;
        }

        return background;
    }

    /**
     * Light-theme counterpart of getDefaultBackground, chosen by CoverBackgroundTask when the
     * theme code is 1. It uses the same type mapping and the same fallback.
     */
    protected int getDefaultBackgroundLight(int hubType) {
        int backgroundLight;
        switch (hubType) {
        case 1:
            backgroundLight = R.drawable.bg_music;
            break;

        case 2:
            backgroundLight = R.drawable.bg_video;
            break;

        case 3:
            backgroundLight = R.drawable.bg_books;
            break;

        case 4:
            backgroundLight = R.drawable.bg_learning;
            break;

        case 5:
            backgroundLight = R.drawable.bg_games;
            break;

        default:
            backgroundLight = R.drawable.bg_samsunghub;
            break;
        }

        return backgroundLight;
    }

    /**
     * Downscales to the given width, keeping the aspect ratio: 2000x1000 at width 1000 gives
     * 1000x500 (1000 * 1000 / 2000). Images already at or below the width are returned as they are
     * and never upscaled, and a null input returns null. The input is recycled when a different
     * scaled image is made, so callers must not use it afterwards.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap, int width) {
        Bitmap scaledBitmap = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            if (w > width) {
                // Multiplying before dividing keeps the integer height as exact as possible.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, h * width / w, true);
                if (!scaledBitmap.sameAs(bitmap)) {
                    bitmap.recycle();
                }
            } else {
                scaledBitmap = bitmap;
            }
        }
        return scaledBitmap;
    }

    /**
     * Builds the fallback background. In landscape, the bundled resource is decoded, downscaled
     * and cropped from the top-left to the landscape aspect ratio, like the downloaded path. In
     * portrait, the resource drawable is returned unchanged.
     */
    protected Drawable getDefaultCoverIamge(int drawableId, boolean mOrientation) {
        Drawable drawable = null;
        Bitmap bitmap;
        if (mOrientation) {
            int cropedWidth = (int) getResources().getDimension(R.dimen.main_cover_land_backgroud_width);
            int cropedHeight = (int) getResources().getDimension(R.dimen.main_cover_land_backgroud_height);
            float ratio = (float) cropedHeight / (float) cropedWidth;
            Bitmap original = BitmapFactory.decodeResource(getResources(), drawableId);
            bitmap = getScaledBitmap(original, cropedWidth);

            if (bitmap.getWidth() < cropedWidth) {
                cropedWidth = bitmap.getWidth();
            }
            int destHeight = (int) ((float) cropedWidth * ratio);
            if (bitmap.getHeight() < destHeight) {
                destHeight = bitmap.getHeight();
            }
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropedWidth, destHeight);
            drawable = new BitmapDrawable(getResources(), resizedBitmap);

            // Frees the intermediate scaled bitmap once the crop is a separate object. If
            // createBitmap returned the same instance, it stays alive because the drawable now
            // uses it.
            if (bitmap != null && bitmap != resizedBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } else {
            drawable = getResources().getDrawable(drawableId);
        }

        return drawable;
    }
}
