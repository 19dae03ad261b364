/*
 * Caches the display density and width from the first usable Context, then converts between pixels
 * and density-independent units against a 160 dpi baseline.
 */
package com.sec.msc.android.common.util;

import android.content.Context;

public class ResolutionSettingUtil 
{
	static private final int DEFAULT_DENSITY_SCALE = 160;
	static private final int DEFAULT_SCALE = -1;
	static private int scale = DEFAULT_SCALE;
	static private int pixel = 0;
	
	public static void init(Context ct)
	{
		// Once scale holds a real density, later calls change nothing.
		if(scale == DEFAULT_SCALE && ct != null)
		{
			scale = ct.getResources().getDisplayMetrics().densityDpi;
			pixel = ct.getResources().getDisplayMetrics().widthPixels;
		}
	}
	
	static public int PixelToDp(int px)
	{
		// Integer division truncates: at 480 dpi, 100 px gives 100*160/480 = 33. Before init,
		// scale is -1, so results come out negated.
		return px * DEFAULT_DENSITY_SCALE / scale;
	}
	
	static public int DpToPixel(int dp)
	{
		return dp * scale / DEFAULT_DENSITY_SCALE;
	}
	
	static public float getScale()
	{
		return scale;
	}
	
	static public int getPixel()
	{
		return pixel;
	}
}
