/*
 * Shows a sign-in notice as an alert dialog. The notice arrives in the fragment arguments, and its
 * fields decide the buttons, the title and which parts of a custom view stay visible.
 * onCreateDialog reads the notice, picks buttons by noticeDetailType and gets the body from
 * getCustomView. It then stores the notice id as the most recently read one. In the custom view,
 * the link opens the notice's web URL and the "more" text opens NoticeDetailActivity. For type 2,
 * the positive button runs jumpVerify, which fills GiftCardData from the sign-in, mobile-code and
 * debug managers and launches the UnifiedPayment gift-card screen. The popup image comes from the
 * WebImage repository or is downloaded on a worker thread, and the view height is scaled to the
 * image's aspect ratio.
 */
package com.sec.msc.android.common.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolio.billingup.client.UnifiedPayment;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.belvolio.billingup.client.requestparam.UserInfo;
import com.belvolio.billingup.client.util.UnifiedPaymentException;
import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.optionmenu.notice.NoticeDetailActivity;
import com.sec.everglades.response.WebLogger;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;
import com.sec.msc.android.common.util.WebImage;

/**
 * 로그인 공지 팝업
 */
public class SignInNoticePopup extends DialogPopup {
    /**
     * Compared with noticeInfo.popupCode in getCustomView: this code hides the image, IMAGE hides
     * the message, and any other code leaves both visible.
     */
    private static int TEXT    = 1;
    private static int IMAGE    = 2;
    /**
     * Localized close label; each onCreateDialog branch reassigns it before use.
     */
    private  String  btnclose;
    /**
     * Instantiates a new sign in notice popup.
     * 
     * @return the sign in notice popup
     */
    public static SignInNoticePopup newInstance(SignInNoticeInfo noticeInfo) {
        SignInNoticePopup fragment = new SignInNoticePopup();

        Bundle args = new Bundle();

        // onCreateDialog reads the notice back under this same key, so the fragment must be
        // created through newInstance or getArguments() will be null.
        args.putParcelable("noticeInfo", noticeInfo);
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SignInNoticeInfo noticeInfo = this.getArguments().getParcelable("noticeInfo");
        Dialog dialog = null;
        // Default title is the localized notice string; a non-empty popupTitle replaces it.
        String title = EvergladesApplication.getStringFromServerLocale(R.string.main_menu_notice,getActivity().getBaseContext());
        if(noticeInfo.popupTitle != null && noticeInfo.popupTitle.length() > 0) {
            title = noticeInfo.popupTitle;
        }
        
        
        
        // Only type 1 puts the title in the dialog header, which is why getCustomView hides its
        // own title view for this type.
        if (noticeInfo.noticeDetailType == 1) {
            btnclose = EvergladesApplication.getStringFromServerLocale(R.string.main_button_close,getActivity().getBaseContext());
            dialog = new AlertDialog.Builder(getActivity()).setTitle(title)
                    .setNegativeButton(btnclose, null).setView(getCustomView(noticeInfo)).create();
        }
        
        else if (noticeInfo.noticeDetailType == 2) {

        	// The positive label defaults to the localized "view more" text and is replaced by
        	// rightDownText when that is non-empty.
        	String rightDown = EvergladesApplication.getStringFromServerLocale(R.string.main_button_view_more,getActivity().getBaseContext());
        	if(noticeInfo.rightDownText != null && noticeInfo.rightDownText.length() > 0){
        		rightDown = noticeInfo.rightDownText;
        	}
        	btnclose = EvergladesApplication.getStringFromServerLocale(R.string.main_button_close,getActivity().getBaseContext());
        	// The positive button leads to the gift-card flow; the negative button has no listener
        	// and only dismisses.
        	dialog = new AlertDialog.Builder(getActivity()).setNegativeButton(btnclose, null)
        			.setPositiveButton(rightDown, new DialogInterface.OnClickListener() {

        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					jumpVerify();
        				}
        			}).setView(getCustomView(noticeInfo)).create();            
        }
        
        else {
            // Any other type offers only a close button, with the title inside the custom view.
            btnclose = EvergladesApplication.getStringFromServerLocale(R.string.main_button_close,getActivity().getBaseContext());
            dialog = new AlertDialog.Builder(getActivity()).setNegativeButton(btnclose, null)
                    .setView(getCustomView(noticeInfo)).create();
        }
         
        // The notice is marked read as soon as the dialog is built, before the user sees it.
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        settingPreferenceManager.setRecentReadSignInNoticeId(noticeInfo.noticeId);
         
        return dialog;
    }

    /**
     * Builds a gift-card request from the signed-in account and device settings and starts the
     * payment screen. If the intent cannot be made, the failure is only logged and nothing opens.
     */
    private void jumpVerify() {
    	MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
    	SignInManager signInManager = InitializeManager.createSignInManager();
    	DebugManager debugManager = InitializeManager.createDebugManager();
    	
    	GiftCardData cardData = new GiftCardData();
    	cardData.appServiceID = "YOUR_APP_SERVICE_ID";
    	cardData.country = mobileCodeManager.getCountryCode();
    	// Locale.toString gives a form such as "en_US".
    	cardData.language = getResources().getConfiguration().locale.toString();
    	
    	//  해외 서버 설정 인경우 테스트 서버로 setting
    	String isOverseaTest = debugManager.get("https_invalidation", "false");
    	// The debug key is read with default "false", so the server URL is overridden only when
    	// the stored value is exactly "true".
    	if (isOverseaTest.equals("true")) {
    		cardData.upServerURL = "https://stg-api.belvolio.com";
    	}
    	
    	cardData.userInfo = new UserInfo();
    	cardData.userInfo.userID = signInManager.getSamsungAccountUserId();
    	cardData.userInfo.userName = "evergladesmain";
    	cardData.userInfo.userEmail = signInManager.getSamsungAccountName();
    	cardData.userInfo.accessToken = signInManager.getSamsungAccountAccessToken();
    	
    	Intent cardIntent = null;
    	// If makeGiftCardIntent throws, the exception is printed, the V7 web log is skipped, and
    	// cardIntent stays null, so the else branch below logs the failure.
    	try {
    		cardIntent = UnifiedPayment.makeGiftCardIntent(cardData, getActivity());
    		WebLogger.requestV2V5V7(WebLogger.LogType.V7);
    		
    	} catch (UnifiedPaymentException e) {
    		e.printStackTrace();
    	}
    	
    	if(cardIntent != null) {
    		// Started from the fragment, so the result for request code 7777 comes back to this
    		// fragment rather than only to the activity.
    		startActivityForResult(cardIntent, 7777);
    	} else {
    		Log.e("SignInNoticePopup", "UnifiedPayment.makeGiftCardIntent return is null");
    	}
    	
    }
    
    /**
     * Opens the full notice by id. Unlike jumpVerify, it starts from the activity, so the result
     * for request code 5022 goes to the hosting activity.
     */
    private void jumpNoticeDetail(SignInNoticeInfo noticeInfo){
    	Intent setIntent = new Intent(getActivity(), NoticeDetailActivity.class);
    	setIntent.putExtra("notice_id", noticeInfo.noticeId);
    	getActivity().startActivityForResult(setIntent, 5022);
    }
    
    /**
     * Inflates the notice layout and shows or hides each part from the notice's fields. Clicks on
     * the link and on the "more" text are wired back to this fragment.
     */
    private View getCustomView(final SignInNoticeInfo noticeInfo) {
        Context ctx = getActivity();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.main_dialog_custom_notice_promotion, null);

        TextView tvPopupTitle = (TextView) layout.findViewById(R.id.main_popup_title);
        TextView tvPopupMessage = (TextView) layout.findViewById(R.id.main_popup_message);
        TextView tvPopupLink = (TextView) layout.findViewById(R.id.main_popup_link);
        ImageView imgPopup = (ImageView)layout.findViewById(R.id.main_popup_image);
        TextView tvMoreText = (TextView) layout.findViewById(R.id.main_view_more);
        LinearLayout do_not_area = (LinearLayout) layout.findViewById(R.id.main_do_not_show_area);
        
        if(noticeInfo.popupTitle != null && noticeInfo.popupTitle.length() > 0){
            // The italic span covers the whole title, from 0 to its length.
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.ITALIC); 
            SpannableString popupTitle = new SpannableString(noticeInfo.popupTitle);
            popupTitle.setSpan(bss, 0, noticeInfo.popupTitle.length(), 0);
        	tvPopupTitle.setText(popupTitle);
        }else{
        	tvPopupTitle.setVisibility(View.GONE);
        }
        
        tvPopupMessage.setText(noticeInfo.popupMessage);

         setPopupImage(imgPopup , noticeInfo.popupImageUrl);

        // The link shows only when both URL and title are non-empty; a title "Event" becomes an
        // underlined "Event >".
        if (noticeInfo.webLinkUrl != null && noticeInfo.webLinkUrl.length() > 0 && noticeInfo.webLinkTitle != null && noticeInfo.webLinkTitle.length() > 0) {
            SpannableString spannable = new SpannableString(noticeInfo.webLinkTitle + " >");
            spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
            tvPopupLink.setText(spannable);
        } else {
            tvPopupLink.setVisibility(View.GONE);
        }
        
        if (noticeInfo.moreText != null && noticeInfo.moreText.length() > 0){
        	tvMoreText.setText(noticeInfo.moreText);
        }
        else 
        	tvMoreText.setText(EvergladesApplication.getStringFromServerLocale(R.string.main_button_view_more,ctx));

        // This runs after the more text is set, so for type 1 the text and title are hidden
        // whatever their content.
        if (noticeInfo.noticeDetailType == 1) {
        	tvPopupTitle.setVisibility(View.GONE);
        	tvMoreText.setVisibility(View.GONE);
        	
        }

        if(noticeInfo.popupCode == TEXT){//Text
        	imgPopup.setVisibility(View.GONE);
        }
        else if(noticeInfo.popupCode == IMAGE){//image
        	tvPopupMessage.setVisibility(View.GONE);

        }

        // The do-not-show area is always hidden in this popup.
        do_not_area.setVisibility(View.GONE);

        // The listener is attached only when the link passed the URL and title check above.
        if (tvPopupLink.getVisibility() != View.GONE) {
        	tvPopupLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onNoticeDialogLink(noticeInfo);					
				}
			});
        }
        
        // Attached even when type 1 hid the text; a view set to GONE receives no clicks.
        tvMoreText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpNoticeDetail(noticeInfo);				
			}
		});

        return layout;
    }
    
    /**
     * A null URL leaves the image view untouched. On a cache hit the drawable is applied at once;
     * on a miss a download runs on a new thread, and its completion handler does the same resize.
     */
    private void setPopupImage(ImageView imageView, String imageURL) {
        if(imageURL != null) {
            WebImage webImageManager = InitializeManager.createWebImageManager();

            Drawable drawable = webImageManager.getImageFromRepository(imageURL);
            if(drawable == null) {
                ImageDownloadTask task = new ImageDownloadTask(imageURL);
                task.setOnCompleteHandler(new ImageDownloadTask.OnCompleteHandler() {

                    @Override
                    void onComplete(Drawable d) {
                        if(d != null) {
                            int dw = d.getIntrinsicWidth();
                            // Resize to the image's aspect ratio, then
                            //  set the image value as an imageview.
                            int dh = d.getIntrinsicHeight();
                            ViewGroup.LayoutParams mParams = imageView.getLayoutParams();
                            // Multiplying before dividing keeps integer precision: a
                            // 600-pixel-wide view with a 400x200 image gets height 600*200/400 =
                            // 300.
                            mParams.height = mParams.width * dh / dw;

                            imageView.setLayoutParams(mParams);
                            imageView.setImageDrawable(d);
                        }
                    }
                });
                new Thread(task).start();
            } else {
                int dw = drawable.getIntrinsicWidth();
                //  set the image value as an imageview.
                int dh = drawable.getIntrinsicHeight();

                ViewGroup.LayoutParams mParams = imageView.getLayoutParams();
                // Same aspect-ratio resize as the download path, applied to the cached drawable.
                mParams.height = mParams.width * dh / dw;

                imageView.setLayoutParams(mParams);
                imageView.setImageDrawable(drawable);
            }
        }
    }
    
    /**
     * Opens the notice's web link through an intent from Utils.callLink. Any exception is printed
     * and the dialog stays as it is.
     */
    private void onNoticeDialogLink(SignInNoticeInfo notice) {
    	Log.d(TAG, "onNoticeDialogLink, " + notice);
    	Context context = this.getActivity();
         
    	String urlString = notice.webLinkUrl;
         
         
        try {
            Intent intent = Utils.callLink(context, urlString);
            this.startActivity(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
