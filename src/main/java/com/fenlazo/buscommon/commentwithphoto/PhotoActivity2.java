/*
 * Full-screen pager for reviewing PhotoSession photos, where each deletion is confirmed in a
 * dialog and committed at once. onCreate copies the shared bitmaps, paths and selectedIndex into
 * local lists and builds one ImageView page per bitmap. The delete dialog removes the current
 * page, then writes the local lists back to PhotoSession and deletes the collected files. Tapping
 * a page shows the rootLayout controls, and hideControlsRunnable, driven by handler, hides them
 * again once no tap has come for two seconds. onDestroy stops that runnable.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.fenlazo.buscommon.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity2 extends Activity {

    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private ArrayList<View> pageViews = null;
    RelativeLayout rootLayout;
    private Button deleteButton;

    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<String> paths = new ArrayList<String>();
    /**
     * Names of every photo deleted in this session, without extension; the whole list is deleted
     * again on each confirmation.
     */
    public List<String> deletedNames = new ArrayList<String>();
    public int selectedIndex;
    private int currentPosition;

    /**
     * 滑动监听
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // currentPosition follows the selected page and picks the entry that the delete dialog
            // removes.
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
        setContentView(R.layout.activity_photo2);
        rootLayout = findViewById(R.id.photo_relativeLayout);
        // ARGB black with alpha 0x70, about 44 percent opaque, behind the controls.
        rootLayout.setBackgroundColor(0x70000000);
        for (int i = 0; i < PhotoSession.bitmaps.size(); i++) {
            bitmaps.add(PhotoSession.bitmaps.get(i));
        }
        for (int j = 0; j < PhotoSession.paths.size(); j++) {
            paths.add(PhotoSession.paths.get(j));
        }
        selectedIndex = PhotoSession.selectedIndex;

        //删除按钮响应事件
        deleteButton = findViewById(R.id.photo_bt_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder (PhotoActivity2.this);
                // setCancelable(false) means the dialog closes only through its two buttons.
                builder.setTitle ("是否删除此图片？")
                        .setCancelable (false)
                        .setPositiveButton("删除",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // With only one photo left, deleting empties the shared session,
                                // clears all stored files and closes the viewer.
                                if(pageViews.size() == 1) {
                                    PhotoSession.bitmaps.clear();
                                    PhotoSession.paths.clear();
                                    PhotoSession.selectedIndex = 0;
                                    PhotoFileManager.clearAll();
                                    PhotoActivity2.this.finish();
                                }
                                else {
                                    //解析照片名
                                    String deleteFileName = paths.get(currentPosition).substring(paths.get(currentPosition).lastIndexOf("/") + 1,
                                            paths.get(currentPosition).lastIndexOf("."));
                                    //删除此照片
                                    bitmaps.remove(currentPosition);
                                    paths.remove(currentPosition);
                                    // The name is the text between the last "/" and the last ".";
                                    // e.g. "/dir/IMG1.jpg" gives "IMG1", which is deleted below as
                                    // "IMG1.JPEG".
                                    deletedNames.add(deleteFileName);

                                    // Tracks deletions, so the session's selectedIndex shrinks by
                                    // one per removed photo.
                                    selectedIndex -- ;
                                    //重新配置viewpager
                                    viewPager.removeAllViews();
                                    // Removed at the same index as bitmaps and paths, keeping the
                                    // three lists aligned.
                                    pageViews.remove(currentPosition);
                                    adapter.setPages(pageViews);
                                    // Unlike PhotoActivity, the change is committed here: the
                                    // session now refers to these local lists, and the files are
                                    // removed immediately.
                                    PhotoSession.bitmaps = bitmaps;
                                    PhotoSession.paths = paths;
                                    PhotoSession.selectedIndex = selectedIndex;
                                    for (int i = 0; i < deletedNames.size(); i++) {
                                        PhotoFileManager.deleteFile(deletedNames.get(i) + ".JPEG");
                                    }
                                    // Because getItemPosition returns POSITION_NONE and setPages
                                    // has refreshed the count, this rebuilds every page.
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }).setNegativeButton (R.string.cancle, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; nothing is changed.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create ();
                dialog.show ();

            }

        });


        viewPager = findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < bitmaps.size(); i++) {
            addPageView(bitmaps.get(i));
        }
        adapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        Intent intent = getIntent();
        // The "ID" extra selects the starting page, defaulting to the first.
        int id = intent.getIntExtra("ID", 0);

        viewPager.setCurrentItem(id);
    }

    class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View> pageViews;
        /**
         * Cached pageViews size; setPages must run after the list changes, so that getCount and
         * the index modulo match it.
         */
        private int pageCount;

        /**
         * POSITION_NONE marks every page stale, so notifyDataSetChanged recreates them after a
         * deletion.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public PhotoPagerAdapter(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
            this.pageCount = pageViews == null ? 0 : pageViews.size();
        }

        public void setPages(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
            this.pageCount = pageViews == null ? 0 : pageViews.size();
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView (pageViews.get (position % pageCount));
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

            // The listener is attached each time the page is instantiated, so rebuilt pages keep
            // the tap behaviour.
            View pageview = pageViews.get (position % pageCount);
            // 点击图片时显示操作栏，一段时间无操作后自动隐藏
            pageview.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    rootLayout.setVisibility (View.VISIBLE);
                    rootLayout.startAnimation(AnimationUtils.loadAnimation(PhotoActivity2.this, R.anim.fade_ins2));
                    // Each tap restarts the two-second idle window that hideControlsRunnable
                    // checks.
                    lastInteractionTime = System.currentTimeMillis();
                    // Starts a check loop after 100 ms; e.g. a tap at time t is still recent at
                    // the t+100 and t+1100 checks, and the controls hide at the t+2100 check.
                    handler.postDelayed(hideControlsRunnable, 100);
                }
            });
            ((ViewPager) container).addView (pageview,0);
            // The returned view is also the page key, matched by identity in isViewFromObject.
            return pageview;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        // removeCallbacks drops every pending post of the runnable, which would otherwise keep
        // reposting itself every second after the activity is gone.
        handler.removeCallbacks(hideControlsRunnable);
        super.onDestroy();
    }

    /**
     * Time of the last tap in milliseconds; zero until the first tap.
     */
    private long lastInteractionTime = 0;
    Handler handler = new Handler();
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastInteractionTime > 2000) {
                if (rootLayout.getVisibility() == View.VISIBLE) {
                    rootLayout.setVisibility(View.GONE);
                    rootLayout.startAnimation(AnimationUtils.loadAnimation(PhotoActivity2.this, R.anim.fade_out2));
                }
            }
            // Reposts unconditionally, so the check keeps running every second until onDestroy
            // removes it.
            handler.postDelayed(hideControlsRunnable, 1000);
        }
    };
}
