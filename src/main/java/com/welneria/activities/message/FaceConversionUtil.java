package com.welneria.activities.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face keys of a message text (e.g. "[微笑]") as their pictures.
 */
public class FaceConversionUtil {

	/** 表情图显示的边长（像素），与输入框中插入的表情一致 */
	private static final int FACE_SIZE = 40;

	private static final Pattern FACE_KEY = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil instance;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * The text with an image over every known face key; the text itself is unchanged, so unknown
	 * keys stay as they are.
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannableString = new SpannableString(text);
		Map<String, Integer> faceMap = Emotions.getInstance().getFaceMap();
		Matcher matcher = FACE_KEY.matcher(text);
		while (matcher.find()) {
			Integer resId = faceMap.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap == null) {
				continue;
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, FACE_SIZE, FACE_SIZE, true);
			spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
