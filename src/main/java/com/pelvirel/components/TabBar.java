/*
 * Horizontal tab strip built in code. addItem creates one vertical item layout per tab, holding an
 * icon and optionally a label, and puts separator image views between items, so item i sits at
 * child 2*i. Tapping an item hands its index tag to selectIndex. That method restores the previous
 * item's normal icon and clears its background, applies the selected icon and background to the
 * new item, records the index and notifies the listener.
 */
package com.pelvirel.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirel.utils.StringUtil;

public class TabBar extends LinearLayout implements View.OnClickListener{
	private Context context = null;
	private int mSelectResids[] = null;//选择项图标ID
	private int mNormalResids[] = null;//非选择项图标ID
	private int mLineResid = 0;
	private int mItemSelectBackgroundResid = 0;
	/**
	 * -1 means nothing is selected yet, so the first selectIndex call has no previous item to
	 * restore.
	 */
	private int selectIndex = -1;
	private OnClickTabBarListener linstener = null;
	private LinearLayout.LayoutParams childParams = null;//项布局参数
	
	public TabBar(Context context) {
		super(context);
		// When the package check fails, the constructor returns before storing context or running
		// init, leaving childParams null.
		if(!StringUtil.isPackageName(context.getApplicationInfo().packageName)){
			return;
		}
		this.context = context;
		init();
	}
	public TabBar(Context context,AttributeSet attrs){
		super(context, attrs);
		if(!StringUtil.isPackageName(context.getApplicationInfo().packageName)){
			return;
		}
		this.context = context;
		init();
	}
	private void init()
	{
		setGravity(Gravity.CENTER);
		// Weight 1 on every item makes the items share the bar's width equally.
		childParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		childParams.weight = 1;
	}
	/**
	 * 添加项
	 * @param normalResids 项图片
	 * @param selectResids 项选中图片
	 * @param activityNams 项名称
	 */
	public void addItem(int normalResids[],int selectResids[],String[] activityNams)
	{
		int count = 0;
		
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.mNormalResids = normalResids;
		this.mSelectResids = selectResids;

		// count is the larger of the icon and name counts; e.g. 3 icons and 2 names give 3 items,
		// the third with an empty label.
		if(mNormalResids.length > activityNams.length)
		{
			count = mNormalResids.length;
		}
		else
		{
			count = activityNams.length;
		}
		for(int i = 0; i < count; i++)
		{
			
			LinearLayout itemLayout = new LinearLayout(context);
			// The tag holds the item index that onClick reads back.
			itemLayout.setTag(i);
			itemLayout.setLayoutParams(childParams);
			itemLayout.setGravity(Gravity.CENTER);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setOnClickListener(this);
				
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			imageView.setAdjustViewBounds(true);
			if(mNormalResids.length > i)
			{
				imageView.setImageResource(mNormalResids[i]);
			}
			else
			{
				// An item without an icon still gets an empty ImageView, so the label stays at
				// child 1.
				itemLayout.setGravity(Gravity.BOTTOM);
			}
			itemLayout.addView(imageView);
			
			// With an empty names array no TextView is added, and getTextView then finds no child
			// at position 1.
			if(activityNams.length > 0)
			{
				TextView textView = new TextView(context);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				if(activityNams.length > i)
				{
					textView.setText(activityNams[i]);
				}
				else
				{
					textView.setText("");
				}
				itemLayout.addView(textView);
			}
			addView(itemLayout);
			// Separators go between items, so the children alternate item, line, item,
			// and item i sits at child index i*2.
			if(i < count - 1)
			{
				ImageView imgLine = new ImageView(context);
				imgLine.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
				// mLineResid is read while building, so setLineResid must be called before
				// addItem; 0 leaves the separator without a background.
				if(mLineResid != 0)
					imgLine.setBackgroundResource(mLineResid);
				addView(imgLine);
			}
		}
	}
	/**
	 * 设置项之间分隔线图标
	 * @param lineResid
	 */
	public void setLineResid(int lineResid){
		this.mLineResid = lineResid;
	}
	/**
	 * 中选时背景图片
	 * @param itemSelectBackgroundResid
	 * void
	 */
	public void setItemSelectBackgroundResid(int itemSelectBackgroundResid){
		// Read on each selection, so it can be changed at any time.
		this.mItemSelectBackgroundResid = itemSelectBackgroundResid;
	}
	/**
	 * 获取项目中图标
	 * @param index 项索引
	 */
	public ImageView getImageView(int index)
	{
		LinearLayout linearLayout = (LinearLayout)getChildAt(index * 2);
		return (ImageView)linearLayout.getChildAt(0);
	}
	/**
	 * 获取项目中文本标签
	 * @param index
	 * @return TextView
	 */
	public TextView getTextView(int index)
	{
		LinearLayout linearLayout = (LinearLayout)getChildAt(index * 2);
		return (TextView)linearLayout.getChildAt(1);
	}
	/**
	 * 选择选项
	 * @param index 项索引
	 */
	public void selectIndex(int index)
	{
		if(selectIndex >= 0 && selectIndex < mSelectResids.length)/*取消前一个选择项*/{
			// Color 0 is fully transparent, clearing the selected background.
			getChildAt(selectIndex*2).setBackgroundColor(0);
			if(mNormalResids != null && mNormalResids.length > selectIndex)
			{
				getImageView(selectIndex).setImageResource(mNormalResids[selectIndex]);	
			}
		}
		/*处理当前选择索引*/
		if(index >= 0 && index < mSelectResids.length){/*设置图标*/
			if(mSelectResids != null && mSelectResids.length > index){
				getImageView(index).setImageResource(mSelectResids[index]);
				LinearLayout layout = (LinearLayout)getChildAt(index*2);
				layout.setBackgroundResource(mItemSelectBackgroundResid);
			}
		}
		selectIndex = index;
		if(linstener != null){
			// For an index past the last item getChildAt returns null, so the listener can receive
			// a null view.
			linstener.onClick(getChildAt(selectIndex * 2), selectIndex);
		}
	}
	/**
	 * 获取当前选择 索引
	 * @return int
	 */
	public int getSelectIndex(){
		return selectIndex;
	}
	/**
	 * 设置tabbar 点击 linstener
	 * @param linstener OnClickTabBarListener对象
	 * void
	 */
	public void setOnClickTabBarListener(OnClickTabBarListener linstener){
		this.linstener = linstener;
	}
	@Override
	public void onClick(View v) {
		// 标签是Integer，先转成字符串再解析
		int indexTag = StringUtil.toInt(v.getTag() == null ? null : v.getTag().toString());
		
		// Clicks take the same path as programmatic selection, including the listener call.
		selectIndex(indexTag);
		
	}
	/**
	 * 底部导航栏 接口
	 *@description 底部导航 接口
	 *
	 */
	public interface OnClickTabBarListener{
		/**
		 * index is the tab index; v is the item layout at child 2*index.
		 */
		void onClick(View v,int index);
	}
}
