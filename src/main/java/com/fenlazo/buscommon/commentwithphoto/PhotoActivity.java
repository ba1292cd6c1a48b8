/*
 * Full-screen pager for reviewing the photos held in PhotoSession, with delete, confirm and back
 * buttons. onCreate copies the shared bitmaps, paths and selectedIndex into local lists, so
 * deletions touch only these copies. The confirm button writes the copies back and removes the
 * files whose names were collected; the back button finishes without writing anything. The delete
 * button drops the current page from the lists and the pager, relying on currentPosition kept by
 * the page listener. ImagePagerAdapter serves the prebuilt ImageViews and forces a full rebuild on
 * every data change.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.fenlazo.buscommon.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private ArrayList<View> pageViews = null;
    RelativeLayout rootLayout;

    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<String> paths = new ArrayList<String>();
    /**
     * File names without extension, collected by delete and acted on only when the user confirms.
     */
    public List<String> deletedNames = new ArrayList<String>();
    /**
     * Starts as PhotoSession.selectedIndex and drops by one per deletion; written back on confirm.
     */
    public int selectedIndex;
    private int currentPosition;

    /**
     * 滑动监听
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only this listener updates currentPosition, which the delete button uses to pick the
            // entry to remove.
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void addPageView(Bitmap bitmap) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        ImageView view = new ImageView(this);
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(bitmap);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        pageViews.add(view);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_photo);
        rootLayout = findViewById(R.id.photo_relativeLayout);
        // ARGB colour: black with alpha 0x70, about 44 percent opaque.
        rootLayout.setBackgroundColor(0x70000000);
        for (int i = 0; i < PhotoSession.bitmaps.size(); i++) {
            bitmaps.add(PhotoSession.bitmaps.get(i));
        }
        for (int j = 0; j < PhotoSession.paths.size(); j++) {
            paths.add(PhotoSession.paths.get(j));
        }
        selectedIndex = PhotoSession.selectedIndex;

        Button btnBack = this.findViewById(R.id.photo_bt_exit);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoActivity.this.finish();
            }
        });
        //删除按钮响应事件
        Button delButton = findViewById(R.id.photo_bt_del);
        delButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deleting the only remaining photo empties the shared session at once and clears
                // the stored files, without waiting for confirm.
                if(pageViews.size() == 1) {
                    PhotoSession.bitmaps.clear();
                    PhotoSession.paths.clear();
                    PhotoSession.selectedIndex = 0;

                    PhotoFileManager.clearAll();
                    PhotoActivity.this.finish();
                }
                else {
                    //解析照片名
                    String deleteFileName = paths.get(currentPosition).substring(paths.get(currentPosition).lastIndexOf("/") + 1,
                            paths.get(currentPosition).lastIndexOf("."));
                    //删除此照片
                    bitmaps.remove(currentPosition);
                    paths.remove(currentPosition);
                    // The name is the text between the last "/" and the last "."; e.g.
                    // "/dir/IMG1.jpg" gives "IMG1", which is later deleted as "IMG1.JPEG".
                    deletedNames.add(deleteFileName);

                    selectedIndex -- ;
                    //重新配置viewpager
                    viewPager.removeAllViews();
                    // pageViews is trimmed at the same index as bitmaps and paths, so the three
                    // lists stay aligned.
                    pageViews.remove(currentPosition);
                    // setPages refreshes the adapter's cached count; notifyDataSetChanged then
                    // makes the pager rebuild all pages, because getItemPosition returns
                    // POSITION_NONE.
                    adapter.setPages(pageViews);
                    adapter.notifyDataSetChanged();
                }

            }

        });
        Button enterButton = findViewById(R.id.photo_bt_enter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces the shared lists with this activity's copies rather than copying into
                // them.
                PhotoSession.bitmaps = bitmaps;
                PhotoSession.paths = paths;
                PhotoSession.selectedIndex = selectedIndex;
                for (int i = 0; i < deletedNames.size(); i++) {
                    PhotoFileManager.deleteFile(deletedNames.get(i) + ".JPEG");
                }
                PhotoActivity.this.finish();
            }

        });

        viewPager = findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < bitmaps.size(); i++) {
            addPageView(bitmaps.get(i));
        }
        adapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        Intent intent = getIntent();
        // The "ID" extra picks the starting page, defaulting to the first.
        int id = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(id);
    }

    class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<View> pageViews;
        /**
         * Cached size of pageViews; setPages must be called after the list changes, so that
         * getCount and the index modulo stay in step with it.
         */
        private int pageCount;

        /**
         * POSITION_NONE tells ViewPager that every page is stale, so notifyDataSetChanged
         * recreates them all after a deletion.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public ImagePagerAdapter(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
            this.pageCount = pageViews == null ? 0 : pageViews.size();
        }

        public void setPages(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
            this.pageCount = pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position % pageCount));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            try {
                ((ViewPager) container).addView(pageViews.get(position % pageCount), 0);
            } catch (Exception e) {
            }
            // Any exception from addView is ignored, and the same view is still returned as the
            // page key, matching the identity check in isViewFromObject.
            return pageViews.get(position % pageCount);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
