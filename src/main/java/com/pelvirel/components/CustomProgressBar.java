/*
 * Horizontal-style progress bar that draws its fill in one of four directions by rotating and
 * shifting the canvas before the normal ProgressBar drawing runs.
 */
package com.pelvirel.components;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ProgressBar;

/**
 * 垂直ProgressBar
 */
public class CustomProgressBar extends ProgressBar {
	//从底部到顶部
	public static final int BOTTOM_TO_TOP = 0;
	//从顶部到底部
	public static final int TOP_TO_BOTTOM = 1;
	//从右到左
	public static final int RIGHT_TO_LEFT = 2;
	//从左到右
	public static final int LEFT_TO_RIGHT = 3;

	/**
	 * Set only by the constructor; LEFT_TO_RIGHT draws unrotated.
	 */
	private int m_direction = LEFT_TO_RIGHT;
	
	public CustomProgressBar(Context context, int direction) {
		// The horizontal style attribute gives a fill bar instead of the default spinner.
		super(context, null, android.R.attr.progressBarStyleHorizontal);

		m_direction = direction; 
	}
	@Override
	protected void onDraw(Canvas c) {
		if(m_direction != LEFT_TO_RIGHT)
		{           
			if(m_direction == BOTTOM_TO_TOP)
			{
				// Rotating -90 about the top-left corner swings the drawing out of view;
				// translating by -height along the rotated axis brings it back.
				c.rotate(-90);
				c.translate(-getHeight(), 0);
			} else if(m_direction == TOP_TO_BOTTOM) 
			{
				c.rotate(90);   
				c.translate(0, -getWidth());   
			}        
			else 
			{
				// Any value not matched above, RIGHT_TO_LEFT included, gets a 180 degree turn
				// shifted back by width and height.
				c.rotate(180);
				c.translate(-getWidth(), -getHeight());    
			}
		}   
		super.onDraw(c);  
	}
}
