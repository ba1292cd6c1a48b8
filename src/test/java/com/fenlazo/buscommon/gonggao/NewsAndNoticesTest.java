/*
 * Robolectric tests cover the news tab of MainActivity, the route notices in NoticeActivity, the
 * user's OA notices and a push message, with all data coming from the test server. Every list sits
 * inside a PullToRefreshListView with the same id, so listOf unwraps the inner ListView from any
 * root view. The checks follow what the screens do with the server's pages and banners: a full
 * first page of 20 followed by a short page of 5, banners that advance every 3 seconds of
 * main-looper time and stop once their view is gone, item clicks that start a detail activity,
 * failed page loads that are retried, and loading dialogs that are dismissed when a request fails.
 */
package com.fenlazo.buscommon.gonggao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenlazo.buscommon.MainActivity;
import com.fenlazo.buscommon.NewsFragement;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.buscommon.oanotify.OaNotifyActivity;
import com.fenlazo.buscommon.oanotify.OaNotifyDetailActivity;
import com.fenlazo.buscommon.oanotify.PushDetailActivity;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsAndNoticesTest extends StubServerTest {

    static ListView listOf(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_tongzhigonggao)).getRefreshableView();
    }

    @Test
    public void newsTabPagesBannersAndOpensTheDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_news).performClick();
        // After the tab click, the news fragment sits at index 1 of the manager's fragment list.
        NewsFragement news = (NewsFragement) main.getSupportFragmentManager().getFragments().get(1);
        ListView list = listOf(news.getView());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        assertEquals("公交线路优化调整", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        // scrolled to its end, the list loads the short second page, then asks no more
        list.setSelection(19);
        // The first page holds 20 items and the second 5, so scrolling to the end of the first
        // brings the total to 25.
        waitFor(() -> list.getAdapter().getCount() == 25);
        list.setSelection(24);
        // The condition is already true; the wait only lets the last scroll's work settle before
        // confirming that no third page was added.
        waitFor(() -> true);
        assertEquals(25, list.getAdapter().getCount());

        ViewPager banners = news.getView().findViewById(R.id.viewpager);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        assertEquals(0, banners.getCurrentItem());
        // The banner pager starts at item 0 and moves to item 1 after 3 seconds of main-looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banners.getCurrentItem());

        // Clicking a news item opens NoticeDetailActivity with the news-detail title.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted(main);
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("资讯详情", detail.getStringExtra("layoutTitle"));

        // the tab's view made anew: the gone pager stands still, the new list and banners fill again
        main.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The detached view's pager stays on item 1, so its auto-advance ended with the view.
        assertEquals(1, banners.getCurrentItem());
        main.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        ListView again = listOf(news.getView());
        // The reattached view starts over with only the first page of 20 and fetches the banners
        // again.
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 20);
        ViewPager bannersAgain = news.getView().findViewById(R.id.viewpager);
        waitFor(() -> bannersAgain.getAdapter() != null && bannersAgain.getAdapter().getCount() == 2);
    }

    @Test
    public void routeNoticesOpenTheirTextOrTheirLink() {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = listOf(notices.getWindow().getDecorView());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Item 0 carries its text, which the detail screen renders through loadDataWithBaseURL;
        // item 2 carries a link, which is loaded as a URL.
        list.performItemClick(null, 0, 0);
        Intent text = nextStarted(notices);
        NoticeDetailActivity textDetail = Robolectric.buildActivity(NoticeDetailActivity.class, text).setup().get();
        String data = shadowOf((android.webkit.WebView) textDetail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("1路临时绕行人民路"));

        list.performItemClick(null, 2, 2);
        Intent link = nextStarted(notices);
        NoticeDetailActivity linkDetail = Robolectric.buildActivity(NoticeDetailActivity.class, link).setup().get();
        assertEquals("http://127.0.0.1/night.html", shadowOf((android.webkit.WebView) linkDetail.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void aNoticePageThatFailedIsAskedAgainAndTheBannersStopWhenLeft() throws Exception {
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        PullToRefreshListView pull = controller.get().findViewById(R.id.lv_tongzhigonggao);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Marking more data and reporting a scroll with all 3 items visible makes the list request
        // the next page.
        pull.setHasMoreData(true);
        networkDown();
        pull.onScroll(list, 0, 3, 3);
        waitForToast("网络异常");
        Dialog failed = ShadowDialog.getLatestDialog();
        assertFalse(failed.isShowing());
        networkUp();
        pull.onScroll(list, 0, 3, 3);
        // A dialog other than the failed one proves that the retry made a new request, and it too
        // must end dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != failed && !ShadowDialog.getLatestDialog().isShowing());

        ViewPager banners = controller.get().findViewById(R.id.viewpager);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // After the screen is destroyed, 3 seconds of looper time leave the banners on item 0.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, banners.getCurrentItem());
    }

    @Test
    public void oaNoticesOfTheLoggedInUser() throws Exception {
        login("zhangsan", "123456");
        OaNotifyActivity oa = Robolectric.buildActivity(OaNotifyActivity.class).setup().get();
        ListView list = listOf(oa.getWindow().getDecorView());
        // The logged-in user has two OA notices; item 1 opens its detail with the item's title
        // passed as the title extra.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        Intent detail = nextStarted(oa);
        assertEquals(OaNotifyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("充值到账通知", detail.getStringExtra("title"));
        OaNotifyDetailActivity shown = Robolectric.buildActivity(OaNotifyDetailActivity.class, detail).setup().get();
        assertEquals("通知详情", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());

        // A fresh OA screen whose first load fails must show the network toast and dismiss its
        // loading dialog.
        networkDown();
        Robolectric.buildActivity(OaNotifyActivity.class).setup();
        waitForToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushMessageIsShownAndMarkedReadWhenLoggedIn() {
        // The push payload arrives as a JSON string in the data extra.
        Intent push = new Intent().putExtra("data", "{\"title\":\"账户安全提醒\",\"content\":\"请勿向他人透露验证码。\",\"oaId\":\"1\"}");
        PushDetailActivity loggedOut = Robolectric.buildActivity(PushDetailActivity.class, push).setup().get();
        // Logged out, the screen still shows the title but warns that no one is logged in.
        assertEquals("没有登录!", ShadowToast.getTextOfLatestToast());
        assertEquals("账户安全提醒", ((TextView) loggedOut.findViewById(R.id.tv_title)).getText().toString());

        login("zhangsan", "123456");
        PushDetailActivity loggedIn = Robolectric.buildActivity(PushDetailActivity.class, push).setup().get();
        assertEquals("请勿向他人透露验证码。", ((TextView) loggedIn.findViewById(R.id.tv_content)).getText().toString());
        // Logged in, the content is shown and the server marks the notice as read.
        waitFor(() -> server.isRead("1", "1"));
    }
}
