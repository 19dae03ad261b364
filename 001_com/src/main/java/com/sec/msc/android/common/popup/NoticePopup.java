/*
 * A DialogPopup fragment that builds an AlertDialog for one notice passed in through its
 * arguments. onCreateDialog picks the buttons from noticeDetailType, and getCustomView fills an
 * inflated layout with the title, message, image, web link, "more" text and a do-not-show-again
 * row. Buttons and taps lead to the notice detail screen, the sign-in screen or an external link.
 * Ticking the do-not-show-again box writes the notice id to the setting preferences straight away.
 * The popup image comes from the WebImage repository when it is cached there, and otherwise from a
 * background download.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.optionmenu.notice.NoticeDetailActivity;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.util.Utils;
import com.sec.msc.android.common.util.WebImage;

public class NoticePopup extends DialogPopup
{
	/**
	 * Values of popupCode checked in getCustomView: TEXT hides the image, IMAGE hides the message,
	 * and any other code keeps both visible.
	 */
	private static int			TEXT							= 1;
	private static int			IMAGE							= 2;
	
	/**
	 * Button labels, assigned in onCreateDialog just before the builder that uses them;
	 * btnviewmore is set only for detail type 1.
	 */
	private String btnclose;
	private String btnviewmore;
	
	
	
	
	/*=================================================================================================================
	 * Life cycle
	 ================================================================================================================*/
	
	public static NoticePopup newInstance(StoreDataNoticeInfo noticeInfo)
	{
		// The notice is stored in the fragment arguments under "noticeInfo", which the framework
		// keeps across fragment recreation; onCreateDialog reads it back with the same key.
		NoticePopup fragment = new NoticePopup();
		
		Bundle args = new Bundle();
		args.putParcelable("noticeInfo", noticeInfo);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		final StoreDataNoticeInfo noticeInfo = getArguments().getParcelable("noticeInfo");
		// The localized notice menu string is the fallback title; a non-empty popupTitle replaces
		// it.
		String title = EvergladesApplication.getStringFromServerLocale(R.string.main_menu_notice, getActivity().getBaseContext());
		if (noticeInfo.popupTitle != null && noticeInfo.popupTitle.length() > 0)
		{
			title = noticeInfo.popupTitle;
		}
		
		
		// Type 1 is the only branch that sets a dialog title and adds a view-more button to the
		// detail screen; getCustomView hides its own title and more text for this type, so neither
		// appears twice.
		if (noticeInfo.noticeDetailType == 1)
		{
			btnclose = EvergladesApplication.getStringFromServerLocale(R.string.main_button_close, getActivity().getBaseContext());
			btnviewmore = EvergladesApplication.getStringFromServerLocale(R.string.main_button_view_more, getActivity().getBaseContext());
			dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setNegativeButton(btnclose, null).setPositiveButton(btnviewmore, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							jumpNoticeDetail(noticeInfo);
						}
					}).setView(getCustomView(noticeInfo)).create();
		}
		else if (noticeInfo.noticeDetailType == 2)
		{
			// Type 2 sets no dialog title, so the title shows only inside the custom view; the
			// positive label falls back to the sign-in string unless rightDownText is non-empty.
			String rightDown = EvergladesApplication.getStringFromServerLocale(R.string.main_menu_sign_in, getActivity().getBaseContext());
			if (noticeInfo.rightDownText != null && noticeInfo.rightDownText.length() > 0)
			{
				rightDown = noticeInfo.rightDownText;
			}
			btnclose = EvergladesApplication.getStringFromServerLocale(R.string.main_button_close, getActivity().getBaseContext());
			dialog = new AlertDialog.Builder(getActivity()).setNegativeButton(btnclose, null).setPositiveButton(rightDown, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							jumpSignIn();
						}
					}).setView(getCustomView(noticeInfo)).create();
		}
		else
		{
			// Any other type offers only a close button, with the title inside the custom view.
			btnclose = EvergladesApplication.getStringFromServerLocale(R.string.main_button_close, getActivity().getBaseContext());
			dialog = new AlertDialog.Builder(getActivity()).setNegativeButton(btnclose, null).setView(getCustomView(noticeInfo)).create();
		}
		
		return dialog;
	}
	
	
	
	
	/*=================================================================================================================
	 * Private
	 ================================================================================================================*/
	
	private void jumpSignIn()
	{
		// The activity starts SignInActivity, so the host activity's onActivityResult, not this
		// fragment's, receives request code 3001; from_where carries 1115.
		Intent intent = new Intent();
		intent.setClass(getActivity(), SignInActivity.class);
		intent.putExtra("from_where", 1115);
		getActivity().startActivityForResult(intent, 3001);
	}
	
	private void jumpNoticeDetail(StoreDataNoticeInfo noticeInfo)
	{
		// As with sign-in, the host activity starts the detail screen and gets request code 5022;
		// the screen receives notice_id.
		Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
		intent.putExtra("notice_id", noticeInfo.noticeId);
		getActivity().startActivityForResult(intent, 5022);
	}
	
	private View getCustomView(final StoreDataNoticeInfo noticeInfo)
	{
		final Context context = getActivity();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because AlertDialog.Builder.setView attaches the view later.
		View layout = mInflater.inflate(R.layout.main_dialog_custom_notice_promotion_gift, null);
		final TextView popupTitle = (TextView) layout.findViewById(R.id.main_popup_title);
		TextView popupMessage = (TextView) layout.findViewById(R.id.main_popup_message);
		TextView popupLink = (TextView) layout.findViewById(R.id.main_popup_link);
		ImageView popupImage = (ImageView) layout.findViewById(R.id.main_popup_image);
		
		final TextView moreText = (TextView) layout.findViewById(R.id.main_view_more);
		// for don't want to see again for notice
		final TextView donotshow = (TextView) layout.findViewById(R.id.main_do_not_show_again);
		final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.main_do_not_show_again_checkbox);
		final LinearLayout donotarea = (LinearLayout) layout.findViewById(R.id.main_do_not_show_area);
		
		// Set Data
		Log.i(TAG, "noticeInfo, " + noticeInfo.toString());
		// The italic span covers the whole title; a null or empty title hides the title view
		// instead.
		if (noticeInfo.popupTitle != null && noticeInfo.popupTitle.length() > 0)
		{
			StyleSpan style = new StyleSpan(android.graphics.Typeface.ITALIC); 
			SpannableString title = new SpannableString(noticeInfo.popupTitle);
			title.setSpan(style, 0, noticeInfo.popupTitle.length(), 0);
			popupTitle.setText(title);
		}
		else
		{
			popupTitle.setVisibility(View.GONE);
		}
		donotshow.setText(EvergladesApplication.getStringFromServerLocale(R.string.main_do_not_show_again, context));
		popupMessage.setText(noticeInfo.popupMessage);
		// Set the Image Popup for Notice , Gift and Game Promotion
		setPopupImage(popupImage, noticeInfo.popupImageUrl);
		
		// The link is shown only when both URL and title are non-empty; " >" is appended and the
		// whole text underlined, so "Events" becomes "Events >".
		if (noticeInfo.webLinkUrl != null && noticeInfo.webLinkUrl.length() > 0 && noticeInfo.webLinkTitle != null
				&& noticeInfo.webLinkTitle.length() > 0)
		{
			SpannableString linkTitle = new SpannableString(noticeInfo.webLinkTitle + " >");
			linkTitle.setSpan(new UnderlineSpan(), 0, linkTitle.length(), 0);
			popupLink.setText(linkTitle);
		}
		else
		{
			popupLink.setVisibility(View.GONE);
		}
		// A non-empty moreText from the notice wins; otherwise the localized view-more label is
		// used.
		if (noticeInfo.moreText != null && noticeInfo.moreText.length() > 0)
		{
			moreText.setText(noticeInfo.moreText);
		}
		else
		{
			moreText.setText(EvergladesApplication.getStringFromServerLocale(R.string.main_button_view_more, context));
		}
		if (noticeInfo.noticeDetailType == 1)
		{
			popupTitle.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
		}
		
		// Text-only popup hides the image
		if (noticeInfo.popupCode == TEXT)
		{
			popupImage.setVisibility(View.GONE);
		}
		// Image-only popup hides the message
		else if (noticeInfo.popupCode == IMAGE)
		{
			popupMessage.setVisibility(View.GONE);
		}
		
		// The do-not-show-again row stays visible only when showAgainYn equals "Y" ignoring case,
		// so null or any other value hides it.
		if (!"Y".equalsIgnoreCase(noticeInfo.showAgainYn))
		{
			donotarea.setVisibility(View.GONE);
		}
		
		// A click listener goes only on a visible link, so hidden links never call
		// onNoticeDialogLink.
		if (popupLink.getVisibility() != View.GONE)
		{
			popupLink.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					onNoticeDialogLink(noticeInfo);
				}
			});
		}
		moreText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				jumpNoticeDetail(noticeInfo);
			}
		});
		// Tapping anywhere in the row toggles the checkbox, and setChecked fires the
		// OnCheckedChangeListener below, so a row tap saves the same way as a box tap.
		donotarea.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The preference is written on every change, not when the dialog closes: checking
				// stores this noticeId as the recent read notice, and unchecking removes it.
				SettingPreferenceManager settingPrefMgr = InitializeManager.createSettingPreferenceManager();
				
				if(true == isChecked)
				{
					Log.i(TAG, "Do not show again " + noticeInfo.noticeId);
					settingPrefMgr.setRecentReadNoticeId(noticeInfo.noticeId);
					
				}
				else
				{
					settingPrefMgr.removeRecentReadNoticeId();
				}
			}
		};
		checkBox.setOnCheckedChangeListener(listener);
		
		return layout;
	}
	
	/**
	 * A null URL leaves the image view as inflated. A cached drawable is applied at once;
	 * otherwise a new thread downloads it and the handler applies it only if the result is
	 * non-null.
	 */
	private void setPopupImage(final ImageView imageView, String imageUrl)
	{
		if (imageUrl != null) {
			WebImage webImageManager = InitializeManager.createWebImageManager();
			Drawable drawable = webImageManager.getImageFromRepository(imageUrl);
			if (drawable == null)
			{
				ImageDownloadTask downloadTask = new ImageDownloadTask(imageUrl);
				downloadTask.setOnCompleteHandler(new ImageDownloadTask.OnCompleteHandler()
				{
					@Override
					void onComplete(Drawable drawable) 
					{
						if (drawable != null)
						{
							int w = drawable.getIntrinsicWidth();
							int h = drawable.getIntrinsicHeight();
							ViewGroup.LayoutParams lp = imageView.getLayoutParams();
							// The height keeps the image's aspect ratio against the current layout
							// width, and it is computed before the width is replaced with
							// MATCH_PARENT; a width of 300 and a 600x400 image give 300*400/600 =
							// 200.
							lp.height = lp.width*h/w;
							lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
							
							imageView.setLayoutParams(lp);
							imageView.setImageDrawable(drawable);
						}
						
					}
				});
				
				new Thread(downloadTask).start();
			}
			else
	        {
				int w = drawable.getIntrinsicWidth();
				int h = drawable.getIntrinsicHeight();
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				// Same sizing as the download handler, applied immediately to the drawable already
				// held by the repository.
				lp.height = lp.width*h/w;
				lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
				
				imageView.setLayoutParams(lp);
				imageView.setImageDrawable(drawable);
	        }
		}
	}
	
	private void onNoticeDialogLink(StoreDataNoticeInfo notice)
	{
		Log.d(TAG, "onNoticeDialogLink, " + notice);
		Intent intent = null;
		Context context = getActivity();
		
		String urlString = notice.webLinkUrl;
		try
		{
			// Utils.callLink builds the intent for the link URL; any exception from building or
			// starting it is printed and swallowed, so a failed link leaves the dialog as it was.
			intent = Utils.callLink(context, urlString);
			startActivity(intent);
		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
