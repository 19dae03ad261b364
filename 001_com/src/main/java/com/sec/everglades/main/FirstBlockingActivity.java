/*
 * Blocking screen for first-time use with a single try-again control. Tapping it checks for an
 * active network. If there is one, it returns RESULT_OK to the launching activity and closes; with
 * no network nothing happens and the screen stays. The menu key is consumed and no options menu is
 * offered. The base class response callbacks are left empty.
 */
package com.sec.everglades.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

public class FirstBlockingActivity extends EvergladesActivity {

	private TextView mFirstTimeBlockingMessage = null;
	private TextView mLlTryAgain = null;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are ignored while Utils.isPressedMultiKey() reports true.
			if (!Utils.isPressedMultiKey()) {
				switch (v.getId()) {
				case R.id.main_try_again:
					ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = conn.getActiveNetworkInfo();
					// Only a non-null active network is required; unlike LibraryListActivity,
					// isAvailable() is not checked.
					if (ni != null) {
						setResult(RESULT_OK);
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
		// The click listener reads mContext to reach the connectivity service, so it is assigned
		// here before the view is wired.
		mContext = this;
		Log.printAppInfo(mContext);
		setContentView(R.layout.main_firstblock_layout);

		mFirstTimeBlockingMessage = (TextView) this.findViewById(R.id.main_firsttimeblock_message);
		mLlTryAgain = (TextView) this.findViewById(R.id.main_try_again);
		mLlTryAgain.setOnClickListener(onClickListener);

		mFirstTimeBlockingMessage.setTypeface(loadTypeface("Roboto-Regular.ttf"));
		mLlTryAgain.setTypeface(loadTypeface("Roboto-Regular.ttf"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so the base class handler never receives it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void parseResponseMetaData(Bundle appData) {
	}

	@Override
	protected void parseResponseImageData(long itemId, String url) {
	}

	@Override
	protected void signInResult(String usasiId, String[] detailsUserBasicDataKeys, int error_code, String strErrorMsg) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// False means no options menu is shown.
		return false;
	}
}
