/*
 * Image categories, each mapped by ImageDownLoader to its own disk cache subfolder.
 */
package com.pelvirel.image.asyc;

public enum ImageType {
	avatar_small,
	avatar_large,
	picture_thumbnail,
	picture_bmiddle,
	picture_large,
	emotion,
	cover,
	map,
	ad;
}
