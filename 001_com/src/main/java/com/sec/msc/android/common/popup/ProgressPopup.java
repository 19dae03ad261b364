/*
 * A Dialog that shows a rotating image as a loading indicator and finishes its host activity when
 * the user cancels it.
 */
package com.sec.msc.android.common.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sec.everglades.R;

public class ProgressPopup extends Dialog
{
	
	/**
	 * The constructor's Context; the cancel listener casts it to Activity, so a non-Activity
	 * context fails on cancel.
	 */
	private Context	mContext	= null;
	
	public ProgressPopup(Context ctx, int theme)
	{
		super(ctx, theme);
		// Outside touches are ignored, so only a cancel such as the back key closes it.
		setCanceledOnTouchOutside(false);

		mContext = ctx;
	}
	
	public ProgressPopup(Context ctx, int theme, boolean isDim)
	{
		super(ctx, theme);
		setCanceledOnTouchOutside(false);

		mContext = ctx;
		
		// With isDim false the window does not darken the screen behind it.
		if(!isDim)
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	
	
	@Override
	public void show()
	{
		int layoutId = R.layout.common_layout_progress_popup;
		this.setContentView(layoutId);

		// The layout must contain an ImageView with id progress, which gets the rotate animation
		// each time show runs.
		ImageView rotatingImageView = (ImageView) this.findViewById(R.id.progress);
		setAnimation(rotatingImageView);

		// Cancelling finishes the host activity as well as the dialog.
		this.setOnCancelListener(new OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{

				((Activity) mContext).finish();
			}
		});
		
		super.show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

	}
	
	public void setAnimation(ImageView imageView)
	{
		// Loads the rotate animation with the stored context and starts it at once on the given
		// view.
		Animation mov = AnimationUtils.loadAnimation(mContext, R.anim.common_animation_thumbnail_loading_rotate);
		imageView.startAnimation(mov);
	}
}
