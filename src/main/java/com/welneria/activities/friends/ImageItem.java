/*
 * Describes one picture by id, thumbnail path and full path, with a selection flag. It is
 * Serializable, so instances can be put in an Intent or a Bundle.
 */
package com.welneria.activities.friends;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
