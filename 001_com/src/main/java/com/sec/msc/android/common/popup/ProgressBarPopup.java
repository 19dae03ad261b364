/*
 * A full-screen Dialog that shows the progress-bar layout and closes its host activity when the
 * user cancels it.
 */
package com.sec.msc.android.common.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sec.everglades.R;

public class ProgressBarPopup extends Dialog
{
	
	/**
	 * The constructor's Context, later cast to Activity in the cancel listener, so it must be an
	 * Activity or cancelling throws ClassCastException.
	 */
	private Context	mContext	= null;
	
	public ProgressBarPopup(Context ctx, int theme)
	{
		super(ctx, theme);
		// Touches outside do not close the popup; only a cancel such as the back key does.
		setCanceledOnTouchOutside(false);
		mContext = ctx;
	}
	
	public ProgressBarPopup(Context ctx, int theme, boolean isDim)
	{
		super(ctx, theme);
		setCanceledOnTouchOutside(false);
		mContext = ctx;
		
		// Passing false for isDim clears FLAG_DIM_BEHIND, so the screen behind is not darkened.
		if(!isDim)
		{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	
	@Override
	public void show()
	{
		int layoutId = R.layout.common_layout_progressbar_popup;
		// The content view is set on each show call rather than in the constructor.
		this.setContentView(layoutId);
		
		ProgressBar progress = (ProgressBar) findViewById(android.R.attr.theme);
		progress.setVisibility(View.VISIBLE);
		
		// Cancelling finishes the whole host activity, not just the dialog.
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
	
	/**
	 * Starts the rotating loading animation on any given image view; show does not call it here.
	 */
	public void setAnimation(ImageView imageView)
	{
		Animation mov = AnimationUtils.loadAnimation(mContext, R.anim.common_animation_thumbnail_loading_rotate);
		imageView.startAnimation(mov);
	}
}
