/*
 * Serializable record of one image: its thumbnail and full paths, id and selection flag.
 */
package com.fenlazo.buscommon.commentwithphoto;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String thumbnailPath;

    public String imagePath;
    public boolean isSelected = false;
    public String imageId;
}
