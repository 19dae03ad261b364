/*
 * Supplies the views of a collection app widget, one factory per widget id taken from the intent's
 * data URI. Each factory keeps a list of WidgetCoverInfo loaded through WidgetDataManager and a
 * BitmapCache that the cover builder draws into. onDataSetChanged reloads the list. getCount loads
 * it lazily when a cache exists but nothing is held yet, and drops the list and bitmaps once the
 * cache is gone. While no covers are held, a single view that launches the app stands in for them.
 * Both loading paths synchronize on the object WidgetDataManager.getInstance returns.
 */
package com.sec.everglades.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sec.everglades.R;
import com.sec.everglades.widget.common.data.WidgetCoverInfo;
import com.sec.everglades.widget.common.data.WidgetDataManager;
import com.sec.everglades.widget.common.utils.BitmapCache;
import com.sec.everglades.widget.utils.WidgetBitmapMaker;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

public class WidgetService extends RemoteViewsService {
    private static final String TAG = WidgetService.class.getName();

    /**
     * Per-widget state: a null mCoverInfoList means nothing is loaded, and any list it holds is
     * non-empty, because both assignments happen only after a size check.
     */
    private class WidgetCoverFactory implements RemoteViewsService.RemoteViewsFactory {
        private final Context mContext;
        private final int mAppWidgetId;
        private ArrayList<WidgetCoverInfo> mCoverInfoList = null;
        /**
         * The most recent view built by getUnpackView; every call builds a new one.
         */
        private RemoteViews mUnpackView = null;

        /**
         * Shared with every WidgetCoverMaker this factory creates; it is recycled whenever the
         * cover list is replaced or dropped, and on destroy.
         */
        private BitmapCache mBitmapCache = null;

        public WidgetCoverFactory(Context context, int appWidgetId) {
            Log.en(TAG, "WidgetCoverFactory " + appWidgetId);

            mContext = context;
            mAppWidgetId = appWidgetId;

            this.mBitmapCache = new BitmapCache();
        }

        @Override
        public void onCreate() {
            Log.en(TAG, "onCreate");
        }

        @Override
        public void onDestroy() {
            Log.en(TAG, "onDestroy");
            if (mCoverInfoList != null) {
                mCoverInfoList.clear();
                mCoverInfoList = null;
            }

            if (mBitmapCache != null) {
                mBitmapCache.recycle();
            }
        }

        @Override
        public int getCount() {
            WidgetDataManager mWidgetDataManager = WidgetDataManager.getInstance(mContext);
            // The lock keeps this check-and-load from interleaving with onDataSetChanged or
            // another factory using the same manager.
            synchronized (mWidgetDataManager) {
                Log.en(TAG, mAppWidgetId + " getCount, START");

                // Loads only when a cache exists and nothing is held, so a held list stays until
                // onDataSetChanged replaces it or the cache disappears.
                if (mWidgetDataManager.isCacheExists() && this.mCoverInfoList == null) {
                    Log.en(TAG, mAppWidgetId +" getCount, loadData START");
                    mWidgetDataManager.loadData();
                    ArrayList<WidgetCoverInfo> mCachedCoverInfoList = mWidgetDataManager.getCoverInfoList();
                    Log.en(TAG, mAppWidgetId +" getCount, loadData END");
                    if (mCachedCoverInfoList != null && mCachedCoverInfoList.size() > 0) {
                        this.mCoverInfoList = mCachedCoverInfoList;
                        Log.en(TAG, mAppWidgetId +" getCount, Cover data loading success");
                    } else {
                        Log.en(TAG, mAppWidgetId +" getCount, Cover data loading failed");
                    }
                } else if (!mWidgetDataManager.isCacheExists() && this.mCoverInfoList != null) {
                    // If the cache is deleted and its memory exists
                    mCoverInfoList.clear();
                    // With the list null, the count falls to 1 and getViewAt returns the unpack
                    // view.
                    mCoverInfoList = null;

                    // The bitmaps belonged to covers that will no longer be shown.
                    if (mBitmapCache != null) {
                        mBitmapCache.recycle();
                    }
                }

                // An empty state still reports one item so the unpack view has a slot: 3 covers
                // give 3, no covers give 1.
                int count = (this.mCoverInfoList == null || this.mCoverInfoList.size() == 0) ? 1 : this.mCoverInfoList.size();
                if (mCoverInfoList == null || mCoverInfoList.size() == 0) {
                    Log.en(TAG, mAppWidgetId + " getCount, unpack view");
                } else {
                    Log.en(TAG, mAppWidgetId + " getCount, cover count : " + count);
                }
                Log.i(TAG, mAppWidgetId + " getCount, END");
                return count;
            }
        }

        @Override
        public long getItemId(int position) {
        	// The position doubles as the id, which is what hasStableIds returning true relies on.
        	return position;
        }

        @Override
        public int getViewTypeCount() {
            Log.en(TAG, "getViewTypeCount");
            // Every row is the same parent frame layout, so one view type covers both covers and
            // the unpack view.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            Log.en(TAG, "hasStableIds");
            return true;
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.en(TAG, "getLoadingView");
            // Shown by the host while getViewAt is still building a row.
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.main_widget_loading);
            return remoteView;
        }

        @Override
        public RemoteViews getViewAt(int position) {

            // Work runs under this app's identity instead of the caller's, and both branches below
            // restore the token before returning.
            long identityToken = Binder.clearCallingIdentity();
            Log.e(TAG, "getViewAt " + position);

            // parent view
			RemoteViews parentViewFlipper = new RemoteViews(mContext.getPackageName(), R.layout.main_widget_parent_frame);

            // Mirrors getCount: with no covers, position 0 is the single unpack slot.
            if (mCoverInfoList == null || mCoverInfoList.size() == 0) {
            	Log.en(TAG, "WidgetId : " + mAppWidgetId+", getViewAt : " + position +"CREATE UNPACKVIEW");
            	parentViewFlipper.addView(R.id.main_widget_parent_frame, this.getUnpackView());
            	Binder.restoreCallingIdentity(identityToken);
            } else {
                try {
                    WidgetCoverInfo data = this.mCoverInfoList.get(position);

                    // prev position
                    int prevPosition = position - 1;
                    // Wraps backwards: with 4 covers, position 0 gets previous position 3.
                    if (prevPosition < 0) {
                        prevPosition = mCoverInfoList.size() - 1;
                    }

                    // next position
                    int nextPosition = 0;
                    // Probes position + 1 and wraps to 0 when it is past the end: with 4 covers,
                    // position 3 gets next position 0.
                    try {
                        this.mCoverInfoList.get(position + 1);
                        nextPosition = position + 1;
                    } catch (IndexOutOfBoundsException e) {
                        nextPosition = 0;
                    }

                    // Create widget Cover Maker Object
                    WidgetCoverMaker mCoverMaker = new WidgetCoverMaker(mContext, mAppWidgetId, mBitmapCache);
                    // A new maker per row, all sharing the factory's bitmap cache.
                    RemoteViews coverView = mCoverMaker.getCover(data);

                    // set cue button
                    if (mCoverInfoList.size() == 1) {
                    	// With one cover, previous and next would both point back to itself, so
                    	// the cue is hidden.
                    	coverView.setViewVisibility(R.id.main_widget_cue, View.GONE);
                    } else {
                        WidgetCoverInfo prevData = this.mCoverInfoList.get(prevPosition);
                        WidgetCoverInfo nextData = this.mCoverInfoList.get(nextPosition);

                        // Each cue receives the neighbour's position and type; both use the same
                        // string resource.
                        mCoverMaker.setCue(coverView, R.id.main_widget_cue_prev, R.string.main_widget_go_to_next, prevPosition, prevData.getType());
                        mCoverMaker.setCue(coverView, R.id.main_widget_cue_next, R.string.main_widget_go_to_next, nextPosition, nextData.getType());
                    }

                    // The cover is added only on success, so after any caught exception the row
                    // returned is an empty parent frame.
                    parentViewFlipper.addView(R.id.main_widget_parent_frame, coverView);
                } catch (IndexOutOfBoundsException e) {
                    // The list can change between getCount and getViewAt, leaving position past
                    // the end.
                    Log.w(TAG, "caught array index out of bound exception. data might be changed while sleep mode", e);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "catch numberformat exception, media object may gone invalid due to system change", e);
                } catch (NullPointerException e) {
                    Log.w(TAG, "caught null pointer exception. check source is deleted", e);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block restores the identity on every outcome of the cover path,
                    // including exceptions.
                    Binder.restoreCallingIdentity(identityToken);
                }
            }

            return parentViewFlipper;
		}

        @Override
        public void onDataSetChanged() {
            Log.en(TAG, mAppWidgetId + " onDataSetChanged START");
            // Loading runs under this app's identity; it is restored after the lock is released.
            long identityToken = Binder.clearCallingIdentity();

            WidgetDataManager mWidgetDataManager = WidgetDataManager.getInstance(mContext);
            synchronized (mWidgetDataManager) {
                Log.en(TAG, mAppWidgetId + " onDataSetChanged LoadData START");
                // Unlike getCount, this reloads even when a list is already held.
                mWidgetDataManager.loadData();
                ArrayList<WidgetCoverInfo> mCachedCoverInfoList = mWidgetDataManager.getCoverInfoList();
                Log.en(TAG, mAppWidgetId +" onDataSetChanged LoadData END");

                // If fail to load data, retry once
                if (mWidgetDataManager.isCacheExists() && mCachedCoverInfoList == null) {
                    // Retries only when a cache exists but the list came back null; a non-null
                    // empty list is not retried.
                    Log.en(TAG, mAppWidgetId +" onDataSetChanged LoadData RETRY START");
                    mWidgetDataManager.loadData();
                    mCachedCoverInfoList = mWidgetDataManager.getCoverInfoList();
                    Log.en(TAG, mAppWidgetId +" onDataSetChanged LoadData RETRY END");
                }

                // On failure the previous list is kept, so the widget goes on showing the old
                // covers.
                if (mCachedCoverInfoList != null && mCachedCoverInfoList.size() > 0) {
                    Log.en(TAG, "Cover data loading success");

                    if (this.mBitmapCache != null) {
                        // Bitmaps drawn for the old list are released before the new list takes
                        // its place.
                        this.mBitmapCache.recycle();
                    }

                    this.mCoverInfoList = mCachedCoverInfoList;
                } else {
                    Log.en(TAG, "Cover data loading failed");
                }
            }

            Binder.restoreCallingIdentity(identityToken);
            Log.en(TAG, mAppWidgetId + " onDataSetChanged END");
        }

        /**
         * Builds the placeholder view shown when no covers are held: its titles are bitmaps from
         * WidgetBitmapMaker, and tapping it launches the app.
         */
        private RemoteViews getUnpackView() {
            mUnpackView = new RemoteViews(mContext.getPackageName(), R.layout.main_widget_remote_cover_unpack);
            mUnpackView.setImageViewBitmap(R.id.main_widget_event_title, WidgetBitmapMaker.getUnpackTitle(mContext));
            mUnpackView.setImageViewBitmap(R.id.main_widget_unpack_taptostart, WidgetBitmapMaker.getUnpackTapToStart(mContext));
            mUnpackView.setImageViewBitmap(R.id.main_widget_unpack_guide, WidgetBitmapMaker.getUnpackGuide(mContext));

            // Set Click listener
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.sec.everglades");
            // Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one PendingIntent,
            // refreshed with the latest intent.
            PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mUnpackView.setOnClickPendingIntent(R.id.main_widget_unpack, pending);

            // Because the text is drawn into bitmaps, content descriptions give accessibility
            // services something to read.
            mUnpackView.setContentDescription(R.id.main_widget_event_title, getString(2131230739));
            mUnpackView.setContentDescription(R.id.main_widget_unpack_taptostart, getString(R.string.main_widget_tap_to_start));
            mUnpackView.setContentDescription(R.id.main_widget_unpack_guide, getString(R.string.main_widget_guide));

			return mUnpackView;
		}
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The widget id is the scheme-specific part of the data URI: a part of "42" gives a
        // factory for widget 42, and a non-numeric part makes Integer.valueOf throw
        // NumberFormatException.
        int appWidgetId = Integer.valueOf(intent.getData().getSchemeSpecificPart());
        Log.e(TAG, "getViewFactory " + appWidgetId);
        return new WidgetCoverFactory(this.getApplicationContext(), appWidgetId);
    }
}
