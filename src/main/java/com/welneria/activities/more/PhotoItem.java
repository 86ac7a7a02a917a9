/*
 * Mutable holder for one photo's thumbnail path, image path, id and selection flag.
 */
package com.welneria.activities.more;

public class PhotoItem {

    public String thumbnailPath;
    public String imagePath;
    public String imageId;
    // 是否选择
    public boolean isSelected = false;

}
