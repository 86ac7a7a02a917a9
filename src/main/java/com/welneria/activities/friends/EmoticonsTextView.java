package com.welneria.activities.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welneria.activities.message.FaceConversionUtil;

/**
 * A text view that shows the face keys of its text (those of Emotions, e.g. "[微笑]") as their
 * pictures.
 */
public class EmoticonsTextView extends TextView {

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0) {
			text = FaceConversionUtil.getInstace().getExpressionString(getContext(), text.toString());
			type = BufferType.SPANNABLE;
		}
		super.setText(text, type);
	}
}
