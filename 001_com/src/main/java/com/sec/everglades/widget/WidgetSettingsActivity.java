/*
 * Settings screen for the widget. It reports RESULT_OK carrying the widget id it was started with,
 * shows WidgetSettingsFragment as its whole content, restyles the framework's action bar title,
 * and closes when Up is pressed.
 */
package com.sec.everglades.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.msc.android.common.log.Log;

public class WidgetSettingsActivity extends PreferenceActivity {
    private static final String TAG = WidgetSettingsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // call super
        super.onCreate(savedInstanceState);
        // As the widget's configure activity it keeps the widget it was opened for.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)));

        // Up navigation is handled in onOptionsItemSelected under android.R.id.home.
        getActionBar().setLogo(R.drawable.icon_store);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The framework's title view id is not public, so it is resolved by name at runtime; the
        // null check covers a window where that view is not found.
        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView title = (TextView) this.getWindow().findViewById(actionBarTitle);
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            // A zero radius removes the title's shadow.
            title.setShadowLayer(0, 0, 0, 0);
        }
        // Replacing android.R.id.content makes the fragment fill the window.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new WidgetSettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "Setting home button selected");
                // The result was already set in onCreate, so finishing here still hands the widget
                // id back.
                finish();
                break;
            default:
                // Any other item falls through to the default handling and its result.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Builds a single-line title view, ellipsized at the end and as tall as the theme's
     * actionBarSize, falling back to WRAP_CONTENT when that attribute does not resolve. It loads
     * the font from assets on every call.
     */
    protected TextView getActionBarTitleTextView(String actionBarTitle) {
        TextView actionBarTitleTextView = new TextView(this);
        TypedValue actionBarSizeValue = new TypedValue();
        int actionBarHeight = getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSizeValue, true)
                ? TypedValue.complexToDimensionPixelSize(actionBarSizeValue.data, getResources().getDisplayMetrics())
                : LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, actionBarHeight);
        actionBarTitleTextView.setLayoutParams(layoutParams);
        actionBarTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        actionBarTitleTextView.setText(actionBarTitle);
        actionBarTitleTextView.setTextAppearance(this, R.style.Everglades_ActionBarTextStyle);
        actionBarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        actionBarTitleTextView.setIncludeFontPadding(false);
        actionBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        actionBarTitleTextView.setSingleLine();

        return actionBarTitleTextView;
    }
}
