/*
 * Writes a bitmap as a PNG file into a directory, creating the directory first; I/O errors are
 * logged, not thrown.
 */
package com.fenlazo.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageFileUtils {

    public static void saveBitmap(Bitmap bmp, String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        // try-with-resources closes the stream even if compress fails; PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.log("保存图片失败: " + e.getMessage());
        }
    }
}
