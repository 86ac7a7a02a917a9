package com.welneria.activities.message;

import android.content.Context;

/**
 * Text of chat messages for display.
 */
public class XMPPHelper {

	/**
	 * With showFaces the face keys in text are shown as pictures (text messages); otherwise the
	 * text is returned as it is (e.g. the "5s" of a voice message).
	 */
	public static CharSequence convertNormalStringToSpannableString(Context context,
			String text, boolean showFaces) {
		if (!showFaces) {
			return text;
		}
		return FaceConversionUtil.getInstace().getExpressionString(context, text);
	}
}
