/*
 * Background thread that decodes one image for BitmapCache, caches the result and posts the
 * callback back to the cache's handler.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class ThumbnailLoader extends Thread {

    final BitmapCache owner;

    final String filePath;

    final String sourcePath;

    final String cacheKey;

    final BitmapCache.ImageLoadCallback callback;

    final ImageView view;

    final boolean fromFile;

    /**
     * Written on this thread and read by ThumbnailCallback after the post.
     */
    Bitmap decoded;

    ThumbnailLoader(BitmapCache owner, boolean fromFile, String filePath, String sourcePath, String cacheKey, BitmapCache.ImageLoadCallback callback, ImageView view) {
        this.owner = owner;
        this.fromFile = fromFile;
        this.filePath = filePath;
        this.sourcePath = sourcePath;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            if (fromFile) { //如果有优先查找本地图片
                // A file load decodes the file at full size; if that yields null, it falls back to
                // a sampled decode of sourcePath, which decodeSampledBitmap opens as a local file.
                decoded = BitmapFactory.decodeFile(filePath);
                if (decoded == null) {
                    decoded = owner.decodeSampledBitmap(sourcePath);
                }
            } else {
                decoded = owner.decodeSampledBitmap(sourcePath);
            }
        } catch (Exception e) {
        }
        // Any decode exception is ignored; a missing bitmap becomes TestPicActivity.placeholder,
        // which is then cached under the key like a real result.
        if (decoded == null) {
            decoded = TestPicActivity.placeholder;
        }
        Log.e(owner.tag, "-------thumb------" + decoded);
        owner.putCache(cacheKey, decoded);
        // The loader never sets the view itself; without a callback, the bitmap only reaches the
        // cache.
        if (callback != null) {
            owner.handler.post(new ThumbnailCallback(this));
        }
    }
}
