package com.welneria.utils;

import java.util.regex.Pattern;

/**
 * Turns the HTML of a post into plain text for the list cards.
 */
public class HTMLSpirit {

	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);

	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);

	private static final Pattern TAG = Pattern.compile("<[^>]+>");

	/**
	 * Removes script and style blocks with their content, then every other tag, and trims.
	 */
	public static String getNoHtmlTagString(String htmlStr) {
		String text = SCRIPT.matcher(htmlStr).replaceAll("");
		text = STYLE.matcher(text).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		return text.trim();
	}

}
