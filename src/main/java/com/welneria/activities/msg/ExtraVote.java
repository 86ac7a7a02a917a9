/*
 * Builds the vote section for one post. getExtraView inflates an empty radio group, returns it at
 * once and fills it later when the options request answers. Each option becomes a radio button
 * whose id is the option id, so getSelItem reports the chosen option id directly.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welneria.R;
import com.welneria.action.request.IResult;
import com.welneria.action.request.msg.VoteOptsRequest;
import com.welneria.bean.VoteOptsItem;
import com.welneria.bean.VoteOptsItemList;

import java.util.List;

public class ExtraVote extends ExtraContent {

    public ExtraVote(int postId) {
		super();
		this.postId = postId;
	}


	private RadioGroup mRadioGroup;
    private int postId = -1;
	private LayoutInflater mInflater;


    @Override
    public View getExtraView(final Context context) {
    	
    	
    	// The inflater is kept in a field so the asynchronous callback can inflate the option
    	// buttons.
    	mInflater = LayoutInflater.from(context);
        View parent = mInflater.inflate(R.layout.chat_extra_vote, null);
        mRadioGroup = (RadioGroup) parent.findViewById(R.id.chat_extra_vote_rg);
        //异步投票选项回调
        VoteOptsRequest.getOptionTypeItem(String.valueOf(postId),
        		
                new IResult<VoteOptsItemList>() {
                    @Override
                    public void onResult(VoteOptsItemList response) {
                        // A null reply or a null list leaves the group empty, and the shared
                        // option map is cleared only when a list arrives.
                        if (response != null && response.getList() != null) {
                            List<VoteOptsItem> list = response.getList();
                            RadioButton btn = null;
                            View splite = null;
                            VoteOptsItem item = null;
                            int listSize = list.size();
                            // The map is refilled with option id strings mapped to option text, so
                            // id 7 with text "Yes" becomes the entry "7" to "Yes".
                            DetailChatActivity.OPTS_MAP.clear();
                            for (int i = 0; i < listSize; i++) {
                                item = list.get(i);
                                // create radio button
                                btn = (RadioButton) mInflater.inflate(R.layout.chat_extra_vote_item, null);
                                btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.vote_radio_height)));
                                btn.setText(item.getO_Content());
                                btn.setTag(item);// 选项Itme
                                btn.setId(item.getPostOptionID());// PostOptionID
                                DetailChatActivity.OPTS_MAP.put(item.getPostOptionID()+"", item.getO_Content());
                                mRadioGroup.addView(btn);
                                // create spilte 需要给height属性设置像素点值，如2
                                splite = new View(context);
                                splite.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                                splite.setBackgroundColor(Color.parseColor("#e5e5e5"));
                                // A 2-pixel grey divider follows every option except the last, so
                                // three options give button, divider, button, divider, button.
                                if (i < listSize - 1) {
                                    mRadioGroup.addView(splite);
                                }
                            }
                        }
                    }
                });
        return parent;
    }

    /**
     * Returns -1 until a button is checked; it needs getExtraView to have run first, because that
     * call creates the group.
     */
    public int getSelItem() {
        return mRadioGroup.getCheckedRadioButtonId();
    }
}
