package com.welneria.activities.message;

import com.welneria.R;

/**
 * Presence of a contact. The order is the one stored as status_mode in the roster table
 * (0 offline, 1 available, 2 chat, 3 away, 4 xa, 5 dnd), which is read back with values()[index].
 */
public enum StatusMode {
	offline(-1),
	available(R.drawable.status_online),
	chat(R.drawable.status_online),
	away(R.drawable.status_away),
	xa(R.drawable.status_away),
	dnd(R.drawable.status_dnd);

	private final int drawableId;

	StatusMode(int drawableId) {
		this.drawableId = drawableId;
	}

	/**
	 * The icon shown beside the contact's name; -1 for offline, which shows none.
	 */
	public int getDrawableId() {
		return drawableId;
	}
}
