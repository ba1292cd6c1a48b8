/*
 * Locates the photo folder under the app's external files directory and deletes files in it,
 * either all of them or one by name.
 */
package com.fenlazo.buscommon.commentwithphoto;

import com.fenlazo.sys.SystemGlobalVar;

import java.io.File;

/**
 * 应用保存照片的目录
 */
public class PhotoFileManager {

    static File photoDir() {
        return new File(SystemGlobalVar.getInstance().getExternalFilesDir(null), "photo");
    }

    /** 删除目录中的全部照片 */
    public static void clearAll() {
        File[] files = photoDir().listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void deleteFile(String fileName) {
        new File(photoDir(), fileName).delete();
    }
}
