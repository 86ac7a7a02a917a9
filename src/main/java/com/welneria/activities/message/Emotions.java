package com.welneria.activities.message;

import com.welneria.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The faces of the chat: face key (as sent in the message text) to drawable id.
 *
 * The face panel has six pages of NUM faces each, so the map holds 6 * NUM entries, in a fixed
 * order: the panel takes face i of page p at index p * NUM + i of both keySet and values.
 */
public class Emotions {

	/** 每页表情数；第 NUM 格是删除键 */
	public static final int NUM = 1;

	private static Emotions instance;

	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	private Emotions() {
		faceMap.put("[微笑]", R.drawable.face_smile);
		faceMap.put("[大笑]", R.drawable.face_laugh);
		faceMap.put("[难过]", R.drawable.face_sad);
		faceMap.put("[生气]", R.drawable.face_angry);
		faceMap.put("[惊讶]", R.drawable.face_surprise);
		faceMap.put("[害羞]", R.drawable.face_shy);
	}

	public static synchronized Emotions getInstance() {
		if (instance == null) {
			instance = new Emotions();
		}
		return instance;
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}
}
