package com.welneria.activities.more;

import com.welneria.bean.Photo;

/**
 * A family album picture to upload: the user's id, its slot (sort, 1 to 5) and the JPEG bytes.
 */
public class AlbumPhoto extends Photo {
	private int sort;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
