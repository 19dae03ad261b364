package com.sec.everglades;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The launcher's part of the widgets, as Android's widget host does it: each widget's view sits in
 * an AppWidgetHostView (which collection views need for their remote adapters), partial updates
 * are applied to the view, and a data change makes a collection's factory reload and the collection
 * take its new count; Robolectric drops both. Removing a widget tells its provider,
 * as Android does: deleted, and disabled when it was the provider's last widget.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

	@Implementation
	@Override
	protected void updateAppWidget(int appWidgetId, RemoteViews views) {
		View view = hosted(appWidgetId) ? getViewFor(appWidgetId) : null;
		if (view != null && view.getParent() == null) {
			new AppWidgetHostView(RuntimeEnvironment.getApplication()).addView(view);
		}
		super.updateAppWidget(appWidgetId, views);
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int appWidgetId : appWidgetIds) {
			partiallyUpdateAppWidget(appWidgetId, views);
		}
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
		if (hosted(appWidgetId)) {
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
		}
	}

	@Implementation
	protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
		for (int appWidgetId : appWidgetIds) {
			notifyAppWidgetViewDataChanged(appWidgetId, viewId);
		}
	}

	@Implementation
	protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
		View view = hosted(appWidgetId) ? getViewFor(appWidgetId).findViewById(viewId) : null;
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			// Robolectric's remote adapter runs the factory in a local adapter, made on first use.
			Object local = ReflectionHelpers.getField(Shadow.extract(((AdapterView<?>) view).getAdapter()), "adapter");
			if (local != null) {
				((RemoteViewsService.RemoteViewsFactory) ReflectionHelpers.getField(local, "val$remoteViewsFactory"))
						.onDataSetChanged();
			}
			((DataSetObserver) ReflectionHelpers.getField(view, "mDataSetObserver")).onChanged();
		}
	}

	/** The user removes the widget from the home screen. */
	public void deleteWidget(int appWidgetId) {
		Context context = RuntimeEnvironment.getApplication();
		AppWidgetProvider provider = getAppWidgetProviderFor(appWidgetId);
		widgets().remove(appWidgetId);
		provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
		if (getAppWidgetIds(new ComponentName(context, provider.getClass())).length == 0) {
			// The next widget placed enables the provider again.
			ReflectionHelpers.setStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled", false);
			provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		}
	}

	private boolean hosted(int appWidgetId) {
		return widgets().containsKey(appWidgetId);
	}

	private Map<Integer, ?> widgets() {
		return ReflectionHelpers.getField(this, "widgetInfos");
	}
}
