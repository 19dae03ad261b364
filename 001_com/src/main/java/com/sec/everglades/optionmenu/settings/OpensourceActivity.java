package com.sec.everglades.optionmenu.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.msc.android.common.log.Log;

import java.io.InputStream;

/**
 * Option Menu
 * Setting
 * AboutEntertain Samsung
 * UI
 */
public class OpensourceActivity extends EvergladesActivity
{
	/* ******************************************************************************
     *
     * UI 관련 멤버 변수
     *
     ** ****************************************************************************/

    // 글꼴 변수들
    private Typeface mRobotoTypeface = null;

    /* ******************************************************************************
     *
     * UI 초기화 및 관련 메서드들
     *
     ** ****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);

    	//1. 기본 설정시작
		mContext = this;

		Log.printAppInfo(mContext);

		setContentView(R.layout.main_about_opensource);

		//2. ActionBar 설정
		getActionBar().setCustomView(getCustomActionBarWithTitle(getResources()
				.getString(R.string.main_about_opensource_actionbar)));

		//3. Font 설정
		mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");

		//4. UI 구성요소 준비
		final TextView textView = (TextView)findViewById(R.id.main_opensource_body);

		// The font is applied before the license text is set, and it stays in place if loading
		// fails.
		textView.setTypeface(mRobotoTypeface);
		
		// convert the raw text file to string and show to TextView
	    InputStream is;

		try
		{
			is = getAssets().open("license.txt");

			// The whole asset is read into one buffer sized by available(). It is decoded with the
			// platform default charset.
			int size = is.available();

	        byte[] buffer = new byte[size];

	        is.read(buffer);
	        is.close();

	        final String text = new String(buffer);

	        textView.setText(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
    }

    /* ******************************************************************************
    *
    * 필수 Override Method
    *
    ** ****************************************************************************/


	@Override
	protected void parseResponseMetaData(Bundle data)
	{

	}

	@Override
	protected void parseResponseImageData(long reqImgId, String imageUrl)
	{

	}

	/* ******************************************************************************
    *
    * 추가 액션을 필요로 하는 override method들(필요할 경우 추출해서 사용할 것)
    *
    * ****************************************************************************/



	@Override
	protected void signInResult(String accessToken, String[] additionalInfo,
			int resultCode, String errorMessage) {
		
	}

}
