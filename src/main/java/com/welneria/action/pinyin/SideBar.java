/*
 * Draws a vertical column of index letters and turns touches on it into letter choices. The
 * letters come from the shared static array, which setListView may replace with the sections of a
 * ContactPeopleAdapter. dispatchTouchEvent maps the finger's height to a row, stores it in choose,
 * and calls invalidate, so onDraw paints that row white. The row's letter goes to the listener and
 * the optional TextView only when the row changes.
 */
package com.welneria.action.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welneria.activities.contact.ContactPeopleAdapter;

/**
 * 通讯录右侧的字母索引条
 */
public class SideBar extends View {
	/**
	 * 触摸事件
	 */
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Static, so it is shared by every SideBar, and setListView replaces it for all instances
	 * when given a ContactPeopleAdapter. It must not be empty, or onDraw divides by zero.
	 */
	public static char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' ,'#'};

	/**
	 * Index of the touched letter, or -1 when no finger is down.
	 */
	private int choose = -1;// 选中
	private Paint paint = new Paint();

	private TextView mTextDialog;

	/**
	 * 为SideBar设置显示字母的TextView
	 * 
	 * @param mTextDialog
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	private ListView list;
	
	private Context context;

	public void setListView(ListView _list) {
		list = _list;
		// The cast throws ClassCastException unless the list's adapter is a SectionIndexer, so the
		// adapter must be set before this call.
		sectionIndexter = (SectionIndexer) _list.getAdapter();
		ListAdapter ca = _list.getAdapter();
		if(ca instanceof ContactPeopleAdapter){
			letters= ((ContactPeopleAdapter) ca).getSectionArray();
		}

		DisplayMetrics dm;
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// Example: a screen 1920 px tall and 27 letters give 1920 / 32 = 60.
		m_nItemHeight = (screenHeight / (letters.length + 5));
		
	}

	private SectionIndexer sectionIndexter = null;
	private static int m_nItemHeight = 50;

	public SideBar(Context context) {
		super(context);
		this.context = context;
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// 单个字母高度
		int singleHeight = height / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(19);
			// 选中的状态
			if (i == choose) {
				paint.setColor(Color.WHITE);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
			// Baseline at the bottom of row i, so with 20 px rows the first letter sits at 20 and
			// the last at 540.
			float yPos = singleHeight * i + singleHeight;

			canvas.drawText(String.valueOf(letters[i]), xPos, yPos, paint);

			// The reset clears colour, typeface and size, which is why each pass sets them again.
			paint.reset();// 重置画笔
		}

	}

	/**
	 * 触摸时高亮所触字母，在 mTextDialog 中显示它并通知监听器；抬起时恢复
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y = 100 in a 540 px view with 27 letters gives (int) 5.0 = 5, the letter 'F'.
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < letters.length) {
			String letter = String.valueOf(letters[c]);
			choose = c;
			setBackgroundColor(Color.rgb(120, 144, 168));
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letter);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// True for every action, so the bar keeps the whole gesture.
		return true;
	}

	/**
	 * 向外公开的方法
	 * 
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 接口
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
