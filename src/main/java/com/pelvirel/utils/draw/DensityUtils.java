/*
 * Converts a length in dip to whole pixels using the display density of the given context.
 */
package com.pelvirel.utils.draw;

import android.content.Context;

/**
 * 屏幕密度换算工具类
 */
public class DensityUtils {
	/**
	 * dip转px，四舍五入
	 */
	public static int dipTopx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds half up for positive values: 3 dip at density 1.5
		// gives 4.5, then 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
