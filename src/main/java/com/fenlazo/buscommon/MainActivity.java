/*
 * Hosts three fragment pages in a pager that cannot be swiped and is switched only by three tab
 * labels; the selected tab's text turns red and the others turn black. Pressing back opens an exit
 * dialog instead of closing the screen.
 */
package com.fenlazo.buscommon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenlazo.appwidget.NoScrollViewPager;
import com.fenlazo.sys.ExitDialogHelper;

/**
 * 主页: 首页, 资讯, 我的 三个标签
 */
public class MainActivity extends AppCompatActivity {
    NoScrollViewPager viewPager;
    TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: fragment i is shown for tab i, so the tab array below must list its tabs
        // in the same order.
        final Fragment[] fragments = {new MainHomeFragment(), new NewsFragement(), new UserSetingsFragment()};
        viewPager = findViewById(R.id.main_viewpager);
        viewPager.setNoScroll(true);
        // The limit equals the page count, so each page stays alive once it has been built and
        // switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_news), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
    }

    /**
     * Called with 0 at the end of onCreate, so the first tab starts out highlighted.
     */
    void selectTab(int index) {
        viewPager.setCurrentItem(index);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? Color.RED : Color.BLACK);
        }
    }

    /**
     * Back never closes this screen directly; the exit dialog handles it.
     */
    @Override
    public void onBackPressed() {
        ExitDialogHelper.showExitDialog(this);
    }
}
