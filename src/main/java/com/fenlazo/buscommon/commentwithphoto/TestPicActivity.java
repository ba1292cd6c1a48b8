/*
 * Photo picker. On create it reads every image in external media storage, pairs each with its
 * thumbnail path by image id, and shows them in a grid through CommentPhotoAdapter. The adapter is
 * given a selection listener that updates the done button's count, and a handler that shows the
 * nine-image limit toast on message 0. Pressing done shrinks and saves each selected image as a
 * JPEG into PhotoFileManager's directory and appends it to the shared PhotoSession lists. It then
 * opens PhotoActivity and finishes.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.fenlazo.buscommon.R;
import com.fenlazo.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选图页; placeholder 是缩略图无法解码时显示的空白图
 */
public class TestPicActivity extends Activity {
    /**
     * A static 1×1 ARGB bitmap, shared by every instance.
     */
    public static Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    List<ImageItem> items = new ArrayList<ImageItem>();
    CommentPhotoAdapter adapter;
    Button bt;

    /**
     * Bound to the looper of the thread that creates the activity, so the toast runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtil.show(TestPicActivity.this, "最多选择9张图片");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pic);
        // Items must be loaded before the adapter is built, since the adapter receives this list.
        loadImages();
        GridView gridView = findViewById(R.id.gridview);
        adapter = new CommentPhotoAdapter(this, items, mHandler);
        gridView.setAdapter(adapter);
        bt = findViewById(R.id.bt);
        adapter.setSelectionListener(new CommentPhotoAdapter.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                bt.setText("完成" + "(" + count + ")");
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are walked in media-store order, so photos are saved in grid order, not in
                // the order they were tapped.
                for (ImageItem item : items) {
                    if (item.isSelected) {
                        savePhoto(item.imagePath);
                    }
                }
                Intent intent = new Intent(TestPicActivity.this, PhotoActivity.class);
                // PhotoActivity is started with ID 0.
                intent.putExtra("ID", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设备上的图片, 有缩略图时带缩略图路径
     */
    private void loadImages() {
        // Thumbnail paths keyed by IMAGE_ID; if two rows share an id, the later one wins, and
        // images without a thumbnail get a null thumbnailPath.
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        // Every image row becomes an item, with no filter or sort order passed to the query.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                item.thumbnailPath = thumbnails.get(item.imageId);
                items.add(item);
            }
            cursor.close();
        }
    }

    /**
     * 缩小后存为 <文件名>.JPEG, 加入已选照片
     */
    private void savePhoto(String path) {
        // Strips the folder and the last extension: /sdcard/DCIM/a.b.jpg gives a.b, saved as
        // a.b.JPEG; a name without a dot is kept whole, and equal names from different folders map
        // to the same file.
        String name = path.substring(path.lastIndexOf("/") + 1);
        name = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
        File dir = PhotoFileManager.photoDir();
        dir.mkdirs();
        File file = new File(dir, name + ".JPEG");
        try {
            // Decodes through the adapter's bitmap cache and writes the result as JPEG at quality
            // 80.
            Bitmap bitmap = adapter.bitmapCache.decodeSampledBitmap(path);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The bitmap, the saved path and selectedIndex advance together for each photo; an
            // IOException skips all three.
            PhotoSession.bitmaps.add(bitmap);
            PhotoSession.paths.add(file.getPath());
            PhotoSession.selectedIndex++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
