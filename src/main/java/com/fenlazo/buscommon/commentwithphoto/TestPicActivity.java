package com.fenlazo.buscommon.commentwithphoto;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 选图页; placeholder 是缩略图无法解码时显示的空白图
 */
public class TestPicActivity extends Activity {
    public static Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
}
