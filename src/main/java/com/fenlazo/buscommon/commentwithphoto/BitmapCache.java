/*
 * Loads thumbnails into ImageViews using an in-memory cache of soft references, so the system may
 * reclaim bitmaps under memory pressure. loadImage answers from the cache when it can. Otherwise
 * it clears the view and starts a ThumbnailLoader thread, which decodes the image, stores it
 * through putCache and posts the callback through handler. decodeSampledBitmap is the shrinking
 * decoder that the loader uses.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {

    /**
     * Created on the thread that builds this object, so loader callbacks run on that thread's
     * looper.
     */
    public Handler handler = new Handler();

    public final String tag = getClass().getSimpleName();

    //HashMap对缩略图的引用
    private HashMap<String, SoftReference<Bitmap>> softCache =
            new HashMap<String, SoftReference<Bitmap>>();

    public interface ImageLoadCallback {
        public void onBitmapLoaded(ImageView iv, Bitmap bmp, Object... args);
    }

    /**
     *
     * @param filePath 如果无则传入空字符串
     * @param url 如果无则传入空字符串
     */
    public void loadImage(final ImageView iv, String filePath, final String url, ImageLoadCallback callback) {

        boolean isLoadFromFile = false; //是否从本地文件加载Bitmap
        String thisKey = null; //当前url或者当前路径的key

        //判断是否能取到图片
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(url)) {
            Log.e(tag, "no paths pass in");
            return;
        }
        //能否从本地图片加载
        if (!TextUtils.isEmpty(filePath)) {
            // A non-empty file path wins over the URL and becomes the cache key; the URL is the
            // key only when no path is given.
            thisKey = filePath;
            isLoadFromFile = true;
        } else if (!TextUtils.isEmpty(url)) {
            thisKey = url;
            isLoadFromFile = false;
        } else {
            return;
        }
        //查找当前图片是否在缓存中
        if (softCache.containsKey(thisKey)) {
            SoftReference<Bitmap> ref = softCache.get(thisKey);
            // The soft reference may have been cleared; a null bitmap falls through to a fresh
            // load.
            Bitmap bmp = ref.get();
            if (bmp != null) {
                if (callback != null) {
                    // The callback runs before the view is set and receives url as its extra
                    // argument, even for file loads.
                    callback.onBitmapLoaded(iv, bmp, url);
                }
                iv.setImageBitmap(bmp);
                Log.d(tag, "hit cache");
                return;
            }
        }
        //清除占位图片
        iv.setImageBitmap(null);

        //开启一个新线程 加载图片
        ThumbnailLoader thumbLoader = new ThumbnailLoader(this, isLoadFromFile, filePath, url, thisKey, callback, iv);
        thumbLoader.start();
    }

    public void putCache(String key, Bitmap bmp) {
        if (!TextUtils.isEmpty(key) && bmp != null) {
            softCache.put(key, new SoftReference<Bitmap>(bmp));
        }
    }

    public Bitmap decodeSampledBitmap(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opt);
        in.close();

        int thumbW = 256;

        int i = 0;
        while (true) {
            // Finds the smallest shift at which both sides fit in 256; e.g. 1000x600 gives 500x300
            // at i=1 and 250x150 at i=2, so inSampleSize is 4.
            if (((opt.outWidth >> i) <= thumbW) && ((opt.outHeight >> i) <= thumbW)) {
                break;
            }
            i++;
        }

        in = new BufferedInputStream(new FileInputStream(new File(path)));
        opt.inSampleSize = (int) Math.pow(2.0, i);
        opt.inJustDecodeBounds = false;
        Bitmap sampledBitmap = BitmapFactory.decodeStream(in, null, opt);
        in.close();
        return sampledBitmap;
    }
}
