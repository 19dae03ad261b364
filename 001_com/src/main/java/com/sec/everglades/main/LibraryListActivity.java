/*
 * Library screen listing installed hub packages, with a connect button and a Wi-Fi settings
 * button. onCreate takes the installed packages from InstallManager and keeps those whose hub type
 * is in the stored service list and whose version is not "0". If none are kept it falls back to
 * the full list, and it shows the list only when a cover version is stored. Tapping a row takes a
 * launch intent from SignInManager, sets its action from the hub type and starts it for result.
 * Connect opens the all-store request, but only when a network is available.
 */
package com.sec.everglades.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

public class LibraryListActivity extends EvergladesActivity {

	private final static String LOG_TAG = LibraryListActivity.class.getSimpleName();

	private TextView mTvNoticeFirst = null;
	private TextView mNoticeSecond = null;
	private TextView mNoticeThird = null;
	private TextView mInOffline = null;

	private TextView mTvConnect = null;
	private TextView mTvNetworkSetting = null;

	private View mLlLibrarySector = null;
	private ListView mLvLibraryList = null;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same multi-key guard as the other screens: clicks are dropped while it reports true.
			if (!Utils.isPressedMultiKey()) {

				Intent intent;

				switch (v.getId()) {
				case R.id.main_library_network_settings:
					// Opens the system Wi-Fi settings without finishing, so Back returns to this
					// list.
					intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
					break;

				case R.id.main_library_connect:
					ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = conn.getActiveNetworkInfo();
					// Needs both an active network and isAvailable(); otherwise the tap does
					// nothing.
					if (null != ni && ni.isAvailable()) {
						intent = new Intent();
						intent.setAction("com.sec.everglades.main.allstore.request");
						// from_where is the plain int 1115 here, whereas PreRoutingReceiver sends
						// the same key through AES.EC.
						intent.putExtra("from_where", 1115);
						startActivity(intent);
						// Finishing removes the library screen from the back stack once the store
						// is launched.
						finish();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.printAppInfo(mContext);
		setContentView(R.layout.main_librarylist_activity);

		// Both managers come from InitializeManager, so its initialize must already have been
		// called with a Context.
		InstallManager installManager = InitializeManager.createInstallManager();
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

		mTvNoticeFirst = (TextView) findViewById(R.id.main_librarylist_notice_first);
		mNoticeSecond = (TextView) findViewById(R.id.main_library_notice_second);
		mNoticeThird = (TextView) findViewById(R.id.main_library_notice_third);
		mInOffline = (TextView) findViewById(R.id.main_librarylist_offilne_mode);
		mLlLibrarySector = findViewById(R.id.main_library_sector);
		mLvLibraryList = (ListView) findViewById(R.id.main_library_list);
		mTvConnect = (TextView) findViewById(R.id.main_library_connect);
		mTvNetworkSetting = (TextView) findViewById(R.id.main_library_network_settings);
		mTvConnect.setOnClickListener(onClickListener);
		mTvNetworkSetting.setOnClickListener(onClickListener);

		// Loaded once and shared by all six text views.
		Typeface robotoLightTypeface = loadTypeface("Roboto-Light.ttf");

		mTvNoticeFirst.setTypeface(robotoLightTypeface);
		mNoticeSecond.setTypeface(robotoLightTypeface);
		mNoticeThird.setTypeface(robotoLightTypeface);
		mInOffline.setTypeface(robotoLightTypeface);
		mTvConnect.setTypeface(robotoLightTypeface);
		mTvNetworkSetting.setTypeface(robotoLightTypeface);

		// Check library and show library list
		ArrayList<InstalledPackageInfo_New> tempInstallPackageInfoList = installManager.getInstalledPackageInfo();

		// Keep only installed packages whose hub type is in the service list
		ArrayList<InstalledPackageInfo_New> installPackageInfoList = new ArrayList<InstalledPackageInfo_New>();
		// contains() compares Integer values by equals, so a boxed hubType matches a stored
		// service number by value.
		ArrayList<Integer> serviceList = settingPreferenceManager.getServiceList();
		Log.d(LOG_TAG, "serviceList : " + serviceList);
		// Example: serviceList [1, 2] and packages (hubType 1, version "3"), (2, "0"), (5, "2").
		// Only the first is kept, because the second has version "0" and the third's type is not
		// listed.
		for (InstalledPackageInfo_New installPackageInfo : tempInstallPackageInfoList) {
			Log.d(LOG_TAG, "(Integer)installPackageInfo.hubType : " + (Integer) installPackageInfo.hubType);
			if (serviceList.contains((Integer) installPackageInfo.hubType)) {
				// Only the exact string "0" is excluded; a null version passes, since
				// "0".equals(null) is false.
				if (!"0".equals(installPackageInfo.packageVersion)) {
					installPackageInfoList.add(installPackageInfo);
				}
			}
		}
		// If filtering drops every entry, the unfiltered list is used, including version "0"
		// packages and unlisted hub types. With serviceList [3] in the example above, all three
		// packages would show.
		if (installPackageInfoList.size() == 0) {
			Log.d(LOG_TAG, "installPackageInfoList size empty");
			installPackageInfoList.addAll(tempInstallPackageInfoList);
		}
		// Both conditions are required. An empty list or a null cover version hides the whole
		// sector, even when packages are installed.
		if (0 < installPackageInfoList.size() && null != settingPreferenceManager.getCoverVersion()) {
			mLlLibrarySector.setVisibility(View.VISIBLE);
			CategoryListAdapter categoryListAdapter = new CategoryListAdapter(mContext, R.layout.main_librarylist_item, installPackageInfoList);
			mLvLibraryList.setAdapter(categoryListAdapter);
			mLvLibraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					SignInManager signInManager = InitializeManager.createSignInManager();
					// Read back from the adapter, so the item matches the tapped position in the
					// filtered or fallback list.
					InstalledPackageInfo_New installedPackageInfo = (InstalledPackageInfo_New) parent.getAdapter().getItem(position);
					// On every tap this runs before AES.EC(20) builds the launch_page extra.
					AES.setIndexValue();
					Intent intent = signInManager.getNormalIntent();
					intent.putExtra("launch_page", AES.EC(20));
					// Hub types 1 to 5 select music, video, readers, learning and game. Any other
					// value keeps the action that getNormalIntent() returned.
					switch ((Integer) installedPackageInfo.hubType) {
					case 1:
						intent.setAction("com.sec.everglades.music.launch");
						break;
					case 2:
						intent.setAction("com.sec.everglades.video.launch");
						break;
					case 3:
						intent.setAction("com.sec.everglades.readers.launch");
						break;
					case 4:
						intent.setAction("com.sec.everglades.learning.launch");
						break;
					case 5:
						intent.setAction("com.sec.everglades.game.launch");
						break;
					}
					// If the target activity is already in the task, the activities above it are
					// cleared and the existing instance gets the intent through onNewIntent
					// instead of a new instance.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, 2141);
				}
			});
		} else {
			mLlLibrarySector.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders one labelled, backgrounded text view per hub package and keeps its own reference to
	 * the list given to super.
	 */
	public class CategoryListAdapter extends ArrayAdapter<InstalledPackageInfo_New> {

		private int mLayout = 0;
		private ArrayList<InstalledPackageInfo_New> mItemList = null;
		private LayoutInflater mInflater = null;

		public CategoryListAdapter(Context context, int item_layout, ArrayList<InstalledPackageInfo_New> arrList) {
			super(context, item_layout, arrList);
			// Overwrites the enclosing activity's mContext with the context passed in, which
			// onCreate supplies as the activity itself.
			LibraryListActivity.this.mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayout = item_layout;
			mItemList = arrList;
		}

		@Override
		public int getCount() {
			// Count and items come from mItemList, the same list handed to the ArrayAdapter
			// constructor.
			return mItemList.size();
		}

		@Override
		public InstalledPackageInfo_New getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InstalledPackageInfo_New installedPackageInfo = mItemList.get(position);
			CategoryViewHolder viewHolder;
			// The row is inflated only when no recycled view exists; the holder is cached in the
			// tag, so findViewById and the typeface are set once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, parent, false);
				viewHolder = new CategoryViewHolder();
				viewHolder.hubName = (TextView) convertView.findViewById(R.id.main_library_name);
				viewHolder.hubName.setTypeface(loadTypeface("Roboto-Regular.ttf"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CategoryViewHolder) convertView.getTag();
			}

			// Types 1 to 5 set both background and label. Any other value leaves a recycled view
			// showing whatever the previous row set.
			switch ((Integer) installedPackageInfo.hubType) {
			case 1:
				viewHolder.hubName.setBackgroundResource(R.drawable.main_selector_btn_music);
				viewHolder.hubName.setText(R.string.main_librarylist_music);
				break;
			case 2:
				viewHolder.hubName.setBackgroundResource(R.drawable.main_selector_btn_video);
				viewHolder.hubName.setText(R.string.main_librarylist_video);
				break;
			case 3:
				viewHolder.hubName.setBackgroundResource(R.drawable.main_selector_btn_books);
				viewHolder.hubName.setText(R.string.main_librarylist_books);
				break;
			case 4:
				viewHolder.hubName.setBackgroundResource(R.drawable.main_selector_btn_learning);
				viewHolder.hubName.setText(R.string.main_librarylist_courses);
				break;
			case 5:
				viewHolder.hubName.setBackgroundResource(R.drawable.main_selector_btn_games);
				viewHolder.hubName.setText(R.string.main_librarylist_games);
				break;
			}
			return convertView;
		}

		class CategoryViewHolder {
			public TextView hubName;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs; the new intent is not otherwise read.
		super.onNewIntent(intent);
		Log.d(LOG_TAG, LOG_TAG + " onNewIntent");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike FirstBlockingActivity, this returns false: the menu key is reported as unhandled
		// and the base class handler is skipped.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The base class response callbacks are left empty, so metadata, image and sign-in responses
	 * have no effect on this screen.
	 */
	@Override
	protected void parseResponseMetaData(Bundle appData) {
	}

	@Override
	protected void parseResponseImageData(long itemId, String str) {
	}

	@Override
	protected void signInResult(String usasiId, String[] detailsUserBasicDataKeys, int error_code, String strErrorMsg) {
	}
}
