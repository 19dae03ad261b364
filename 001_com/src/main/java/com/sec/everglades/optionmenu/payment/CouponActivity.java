/*
 * Lets a signed-in user register a 16-character gift card or coupon code, or open a media hub's
 * coupon screen or the gift card screen. The first character of an entered code picks the route.
 * When that hub can be launched it receives the code through an activity result request; otherwise
 * the code goes to the store server through the content provider, and the numeric result code
 * becomes an error dialog or a jump to the hub. One inflated popup view holds the code field and
 * is reused by every enter-code dialog, so it is detached from its parent before each dialog
 * closes. A VIEW intent opens the gift card screen directly, running sign-in first when no user id
 * is stored, and the activity finishes when that screen returns.
 */
package com.sec.everglades.optionmenu.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvolio.billingup.client.UnifiedPayment;
import com.belvolio.billingup.client.requestparam.DeviceInfo;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.belvolio.billingup.client.requestparam.UserInfo;
import com.belvolio.billingup.client.util.UnifiedPaymentException;
import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

public class CouponActivity extends EvergladesActivity {
	private static final String LOG_TAG = CouponActivity.class.getSimpleName();

    /**
     * Request codes for the deep-link sign-in and for the gift card screen opened from a deep link
     * or from the gift card row; onActivityResult branches on each of them.
     */
    private static final int SIGNIN_FOR_DEEPLINK = 4984;
    private static final int GIFTCARD_FOR_DEEPLINK = 4985;
    private static final int GIFTCARD_FOR_NORMAL = 4986;

    /**
     * True while the deep-link sign-in started in onCreate has not yet returned.
     */
    private boolean mWaitingDeepLinkSignIn = false;
	
	/**
	 * Request id returned by the content provider for the voucher registration call;
	 * parseResponseMetaData reads only replies whose request matches it, and a new call replaces
	 * it.
	 */
	private long mRequestGiftCouponReg;
    /**
     * Last code entered. Its first character is kept in mCouponType, which selects hub or server
     * in registerCouponOrGiftcard and gift card or voucher wording in reactionForResultCode.
     */
    private String mCouponCode;
    private char mCouponType;
    /**
     * Exact code length needed to enable Register or to submit from the keyboard; the length
     * filter set in initialize uses the same 16.
     */
    private static final int MAX_ONE_CODE_LENGTH = 16;

	private Button mTvGiftCardAndCouponRegister = null;
	private RelativeLayout mRlGiftCard = null;
	private RelativeLayout mRlBooksCoupon = null;
	private RelativeLayout mRlLearningCoupon = null;
	private RelativeLayout mRlVideoCoupon = null;
	private RelativeLayout mRlMusicCoupon = null;
    SettingPreferenceManager mSettingPreferenceManager = null;
    ArrayList<Integer> mAvailableServices = null;

    /**
     * Last result code read from a matching server reply; it stays -999 until one arrives.
     */
    private int mResultCode = -999;

	EditText etRegCodeNum = null;
	/**
	 * Popup layout inflated once in initialize and set as the view of every enter-code dialog, so
	 * it must have no parent when a new dialog is built.
	 */
	View popup = null;
	DialogInterface mDialog = null;
	LayoutInflater inflater = null;
    /**
     * Rebuilt on each showEnterCodeDialog call; the TextWatcher and editor listener act on
     * whichever instance is current.
     */
    AlertDialog mEnterCodeDialog = null;
	private Typeface mRobotoTypeface = null;
    InputMethodManager mImm = null;

	/**
	 * Submits from the keyboard's Done or Enter. For a code shorter than 16, true is returned to
	 * consume the action so the dialog stays open; for example "R12345" (6 characters) is only
	 * logged. A full code such as "V000000000000000" gives type 'V' and is registered, and the
	 * field is cleared and detached before the dialog closes. With no network a toast is shown and
	 * false is returned.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            Log.d(LOG_TAG, "Editor action!! - " + v.getId() + actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                Log.d(LOG_TAG,"Editor action!! - Done");

                StringBuilder code = new StringBuilder();
                code.append(etRegCodeNum.getText().toString());

                Log.en(LOG_TAG, "GiftCard or Coupon code : " + code.toString());
                mCouponCode = code.toString();
                if(Utils.isNetworkAvailable(mContext)) {
                    if(mCouponCode.length() == MAX_ONE_CODE_LENGTH) {//Coupon or GiftCard code exists!!
                        mCouponType = mCouponCode.charAt(0);
                        registerCouponOrGiftcard(mCouponCode, mCouponType);
                        etRegCodeNum.setText("");
                        // A view can have only one parent, so the shared popup is removed here
                        // before the next dialog sets it as its view again.
                        ViewGroup parent = (ViewGroup) popup.getParent();
                        if (parent != null)
                            parent.removeView(popup);
                        mEnterCodeDialog.dismiss();
                    } else {
                        Log.d(LOG_TAG,"Incompleted code input!!");
                        handled =  true;
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
                }
            }

            return handled;
        }
    };
	
	/**
	 * Register opens the code dialog; each other row opens a coupon or gift card screen by type
	 * letter. The book, video, music and learning rows also send a V3 web log, each with its own
	 * code.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(Utils.isPressedMultiKey())
				return;
			
			switch(v.getId()) {
			case R.id.main_coupon_register :
					final Button btnReg = (Button)v;
					// The listener is detached for 300 ms so a quick second tap cannot build a
					// second dialog, then restored through a main-thread Handler.
					btnReg.setOnClickListener(null);
					showEnterCodeDialog();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							btnReg.setOnClickListener(onClickListener);
						}
					},300);
				break;
			case R.id.main_coupon_giftcard :
				// Every row needs network; without it a toast appears and nothing opens.
				if(Utils.isNetworkAvailable(mContext)) {
					Log.d(LOG_TAG, "Click credit card");
					jumpToHubCouponOrGiftcard('G');
				}
				else
					Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
				break;
			case R.id.main_coupon_books :
				if(Utils.isNetworkAvailable(mContext)) {
					Log.d(LOG_TAG, "Click books - jump to RH");
					jumpToHubCouponOrGiftcard('R');
                    WebLogger.requestV3C4C6C7("03", WebLogger.LogType.V3);
				}
				else
					Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
				break;
			case R.id.main_coupon_video :
				if(Utils.isNetworkAvailable(mContext)) {
					Log.d(LOG_TAG, "Click video - jump to VH");
					jumpToHubCouponOrGiftcard('V');
                    WebLogger.requestV3C4C6C7("02", WebLogger.LogType.V3);
                }
				else
					Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
				break;
			case R.id.main_coupon_music :
                if(Utils.isNetworkAvailable(mContext)) {
                    Log.d(LOG_TAG, "Click music - jump to MH");
                    jumpToHubCouponOrGiftcard('M');
                    WebLogger.requestV3C4C6C7("01", WebLogger.LogType.V3);
                }
                else
                    Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
				break;
			case R.id.main_coupon_learning :
				if(Utils.isNetworkAvailable(mContext)) {
					Log.d(LOG_TAG, "Click learning - jump to LH");
					jumpToHubCouponOrGiftcard('L');
                    WebLogger.requestV3C4C6C7("04", WebLogger.LogType.V3);
			    }
				else
					Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
				break;
			default :
				break;
			}
		}
	};
	
	/**
	 * Enables Register only while the field holds exactly 16 characters; since the length filter
	 * caps input at 16, any shorter text disables it.
	 */
	TextWatcher tWatcherFirst = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() == MAX_ONE_CODE_LENGTH)
				mEnterCodeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			else
				mEnterCodeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate()");
		// Set before anything else, since the log call just below and every listener read
		// mContext.
		mContext = this;
        Log.printAppInfo(mContext);
        SignInManager signInManager = InitializeManager.createSignInManager();
        Log.d(LOG_TAG, "token!!" + (signInManager.getSamsungAccountAccessToken() != null));

        final Intent intent = getIntent();
        Log.d(LOG_TAG, "intent!! - " + intent.getAction());
        // A VIEW intent is a deep link to the gift card screen. A null or empty user id counts as
        // not signed in: sign-in runs first, its result arrives as SIGNIN_FOR_DEEPLINK, and the
        // waiting flag keeps onResume from finishing meanwhile.
        if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Log.en(LOG_TAG, "Deeplink called!!");
            if(signInManager.getSamsungAccountUserId() == null || "".equals(signInManager.getSamsungAccountUserId())) {
                Log.en(LOG_TAG, "Deeplink called but not signed in!!");

                Intent signinIntent = new Intent();
                signinIntent.setClass(this, SignInActivity.class);
                signinIntent.putExtra("from_where", 1115);
                mWaitingDeepLinkSignIn = true;
                startActivityForResult(signinIntent, SIGNIN_FOR_DEEPLINK);
            } else {
                goToGiftCardDetail(true);
            }
        }
		
		// Layout, typeface, input manager and initialize all complete before onResume, which needs
		// mImm and the code field that initialize creates.
		setContentView(R.layout.main_coupon_activity);
		
		mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initialize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

        SignInManager signInManager = InitializeManager.createSignInManager();
        // The screen closes whenever no account name is present, except while the deep-link
        // sign-in is still pending. This check runs on every resume, including returns from
        // sign-in or a hub.
        if (!mWaitingDeepLinkSignIn && (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() == 0)) {
            finish();
        }

        // Restores the keyboard for the code field if it still has focus, for example after
        // returning from a hub or sign-in.
        checkPopupKeypad();
	}

	/**
	 * Binds the views, applies the typeface, hides rows for services missing from the final
	 * service list, and wires the listeners and the code field. In this file the ids 2, 3 and 4 go
	 * with video, books and learning, matching the hub numbers passed to getHubStoreInfo
	 * elsewhere.
	 */
	public void initialize() {
		
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		InstallManager installManager = InitializeManager.createInstallManager();

		getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_coupon_actionbar)));
		
		mTvGiftCardAndCouponRegister = (Button)findViewById(R.id.main_coupon_register);
		mRlGiftCard = (RelativeLayout)findViewById(R.id.main_coupon_giftcard);
		mRlBooksCoupon = (RelativeLayout)findViewById(R.id.main_coupon_books);
		mRlLearningCoupon = (RelativeLayout)findViewById(R.id.main_coupon_learning);
		mRlVideoCoupon = (RelativeLayout)findViewById(R.id.main_coupon_video);
		mRlMusicCoupon = (RelativeLayout)findViewById(R.id.main_coupon_music);
		
		mTvGiftCardAndCouponRegister.setTypeface(mRobotoTypeface);
		((TextView)mRlGiftCard.getChildAt(0)).setTypeface(mRobotoTypeface);
		((TextView)mRlBooksCoupon.getChildAt(0)).setTypeface(mRobotoTypeface);
		((TextView)mRlLearningCoupon.getChildAt(0)).setTypeface(mRobotoTypeface);
		((TextView)mRlVideoCoupon.getChildAt(0)).setTypeface(mRobotoTypeface);
		((TextView)mRlMusicCoupon.getChildAt(0)).setTypeface(mRobotoTypeface);

        mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        mAvailableServices = mSettingPreferenceManager.getFinalDeterminedServiceList();

        if(!mAvailableServices.contains(2)) {
            mRlVideoCoupon.setVisibility(View.GONE);
        }

        if(!mAvailableServices.contains(3)) {
            mRlBooksCoupon.setVisibility(View.GONE);
        }

        if(!mAvailableServices.contains(4)) {
            mRlLearningCoupon.setVisibility(View.GONE);
        }

        // The music row is made visible only when the music coupon action can be launched and the
        // country code is not KOR; this method never hides it.
        if(installManager.checkLaunchingActionFilter(1, "com.sec.everglades.music.launch.coupon")
        && !"KOR".equals(mobileCodeManager.getCountryCode())) {
            mRlMusicCoupon.setVisibility(View.VISIBLE);
        }

		mTvGiftCardAndCouponRegister.setOnClickListener(onClickListener);
		mRlGiftCard.setOnClickListener(onClickListener);
		mRlBooksCoupon.setOnClickListener(onClickListener);
		mRlLearningCoupon.setOnClickListener(onClickListener);
		mRlVideoCoupon.setOnClickListener(onClickListener);
		mRlMusicCoupon.setOnClickListener(onClickListener);
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once; every later dialog reuses this view and its EditText.
		popup = inflater.inflate(R.layout.main_coupon_popup_register, (ViewGroup)findViewById(R.id.main_coupon_popup_register));
		
		etRegCodeNum = (EditText)popup.findViewById(R.id.main_coupon_reg_code);
        // Caps input at 16 characters, the same length the TextWatcher and editor listener check.
        etRegCodeNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        // Private IME option asking the keyboard to turn prediction off for the code.
        etRegCodeNum.setPrivateImeOptions("inputType=PredictionOff");
        etRegCodeNum.addTextChangedListener(tWatcherFirst);
        etRegCodeNum.setOnEditorActionListener(onEditorActionListener);
        etRegCodeNum.setTypeface(mRobotoTypeface);
	}

    /**
     * Toggles the soft keyboard for the code field after 500 ms, only if the field has focus. It
     * is hidden when checkKeyboard reports an accessory keyboard and shown otherwise; without
     * focus nothing happens.
     */
    public void checkPopupKeypad() {
        final EditText editText;
        if(etRegCodeNum.hasFocus()) {
            editText = etRegCodeNum;
        } else {
            editText = null;
        }

        if(editText != null) {
            Log.d(LOG_TAG, "Pop up is showing!!");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                        if (checkKeyboard()) {//key board is opened
                            mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        } else {
                            mImm.showSoftInput(editText, 0);
                        }
                }
            }, 500);
        }

    }

	/**
	 * Sends the voucher registration to the store's member/vouchers endpoint through the content
	 * provider as message type 71, then shows the loading popup. The returned request id is stored
	 * so parseResponseMetaData can match the reply; a second call overwrites it, so only the
	 * latest reply is read.
	 */
	public void requestRegistrationGiftCouponAPI(String giftCode) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

		Bundle b = new Bundle();
		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/vouchers");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("shopId", signInManager.getShopId());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("voucherCode", giftCode);
		b.putString("deviceId", mobileCodeManager.getModelName());
		
		mRequestGiftCouponReg = contentProviderManager.sendMessage(71, b);
		showLoadingPopUp();
		
	}
	
	@Override
	protected void parseResponseMetaData(Bundle bundle) {
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		if (!bundle.isEmpty()) {
			if (!(bundle.getBoolean("com.sec.everglades.contentProvider.ready"))) {

				RequestMessage reqMessage = contentProviderManager.getRequestMessage(bundle);
				if (contentProviderManager.checkReqestId(reqMessage, mRequestGiftCouponReg)) {

					if (bundle.getBoolean("response_msg")) {
						mResultCode = (Integer) ContentRepository.getData(mRequestGiftCouponReg);
						reactionForResultCode(mResultCode, null);
					}
				}
				dismissLoadingPopUp();
			}
		}
	}
	
	/**
	 * Turns a result code into an action. 0 jumps to the hub for the stored coupon type and shows
	 * no dialog; every other code fills an error dialog whose OK button reopens the enter-code
	 * dialog. Many messages end with the error title and the code, e.g. 7003 gives "<invalid code
	 * text> (<error title>:7003)".
	 */
	public void reactionForResultCode(int resultCode, String popupMessage) {
		
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(mContext);
		errorDialog.setTitle(R.string.main_popup_title_error);

		switch (resultCode) {
			case 0:
				Log.d(LOG_TAG, "Code is valid. Type : " + mCouponType);
				jumpToHubCouponOrGiftcard(mCouponType);//just jump to main page to complete registration.
				break;
			case 1102:
				errorDialog.setMessage(R.string.main_coupon_invalid_parameter);
				break;
			case 3013:
				errorDialog.setMessage(R.string.main_coupon_invalid_userid);
				break;
			case 5000:
				errorDialog.setMessage(R.string.main_coupon_information_not_found);
				break;
			case 7001:
				errorDialog.setMessage(R.string.main_coupon_not_exist_voucher);
				break;
			case 7002:
				errorDialog.setTitle(R.string.main_coupon_expired_voucher_date_title);
                // Gift card text is used only when the code began with uppercase 'G'; every other
                // first character gets voucher text. Cases 7004, 7006 and 7007 make the same
                // choice.
                if(mCouponType == 'G')
                    errorDialog.setMessage(getResources().getString(R.string.main_coupon_expired_voucher_date) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                else
                    errorDialog.setMessage(getResources().getString(R.string.main_coupon_expired_voucher_date_voucher) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
				break;
            case 7003:
                errorDialog.setTitle(R.string.main_coupon_invalid_voucher_code_title);
                errorDialog.setMessage(getResources().getString(R.string.main_coupon_invalid_voucher_code) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                break;
			case 7004:
                errorDialog.setTitle(R.string.main_coupon_already_register_title);
                if(mCouponType == 'G')
                    errorDialog.setMessage(String.format(getResources().getString(R.string.main_coupon_already_register), getResources().getString(R.string.main_coupon_giftcard_body)) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                else
                    errorDialog.setMessage(String.format(getResources().getString(R.string.main_coupon_already_register_voucher), getResources().getString(R.string.main_coupon_voucher_body)) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                break;
			case 7006:
                if(mCouponType == 'G')
				    errorDialog.setMessage(getResources().getString(R.string.main_coupon_already_using) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                else
                    errorDialog.setMessage(getResources().getString(R.string.main_coupon_already_using_voucher) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
				break;
			case 7007:
			// 7007 and 1301257 share one title and message.
			case 1301257:
                errorDialog.setTitle(R.string.main_coupon_unavailable_in_country_title);
                if(mCouponType == 'G')
				    errorDialog.setMessage(String.format(getResources().getString(R.string.main_coupon_unavailable_in_country), getResources().getString(R.string.main_coupon_giftcard_body)) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                else
                    errorDialog.setMessage(String.format(getResources().getString(R.string.main_coupon_unavailable_in_country_voucher), getResources().getString(R.string.main_coupon_voucher_body)) + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
				break;
			// These two codes show popupMessage unchanged. The server path passes null here, so
			// only a hub result supplies text.
			case 130329:
                errorDialog.setTitle(R.string.main_coupon_unavailable_in_country_title);
				errorDialog.setMessage(popupMessage);
				break;
			case 1301256:
				errorDialog.setMessage(popupMessage);
				break;
			// Unlisted codes prefer the caller's message; otherwise generic text with the code
			// appended is used, e.g. 9999 gives "<unknown error text> (<error title>:9999)".
			default:
                if (popupMessage != null) {
                    errorDialog.setMessage(popupMessage);
                } else {
                    errorDialog.setMessage(mContext.getResources().getString(R.string.main_coupon_unknown_error).toString() + " (" + getResources().getString(R.string.main_popup_title_error) + ":" + resultCode + ")");
                }
				break;
		}

		errorDialog.setNeutralButton(mContext.getResources().getText(R.string.main_button_ok).toString(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface errorDialog, int which) {
					errorDialog.dismiss();
					showEnterCodeDialog();
				}
			}
		);
		
		// The builder is filled even for 0, but the dialog is shown only for other codes.
		if(resultCode != 0)
			errorDialog.show();
	}

	/**
	 * Builds a new enter-code dialog around the shared popup view. Cancel and back both hide the
	 * keyboard, clear the field and detach the popup. Register gets no builder listener; its click
	 * handler is attached in onShow, because buttons exist only once the dialog is shown. A
	 * listener set on the button view also keeps the dialog from dismissing itself on click.
	 */
	public void showEnterCodeDialog() {
        mEnterCodeDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.main_coupon_register)
                .setView(popup)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etRegCodeNum.getWindowToken(), 0);
                        etRegCodeNum.setText("");
                        ViewGroup parent = (ViewGroup) popup.getParent();
                        if(parent != null)
                            parent.removeView(popup);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.main_button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(etRegCodeNum != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etRegCodeNum.getWindowToken(), 0);
                        etRegCodeNum.setText("");
                        ViewGroup parent = (ViewGroup) popup.getParent();
                        if(parent != null)
                            parent.removeView(popup);
                        dialog.dismiss();
                    }
                    }
                })
                .setPositiveButton(R.string.main_button_register, null).create();

        mEnterCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button positive = mEnterCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Disabled at every show; the TextWatcher enables it once the field holds 16
                // characters.
                positive.setEnabled(false);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (etRegCodeNum != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etRegCodeNum.getWindowToken(), 0);

                            StringBuilder code = new StringBuilder();
                            code.append(etRegCodeNum.getText().toString());

                            Log.en(LOG_TAG, "GiftCard or Coupon code : " + code.toString());
                            mCouponCode = code.toString();
                            if (Utils.isNetworkAvailable(mContext)) {
                                if (mCouponCode.length() > 0) {//Coupon or GiftCard code exists!!
                                    // Same submission as the editor listener: the first character
                                    // becomes the type, the code is routed, and the field is
                                    // cleared and detached before dismissal.
                                    mCouponType = mCouponCode.charAt(0);
                                    registerCouponOrGiftcard(mCouponCode, mCouponType);
                                    etRegCodeNum.setText("");
                                    ViewGroup parent = (ViewGroup) popup.getParent();
                                    if (parent != null)
                                        parent.removeView(popup);
                                    mEnterCodeDialog.dismiss();
                                } else {//No code input!!
                                    Log.d(LOG_TAG, "No code input!!");
                                    registerCouponOrGiftcard("G", mCouponType);
                                    etRegCodeNum.setText("");
                                    ViewGroup parent = (ViewGroup) popup.getParent();
                                    if (parent != null)
                                        parent.removeView(popup);
                                    mEnterCodeDialog.dismiss();
                                }
                            } else {
                                // Without network the dialog stays open and a toast is shown.
                                Toast.makeText(mContext, getResources().getString(R.string.main_network_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });

        // A dialog just created is not yet showing, so this shows it.
        if(!mEnterCodeDialog.isShowing())
            mEnterCodeDialog.show();

		Log.d(LOG_TAG, "SIP will be toggled!!");
        // After 300 ms the keyboard for the field is hidden when checkKeyboard reports an
        // accessory keyboard and shown otherwise.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                    if (checkKeyboard()) {//key board is opened
                        mImm.hideSoftInputFromWindow(etRegCodeNum.getWindowToken(), 0);
                    } else {
                        mImm.showSoftInput(etRegCodeNum, 0);
                    }
            }
        }, 300);
	}

    /**
     * Routes a code by its first character. M, R (or 0), L and V go to that hub's registration
     * screen with request code 2000 when it can be launched, carrying the AES.EC form of the code
     * and the hub's store info. Otherwise, and for any other character including G, the code goes
     * to requestRegistrationGiftCouponAPI. Example: "L..." with hub 4 installed starts the
     * learning registration action.
     */
    public void registerCouponOrGiftcard(String code, char couponType) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

        Intent intent = new Intent();

        // Called before the AES.EC calls below, as jumpToHubCouponOrGiftcard also does.
        AES.setIndexValue();

        // The sign-in success intent is used only when both the account name and the user id are
        // non-null; otherwise the normal intent carries the extras.
        if(signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
            intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
        } else {
            intent = signInManager.getNormalIntent();
        }
        intent.putExtra("intent_result_coupon_number", AES.EC(code));

        switch(couponType) {
            case 'M' : //Music coupon
		           Log.d(LOG_TAG, "Call music coupon reg API!! : " + code);
		           intent.setAction("com.sec.everglades.music.launch.coupon.registration");
                   intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));
                   // Music needs the launch action and a non-KOR country, the same test initialize
                   // uses to show the music row; the other hubs check isInstalledHub.
                   if(installManager.checkLaunchingActionFilter(1, "com.sec.everglades.music.launch.coupon.registration")
                   && !"KOR".equals(mobileCodeManager.getCountryCode())) {
			           startActivityForResult(intent, 2000);
                   } else {
                       requestRegistrationGiftCouponAPI(code);
                   }
		           break;
            case '0' :
            case 'R' : //Book coupon
                Log.d(LOG_TAG, "Call book coupon reg API!! : " + code);
                intent.setAction("com.sec.everglades.books.launch.coupon.registration");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
                if(installManager.isInstalledHub(3)) {
                    startActivityForResult(intent, 2000);
                } else {
                    requestRegistrationGiftCouponAPI(code);
                }
                break;
            case 'L' : //eLearning coupon
                Log.d(LOG_TAG, "Call learning coupon reg API!! : " + code);
                intent.setAction("com.sec.everglades.learning.launch.coupon.registration");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
                if(installManager.isInstalledHub(4)) {
                    startActivityForResult(intent, 2000);
                } else {
                    requestRegistrationGiftCouponAPI(code);
                }
                break;
            case 'V' : //Video coupon
                Log.d(LOG_TAG, "Call video coupon reg API!! : " + code);
                intent.setAction("com.sec.everglades.videos.launch.coupon.registration");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
                if(installManager.isInstalledHub(2)) {
                    startActivityForResult(intent, 2000);
                } else {
                    requestRegistrationGiftCouponAPI(code);
                }
                break;
            default : //GiftCard
                Log.d(LOG_TAG, "Call gift card reg API!! : " + code);
                requestRegistrationGiftCouponAPI(code);
                break;
        }
    }
	
	/**
	 * Dispatches returns by request code. Requests 1800 to 1803 from jumpToHubCouponOrGiftcard
	 * reach default and are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	    SignInManager signInManager = InitializeManager.createSignInManager();

		String errorMessage = "";//for Error message.

		switch(requestCode) {
			// 3001 is the sign-in started after the gift card screen returns 3; its result and any
			// error message are only logged.
			case 3001:
				if(data != null) {
                    if (data.hasExtra("intent_result_errormessage"))
                        errorMessage = data.getStringExtra("intent_result_errormessage");
                }
				Log.d(LOG_TAG, "resultCode : " + resultCode);
				switch(resultCode) {
					case RESULT_OK :
					case RESULT_CANCELED :
					case 1 :
					case 3 :
						break;

					default :
						Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");
                        String userId = signInManager.getSamsungAccountUserId();
                        Log.d(LOG_TAG, "userId : " + userId);
                        Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : " + signInManager.getRegisteredDevice());
						break;
				}

				if(errorMessage != null && errorMessage.length() > 0)
					Log.e(LOG_TAG, "Error Message : " + errorMessage);
				break;
            // 2000 is a hub registration. Only a result carrying the error message extra is
            // handled. The returned indexer (-1 if absent) is passed to AES.getKey before the
            // message goes through AES.DC, and the hub's resultCode drives reactionForResultCode,
            // so 0 jumps to the hub and other codes show the dialog. A result without that extra
            // does nothing.
            case 2000 :
                if(data != null) {
                    if(data.hasExtra("intent_result_errormessage")) {
                        Log.en(LOG_TAG, "Returned resultCode from hub is " + resultCode);
                        AES.getKey(mContext, data.getIntExtra("intent_result_indexer", -1));
                        reactionForResultCode(resultCode, AES.DC(data.getStringExtra("intent_result_errormessage")));
                    }
                } else {
                    Log.en(LOG_TAG, "Returned data is null " + "& Returned resultCode from hub is " + resultCode);
                }
                break;
            // The flag is cleared first, so the onResume that follows finishes the screen if no
            // account name is stored. RESULT_OK opens the deep-link gift card screen; any other
            // result finishes.
            case SIGNIN_FOR_DEEPLINK :
                mWaitingDeepLinkSignIn = false;
                if(data != null) {
                    if (data.hasExtra("intent_result_errormessage"))
                        errorMessage = data.getStringExtra("intent_result_errormessage");
                }
                Log.d(LOG_TAG, "resultCode : " + resultCode);
                switch(resultCode) {
                    case RESULT_OK :
                        goToGiftCardDetail(true);
                        break;
                    default :
                        Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR - " + errorMessage);
                        String userId = signInManager.getSamsungAccountUserId();
                        Log.d(LOG_TAG, "userId : " + userId);
                        Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : " + signInManager.getRegisteredDevice());
                        finish();
                        break;
                }
                break;
            // The deep-link flow ends when the gift card screen returns, whatever its result.
            case GIFTCARD_FOR_DEEPLINK :
                finish();
                break;
            case GIFTCARD_FOR_NORMAL :
                Log.en(LOG_TAG, "resultCode of GiftCard : " + resultCode);
                // Result 3 from the gift card screen starts sign-in with request 3001.
                if(resultCode == 3) {
                    Intent signinIntent = new Intent();
                    signinIntent.setClass(this, SignInActivity.class);
                    signinIntent.putExtra("from_where", 1115);
                    startActivityForResult(signinIntent, 3001);
                }
                break;
			default :
				break;
		}
	}

	@Override
	protected void parseResponseImageData(long reqId, String fileName) {

	}

	@Override
	protected void signInResult(String token, String[] unityTokens,
			int sourceType, String devicedId) {

	}

	/**
	 * Opens the coupon screen for a type letter, ignoring case. G opens the gift card screen; M,
	 * V, R (or 0) and L start that hub's coupon action with request codes 1803, 1802, 1800 and
	 * 1801. Any other letter starts nothing, although AES.setIndexValue runs and the intent is
	 * still built.
	 */
	public void jumpToHubCouponOrGiftcard(char couponType) {
		
		SignInManager signInManager = InitializeManager.createSignInManager();

		AES.setIndexValue();

		Intent intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);

		switch(Character.toUpperCase(couponType)) {
	        case 'G' : //GiftCard
	    		goToGiftCardDetail(false);
	    		break;
	        case 'M' : //Music coupon
                intent.setAction("com.sec.everglades.music.launch.coupon");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));
				startActivityForResult(intent, 1803);
	    		break;
	    	case 'V' : //Video coupon
                intent.setAction("com.sec.everglades.videos.launch.coupon");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
                startActivityForResult(intent, 1802);
	    		break;
	    	case '0' :
	    	case 'R' : //Book coupon
                intent.setAction("com.sec.everglades.books.launch.coupon");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
				startActivityForResult(intent, 1800);
	    		break;
	    	case 'L' : //eLearning coupon
                intent.setAction("com.sec.everglades.learning.launch.coupon");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
	    		startActivityForResult(intent, 1801);
	    		break;
	    	default :
	    		break;
		}
	}

    /**
     * Fills GiftCardData with account, locale, country and device details and asks UnifiedPayment
     * for the gift card intent. That intent is started with the deep-link or the normal request
     * code so onActivityResult can tell the two apart. The V7 web log is sent only when
     * makeGiftCardIntent returns without an exception.
     */
    private void goToGiftCardDetail(boolean isDeepLink) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        DebugManager debugManager = InitializeManager.createDebugManager();
        TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);

        GiftCardData giftCardData;
        Intent giftCardIntent;

        giftCardData = new GiftCardData();
        giftCardIntent = new Intent();

        giftCardData.appServiceID = "YOUR_APP_SERVICE_ID";
        giftCardData.country = mobileCodeManager.getCountryCode();
        giftCardData.language = getResources().getConfiguration().locale.toString();

        // A non-empty up_server_url debug setting overrides the server URL; an empty one leaves
        // the field unset and logs PROD.
        String upServerUrl = debugManager.get("up_server_url", "");
        if(!"".equals(upServerUrl)) {
            giftCardData.upServerURL = upServerUrl;
            Log.en(LOG_TAG, "upServerUrl type : " + upServerUrl);
        } else {
            Log.en(LOG_TAG, "upServerUrl type : PROD");
        }

        giftCardData.userInfo = new UserInfo();
        giftCardData.userInfo.userID = signInManager.getSamsungAccountUserId();
        giftCardData.userInfo.userName = "evergladesmain";
        giftCardData.userInfo.userEmail = signInManager.getSamsungAccountName();
        giftCardData.userInfo.authAppID = "YOUR_APP_SERVICE_ID";
        giftCardData.userInfo.accessToken = signInManager.getSamsungAccountAccessToken();
        giftCardData.timeOffset = Utils.getLocalTime();

        giftCardData.deviceInfo = new DeviceInfo();
        giftCardData.deviceInfo.deviceID = mobileCodeManager.getModelName();
        giftCardData.deviceInfo.deviceUID = mobileCodeManager.getDeviceUniqueId();
        giftCardData.deviceInfo.displayType = "M";
        giftCardData.deviceInfo.language = getResources().getConfiguration().locale.toString();
        giftCardData.deviceInfo.mnc = mobileCodeManager.getMNC();
        giftCardData.deviceInfo.mcc = mobileCodeManager.getMCC();
        giftCardData.deviceInfo.csc = mobileCodeManager.getCSC();
        // usimType is "0" only when the SIM is absent; any other SIM state, including unknown,
        // gives "1".
        giftCardData.deviceInfo.usimType = tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? "0" : "1";
        giftCardData.deviceInfo.osVersion = Build.VERSION.RELEASE;
        giftCardData.deviceInfo.appVersion = installManager.getSamsungHubPackageInfo().packageVersion;
        giftCardData.deviceInfo.userAgent = HttpClientPoolManager.getUAString();

        try {
            giftCardIntent = UnifiedPayment.makeGiftCardIntent(giftCardData, mContext);
            WebLogger.requestV2V5V7(WebLogger.LogType.V7);
        } catch (UnifiedPaymentException e) {
            e.printStackTrace();
        }

        // A null intent from makeGiftCardIntent is only logged and nothing starts.
        if (giftCardIntent != null) {
            if(isDeepLink)
                startActivityForResult(giftCardIntent, GIFTCARD_FOR_DEEPLINK);
            else
                startActivityForResult(giftCardIntent, GIFTCARD_FOR_NORMAL);
        } else {
            Log.e(LOG_TAG, "UnifiedPayment.makeGiftCardIntent return is null");
        }
    }

    /**
     * Reads the accessory keyboard state by reflection and reports true when any of the low three
     * bits is set: 0x02 or 0x05 give true, while 0x08 gives false. If the call throws, the state
     * stays 0 and the result is false.
     */
    private boolean checkKeyboard() {
        boolean isKeyboard = false;
        int mKeyboard = 0; // isAccessoryKeyboardState() is device-only: where missing, no accessory keyboard
        try { mKeyboard = (Integer) mImm.getClass().getMethod("isAccessoryKeyboardState").invoke(mImm); } catch (Exception e) { }
        if((mKeyboard & 0x01) == 0x01
        || (mKeyboard & 0x02) == 0x02
        || (mKeyboard & 0x04) == 0x04)
            isKeyboard = true;

        return isKeyboard;
    }
}
