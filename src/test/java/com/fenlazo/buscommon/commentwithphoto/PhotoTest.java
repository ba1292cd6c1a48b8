package com.fenlazo.buscommon.commentwithphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PhotoTest extends StubServerTest {

    static File photo(String name) throws Exception {
        File dir = PhotoFileManager.photoDir();
        dir.mkdirs();
        File file = new File(dir, name + ".JPEG");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Before
    public void threePhotos() throws Exception {
        PhotoSession.bitmaps = new ArrayList<>();
        PhotoSession.paths = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            PhotoSession.bitmaps.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            PhotoSession.paths.add(photo(name).getPath());
        }
        PhotoSession.selectedIndex = 3;
    }

    @Test
    public void previewDeletesTheCurrentPhotoAndWritesTheRestBack() {
        PhotoActivity preview = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("ID", 1)).setup().get();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        click(preview, R.id.photo_bt_del);
        assertEquals("the session is written back only on 完成", 3, PhotoSession.paths.size());
        click(preview, R.id.photo_bt_enter);
        assertTrue(preview.isFinishing());
        assertEquals(2, PhotoSession.paths.size());
        assertTrue(PhotoSession.paths.get(1).endsWith("c.JPEG"));
        assertEquals(2, PhotoSession.selectedIndex);
        assertFalse(new File(PhotoFileManager.photoDir(), "b.JPEG").exists());
        assertTrue(new File(PhotoFileManager.photoDir(), "a.JPEG").exists());
    }

    @Test
    public void deletingTheLastPhotoClearsTheSessionAndTheFolder() {
        PhotoSession.bitmaps.subList(1, 3).clear();
        PhotoSession.paths.subList(1, 3).clear();
        PhotoActivity preview = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        click(preview, R.id.photo_bt_del);
        assertTrue(preview.isFinishing());
        assertTrue(PhotoSession.paths.isEmpty());
        assertEquals(0, PhotoSession.selectedIndex);
        assertEquals(0, PhotoFileManager.photoDir().listFiles().length);
    }

    @Test
    public void secondPreviewAsksBeforeDeletingAndHidesItsBar() throws Exception {
        PhotoActivity2 preview = Robolectric.buildActivity(PhotoActivity2.class).setup().get();
        click(preview, R.id.photo_bt_del);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, PhotoSession.paths.size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PhotoSession.paths.size());
        assertFalse(new File(PhotoFileManager.photoDir(), "a.JPEG").exists());

        View bar = preview.findViewById(R.id.photo_relativeLayout);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void gridLoadsThumbnailsAndSelectsAtMostNinePhotos() throws Exception {
        PhotoSession.paths.addAll(Arrays.asList("d", "e", "f", "g", "h"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ImageItem> items = new ArrayList<>();
        for (String name : new String[]{"x", "y"}) {
            ImageItem item = new ImageItem();
            item.imagePath = photo(name).getPath();
            items.add(item);
        }
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        CommentPhotoAdapter adapter = new CommentPhotoAdapter(activity, items, handler);
        List<Integer> counts = new ArrayList<>();
        adapter.setSelectionListener(counts::add);
        GridView grid = new GridView(activity);
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        ImageView image = first.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        assertEquals("a thumbnail, not the photo", 150, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        image.performClick();
        assertTrue(items.get(0).isSelected);
        second.findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("8 in the session + 1 chosen: the tenth is refused", items.get(1).isSelected);
        assertEquals(Arrays.asList(0), messages);
        image.performClick();
        assertEquals(Arrays.asList(1, 0), counts);
    }
}
