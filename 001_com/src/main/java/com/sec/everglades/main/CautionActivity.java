/*
 * Shows a caution screen with a try-again text; tapping it ends the activity with RESULT_OK and
 * returns the intent that started it. The callbacks the base class requires for downloads,
 * permissions, sign-in and server responses do nothing here, because this screen does none of that
 * work.
 */
package com.sec.everglades.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sec.everglades.R;

public class CautionActivity extends EvergladesActivity {

	private TextView messageView = null;
	private TextView tryAgainView = null;

	protected final void onDownloadProgress(long transactionId, String message) {
		// Do nothing
	}

	protected final void onRestoreState(Bundle savedInstanceState) {
		
	}

	protected final void onPermissionResult(String requestedPermission, String[] deniedPermissions, int requestId, String pstnList) {
	}

	@Override
	protected void parseResponseMetaData(Bundle bundle) {
	}

	@Override
	protected void parseResponseImageData(long reqImgId, String imageUrl) {
	}

	@Override
	protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_caution_activity);

		
		messageView = (TextView)findViewById(R.id.main_caution_message);
		tryAgainView = (TextView)findViewById(R.id.main_try_again);

		// Both text views get their typeface from the same font file.
		messageView.setTypeface(loadTypeface("Roboto-Regular.ttf"));
		tryAgainView.setTypeface(loadTypeface("Roboto-Regular.ttf"));

		tryAgainView.setOnClickListener(tryAgainClickListener);
	}

	private View.OnClickListener tryAgainClickListener = new View.OnClickListener() {

		@Override
		public final void onClick(View view) {
			// Taps do nothing while CommonUtils reports clicks as blocked, and only the try-again
			// view's id reacts.
			if (!com.sec.msc.android.common.util.CommonUtils.isClickBlocked()) {
				switch (view.getId()) {
				case R.id.main_try_again: {
					Intent intent = getIntent();
					// The launching intent is handed back unchanged as the result data.
					CautionActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
				default:
					break;
				}
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this screen.
		return false;
	}

}
