/*
 * Robolectric tests cover photo picking and previewing, which all share the static lists and index
 * in PhotoSession and the files in PhotoFileManager.photoDir(). Before each test the session holds
 * three 8×8 bitmaps and the paths of three real JPEGs, a, b and c, in that folder. PhotoActivity
 * edits a copy of the session and writes it back only when confirmed. PhotoActivity2 asks before
 * deleting and hides its bar after a delay. The picker TestPicActivity reads device images through
 * a content provider registered for the media store, copies the chosen ones into the photo folder,
 * appends them to the session and then opens the preview.
 */
package com.fenlazo.buscommon.commentwithphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.sys.SystemGlobalVar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PhotoTest extends StubServerTest {

    /** A JPEG of the given width, 200 high */
    static File jpeg(File dir, String fileName, int width) {
        // Creates the folder first so that the first write into a fresh directory succeeds, and
        // turns any IO failure into an AssertionError so the test fails at this point.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    static File photo(String name) {
        // Photos inside the app's folder use the upper-case .JPEG extension and are 300 wide.
        return jpeg(PhotoFileManager.photoDir(), name + ".JPEG", 300);
    }

    /** A picture on the device, outside the app's photo folder */
    static File image(String name, int width) {
        return jpeg(SystemGlobalVar.getInstance().getExternalFilesDir("DCIM"), name + ".jpg", width);
    }

    @Before
    public void threePhotos() throws Exception {
        // The static lists are replaced before each test, so every test starts from the same three
        // entries.
        PhotoSession.bitmaps = new ArrayList<>();
        PhotoSession.paths = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            PhotoSession.bitmaps.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            PhotoSession.paths.add(photo(name).getPath());
        }
        // The index is set to the number of photos, three.
        PhotoSession.selectedIndex = 3;
    }

    @Test
    public void previewDeletesTheCurrentPhotoAndWritesTheRestBack() {
        // ID 1 opens the preview on the middle photo, b.
        PhotoActivity preview = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("ID", 1)).setup().get();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        click(preview, R.id.photo_bt_del);
        assertEquals("the session is written back only on 完成", 3, PhotoSession.paths.size());
        click(preview, R.id.photo_bt_enter);
        assertTrue(preview.isFinishing());
        assertEquals(2, PhotoSession.paths.size());
        // With b gone, a and c remain, so c moves to index 1, the index falls to the new count of
        // 2, and only b's file is deleted from the folder.
        assertTrue(PhotoSession.paths.get(1).endsWith("c.JPEG"));
        assertEquals(2, PhotoSession.selectedIndex);
        assertFalse(new File(PhotoFileManager.photoDir(), "b.JPEG").exists());
        assertTrue(new File(PhotoFileManager.photoDir(), "a.JPEG").exists());
    }

    @Test
    public void deletingTheLastPhotoClearsTheSessionAndTheFolder() {
        // Trims the session to photo a alone; built without an ID extra, the preview opens on it.
        PhotoSession.bitmaps.subList(1, 3).clear();
        PhotoSession.paths.subList(1, 3).clear();
        PhotoActivity preview = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        click(preview, R.id.photo_bt_del);
        // Deleting the only photo finishes the screen at once, with no confirm step, leaving an
        // empty session, an index of 0 and an empty folder.
        assertTrue(preview.isFinishing());
        assertTrue(PhotoSession.paths.isEmpty());
        assertEquals(0, PhotoSession.selectedIndex);
        assertEquals(0, PhotoFileManager.photoDir().listFiles().length);
    }

    @Test
    public void secondPreviewAsksBeforeDeletingAndHidesItsBar() throws Exception {
        ActivityController<PhotoActivity2> previewController = Robolectric.buildActivity(PhotoActivity2.class).setup();
        PhotoActivity2 preview = previewController.get();
        click(preview, R.id.photo_bt_del);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, PhotoSession.paths.size());
        // Nothing leaves the session until the dialog's positive button is pressed; then the
        // current photo, a, is removed together with its file.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PhotoSession.paths.size());
        assertFalse(new File(PhotoFileManager.photoDir(), "a.JPEG").exists());

        View bar = preview.findViewById(R.id.photo_relativeLayout);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        // Tapping a page shows the bar and starts its hide delay.
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A real 2.1 s sleep and 1 s of main-looper time both pass before the check, so the hide
        // has run whether it is timed by the clock or by posted messages.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());

        // once the screen is left, the bar is no longer hidden
        pager.getChildAt(0).performClick();
        previewController.pause().stop().destroy();
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** The device's media store: the test's images, and a thumbnail for those named "t..." */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Filled by picker before each picker test and read on every query.
         */
        static final List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row is an id and a file path, so the projection the picker asks for must have
            // exactly two columns or addRow throws. For images x and ty the media query gives (0,
            // x.jpg) and (1, ty.jpg), while the thumbnails query gives only (1, thumb1.jpg), a
            // newly written image 40 wide.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < images.size(); i++) {
                if (!uri.getPath().endsWith("thumbnails")) {
                    cursor.addRow(new Object[]{"" + i, images.get(i).getPath()});
                } else if (images.get(i).getName().startsWith("t")) {
                    cursor.addRow(new Object[]{"" + i, image("thumb" + i, 40).getPath()});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Only query serves rows; creation always succeeds and the remaining operations return
            // null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers the provider under MediaStore.AUTHORITY before building the activity, so the
     * picker's first media queries reach these images.
     */
    static TestPicActivity picker(String... names) {
        MediaStoreProvider.images.clear();
        for (String name : names) {
            MediaStoreProvider.images.add(image(name, 300));
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(TestPicActivity.class).setup().get();
    }

    static ImageView cell(TestPicActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.gridview);
        // Builds a fresh cell through the adapter with no recycled view instead of taking a
        // laid-out child of the grid.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.image);
    }

    static int shownWidth(ImageView image) {
        // Cell images load asynchronously, so this waits until a real bitmap has been set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pickerShowsTheStoresImagesAndSavesTheChosenForThePreview() {
        TestPicActivity picker = picker("x", "ty");
        assertEquals(2, ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount());
        ImageView first = cell(picker, 0);
        ImageView second = cell(picker, 1);
        // Image x has no store thumbnail, so the picker makes its own at half the 300 width, 150;
        // ty, whose name starts with t, gets the store's 40-wide thumbnail.
        assertEquals("a thumbnail of the photo", 150, shownWidth(first));
        assertEquals("the store's thumbnail", 40, shownWidth(second));
        first.performClick();
        second.performClick();
        assertEquals("完成(2)", ((Button) picker.findViewById(R.id.bt)).getText().toString());

        click(picker, R.id.bt);
        // The two choices are appended to the three seeded photos for a total of 5. Each is copied
        // into the photo folder under its own name with .JPEG, and the preview opens at ID 0.
        assertEquals(5, PhotoSession.paths.size());
        assertEquals(5, PhotoSession.bitmaps.size());
        assertEquals(new File(PhotoFileManager.photoDir(), "x.JPEG").getPath(), PhotoSession.paths.get(3));
        assertTrue(new File(PhotoFileManager.photoDir(), "ty.JPEG").exists());
        Intent preview = nextStarted(picker);
        assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("ID", -1));
    }

    @Test
    public void pickerRefusesTheTenthPhoto() {
        // Five extra paths bring the session to 8, so the picker accepts one more photo to reach
        // the limit of 9 and refuses the second with a toast.
        PhotoSession.paths.addAll(Arrays.asList("d", "e", "f", "g", "h"));
        TestPicActivity picker = picker("x", "y");
        ImageView first = cell(picker, 0);
        first.performClick();
        cell(picker, 1).performClick();
        waitForToast("最多选择9张图片");
        assertEquals("完成(1)", ((Button) picker.findViewById(R.id.bt)).getText().toString());
        // Tapping a chosen cell again unselects it and lowers the count.
        first.performClick();
        assertEquals("完成(0)", ((Button) picker.findViewById(R.id.bt)).getText().toString());
    }
}
