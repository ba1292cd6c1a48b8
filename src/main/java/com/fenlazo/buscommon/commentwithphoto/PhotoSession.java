/*
 * Holds process-wide static lists of chosen bitmaps and their paths, plus a selectedIndex starting
 * at 0, shared by whatever code reads them.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选照片: 图片, 路径, 选中数
 */
public class PhotoSession {
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static List<String> paths = new ArrayList<String>();
    public static int selectedIndex = 0;
}
