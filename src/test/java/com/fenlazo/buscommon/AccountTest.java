/*
 * Drives the main screen, login, registration and account screens under Robolectric against the
 * StubServer started by StubServerTest, using clicks and typed text as a user would. Screens that
 * wait on a network answer are checked through waitFor, which keeps idling the main looper until
 * the expected view, toast or intent appears. Logged-in state lives in SystemGlobalVar and the
 * "config_user" preferences, so tests that need a user call login before building the screens they
 * check. The helpers text, started and mine cover reading a TextView, taking the next started
 * activity and opening the third tab.
 */
package com.fenlazo.buscommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.fenlazo.appwidget.NestedExpandaleListView;
import com.fenlazo.buscommon.agedman.AgedmanRecordActivity;
import com.fenlazo.buscommon.bus.buslinedetail.BusLineDetailActivity;
import com.fenlazo.buscommon.bus.buslinedetail.BusTest;
import com.fenlazo.buscommon.buscode.BusCodeActivity;
import com.fenlazo.buscommon.gonggao.NoticeActivity;
import com.fenlazo.buscommon.iccardrecharge.ICCardApplyRecordActivity;
import com.fenlazo.buscommon.usercenter.RechargeRecordActivity;
import com.fenlazo.buscommon.usercenter.YinsixieyiActivity;
import com.fenlazo.javabean.BusLine;
import com.fenlazo.sys.SystemGlobalVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends StubServerTest {

    /**
     * Casts the found view to TextView, so an id of a view that is not a TextView fails with a
     * ClassCastException rather than an assertion message.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes one start and
     * successive calls see the starts in order. With no start left this returns null, and the
     * caller's assertEquals then fails with a message instead of a NullPointerException.
     */
    static String started(Activity activity) {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * setup runs the activity through create, start and resume before the click. Clicking tab_mine
     * moves the pager to index 2, as the first test checks.
     */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        return main;
    }

    @Test
    public void theLauncherSwitchesTabsAndAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.tab_mine).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Back on the launcher opens a confirmation dialog titled "退出" instead of finishing the
        // activity.
        main.onBackPressed();
        assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void homeShowsBannersNearbyStationsAndShortcutsThatAskForALogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("公交出行", text(main, R.id.tv_appname));
        ViewPager banners = main.findViewById(R.id.viewpager);
        NestedExpandaleListView stations = main.findViewById(R.id.lv_busStation);
        // The banners come from a network answer, so the adapter stays null until waitFor has
        // idled the looper long enough for it to arrive.
        waitFor(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        // No location fix has been delivered yet, so the station list has no adapter at all.
        assertNull(stations.getExpandableListAdapter());

        // the location client hands over a fix: nearby stations, then the lines through one
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(35.4150);
        location.setLongitude(116.5870);
        // Error code 0 is the only case this test covers; the fix goes straight to fragment 0, the
        // home fragment, because no location client runs under Robolectric.
        location.setErrorCode(0);
        ((MainHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).onLocationChanged(location);
        waitFor(() -> stations.getExpandableListAdapter() != null);
        assertEquals(5, stations.getExpandableListAdapter().getGroupCount());
        // Distances below 1000 m are shown in 米, the same format BusTest checks on the search
        // screen.
        assertEquals("0米", BusTest.text(stations.getExpandableListAdapter().getGroupView(0, false, null, stations), R.id.tv_distance));
        assertEquals("635米", BusTest.text(stations.getExpandableListAdapter().getGroupView(1, false, null, stations), R.id.tv_distance));
        stations.expandGroup(0);
        // A station's lines load only when its group is expanded, so the wait is needed before a
        // child row can be clicked.
        waitFor(() -> stations.getExpandableListAdapter().getChildrenCount(0) > 0);
        // With group 0 expanded, flat position 0 is its header and position 1 is its first line,
        // so this clicks the first line through that station.
        stations.performItemClick(null, 1, 0);
        Intent detail = nextStarted(main);
        assertEquals(BusLineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1路", ((BusLine) detail.getSerializableExtra("busLine")).getLineName());

        main.findViewById(R.id.iv_gonggao).performClick();
        assertEquals(NoticeActivity.class.getName(), started(main));
        // The code-recharge shortcut needs a login: while logged out it starts LoginActivity with
        // act_from set to "UserSettings".
        main.findViewById(R.id.iv_machongzhi).performClick();
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("UserSettings", login.getStringExtra("act_from"));

        // After a login the same shortcut opens BusCodeActivity directly.
        login("zhangsan", "123456");
        main.findViewById(R.id.iv_machongzhi).performClick();
        assertEquals(BusCodeActivity.class.getName(), started(main));
    }

    @Test
    public void theMyTabsRefreshEndsItsLoadingAndEndsWithTheTab() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed later in the
        // test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_mine).performClick();
        login("zhangsan", "123456");
        // The tab shows the phone number with its middle four digits masked: 13800138000 keeps
        // "138" and "8000", giving "138****8000".
        waitFor(() -> text(controller.get(), R.id.tv_name).equals("138****8000"));
        // The tab refreshes on a local broadcast with this action and a "data" extra of "refresh".
        Intent refresh = new Intent("android.intent.action.CART_BROADCAST").putExtra("data", "refresh");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(SystemGlobalVar.getInstance());
        networkDown();
        broadcasts.sendBroadcast(refresh);
        waitForToast("网络异常");
        // A failed refresh must still dismiss its loading dialog after the "网络异常" toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the photo's answer comes after the tab has gone, and the gone tab hears no more refreshes
        networkUp();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = controller.get().getSharedPreferences("config_user", Context.MODE_PRIVATE);
        // Removing "photo" lets the later wait detect that the refresh answer has written it
        // again.
        prefs.edit().remove("photo").commit();
        TextView name = controller.get().findViewById(R.id.tv_name);
        broadcasts.sendBroadcast(refresh);
        // runOneTask delivers only the broadcast, so the request goes out while the tab still
        // exists.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The activity is destroyed while its request is still open.
        controller.pause().stop().destroy();
        // The answer still arrives after the destroy and writes "photo" into the preferences.
        waitFor(() -> prefs.contains("photo"));
        // The name is blanked, so any refresh reaching the destroyed tab would show up as new text
        // in it.
        name.setText("");
        broadcasts.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // The name stays empty, which shows the destroyed tab no longer receives the refresh
        // broadcast.
        assertEquals("", name.getText().toString());
    }

    @Test
    public void loginRefusesThenStoresTheUserAndRefreshesTheMyTab() {
        MainActivity main = mine();
        assertEquals("请登录", text(main, R.id.tv_name));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused in order, username before password, and the toast is asserted
        // right after the click with no wait.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号或登录名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "13800138000");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password is refused only by the server's answer, so this needs waitForToast.
        waitForToast("用户名或密码错误");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);

        // A successful login stores the user in SystemGlobalVar and its id "1" under "userid" in
        // config_user, and LoginChecker then reports the user as logged in.
        assertEquals("zhangsan@example.com", SystemGlobalVar.getInstance().getLoginInfo().getEmail());
        assertEquals("1", login.getSharedPreferences("config_user", Context.MODE_PRIVATE).getString("userid", ""));
        assertTrue(new com.fenlazo.utils.LoginChecker().checkLogin(SystemGlobalVar.getInstance(), login));
        // The main screen built before the login still picks up the new user on its tab.
        waitFor(() -> text(main, R.id.tv_name).equals("138****8000"));

        click(login, R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), started(login));
    }

    @Test
    public void registerChecksInOrderThenCreatesTheAccount() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is phone, login name, password, confirmation and the expected toast. Each row
        // fixes what the row before it refused, so getting a later toast shows every earlier check
        // passed: for example "wu" has 2 characters, below the minimum of 3.
        String[][] steps = {
                {"", "", "", "", "手机号不能为空"},
                {"12345678901", "", "", "", "请输入有效的手机号"},
                {"13700137000", "", "", "", "登录名不能为空"},
                {"13700137000", "wu", "", "", "登录名不少于3位"},
                {"13700137000", "wangwu", "12", "", "登录密码不能为空且大于3个有效字符"},
                {"13700137000", "wangwu", "abcdef", "abcdeg", "两次密码输入不一致"}};
        for (String[] step : steps) {
            type(register, R.id.et_phone, step[0]);
            type(register, R.id.et_dengluming, step[1]);
            type(register, R.id.et_denglumima, step[2]);
            type(register, R.id.et_querenmima, step[3]);
            click(register, R.id.ok);
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        // The form now passes every local check; the phone number of the existing test account is
        // refused by the server.
        type(register, R.id.et_phone, "13800138000");
        type(register, R.id.et_querenmima, "abcdef");
        click(register, R.id.ok);
        waitForToast("该手机号已注册");
        // An unused number goes through, the screen finishes, and the new login name and password
        // then log in.
        type(register, R.id.et_phone, "19900199000");
        click(register, R.id.ok);
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        login("wangwu", "abcdef");
    }

    @Test
    public void myTabEntriesOpenLoginWhenLoggedOut() {
        MainActivity main = mine();
        // Each of these five entries starts LoginActivity while no one is logged in.
        for (int id : new int[]{R.id.ll_bus_record, R.id.ll_recharge_record, R.id.ll_newcard_progress, R.id.ll_agedman_record, R.id.tv_edit}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        // The privacy entry opens without a login.
        main.findViewById(R.id.tv_yinsi).performClick();
        assertEquals(YinsixieyiActivity.class.getName(), started(main));
        main.findViewById(R.id.about_us).performClick();
        // The about screen is built from the intent the tab started, and shows the app name
        // followed by version "1.0".
        AboutUserActivity about = Robolectric.buildActivity(AboutUserActivity.class, nextStarted(main)).setup().get();
        assertEquals("公交出行 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void myTabEntriesWhenLoggedInVersionCheckAndLogout() throws Exception {
        // Logging in before the main screen is built makes the tab open the record screens
        // directly.
        login("zhangsan", "123456");
        MainActivity main = mine();
        main.findViewById(R.id.ll_recharge_record).performClick();
        assertEquals(RechargeRecordActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_newcard_progress).performClick();
        assertEquals(ICCardApplyRecordActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_agedman_record).performClick();
        assertEquals(AgedmanRecordActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_bus_record).performClick();
        // This entry starts its screen only after a network answer, so the wait uses
        // peekNextStartedActivity, which leaves the intent in place for started to take.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("no card saved yet: the bus code", BusCodeActivity.class.getName(), started(main));

        main.findViewById(R.id.ll_version).performClick();
        // The condition already holds, so the call only idles the main looper once.
        waitFor(() -> true);
        assertNull("silent when current", ShadowAlertDialog.getLatestAlertDialog());
        // With the server's version raised to code 2, the check offers an update in a dialog
        // naming "1.1".
        server.version().put("versionCode", 2).put("versionName", "1.1");
        main.findViewById(R.id.ll_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1, 是否下载?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server is put back to version 1, "1.0", so later tests find the app current.
        server.version().put("versionCode", 1).put("versionName", "1.0");

        // Logout asks for confirmation; pressing the positive button clears the stored "code",
        // resets the name to "请登录" and starts LoginActivity.
        main.findViewById(R.id.btn_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("请登录", text(main, R.id.tv_name));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("", main.getSharedPreferences("config_user", Context.MODE_PRIVATE).getString("code", ""));
    }

    @Test
    public void passwordAndEmailChangesNeedTheSessionOfTheLogin() {
        login("lisi", "654321");
        MainActivity main = mine();
        main.findViewById(R.id.tv_edit).performClick();
        // Item 0 of the edit menu opens the password change; item 1 opens the email change.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        UserModifyPsdActivity password = Robolectric.buildActivity(UserModifyPsdActivity.class, nextStarted(main)).setup().get();
        type(password, R.id.oldpsd, "000000");
        click(password, R.id.ok);
        // A wrong old password is refused at once, with no wait for a server answer.
        assertEquals("旧密码输入有误！", ShadowToast.getTextOfLatestToast());
        type(password, R.id.oldpsd, "654321");
        type(password, R.id.newpsd, "abc");
        click(password, R.id.ok);
        assertEquals("密码不能少于六位", ShadowToast.getTextOfLatestToast());
        type(password, R.id.newpsd, "abcdefg");
        type(password, R.id.reformpsd, "abcdefg");
        String session = SystemGlobalVar.getInstance().sessionId;
        // A stale session id makes the server refuse the change with the expired-login toast; the
        // real id is then put back so the same request succeeds.
        SystemGlobalVar.getInstance().sessionId = "stale";
        click(password, R.id.ok);
        waitForToast("登录已过期, 请重新登录");
        SystemGlobalVar.getInstance().sessionId = session;
        click(password, R.id.ok);
        waitForToast("修改密码成功");
        assertTrue(password.isFinishing());

        main.findViewById(R.id.tv_edit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        UserModifyEmailAndPhoneActivity email = Robolectric.buildActivity(UserModifyEmailAndPhoneActivity.class, nextStarted(main)).setup().get();
        // The email field starts filled with the account's current email.
        assertEquals("lisi@example.com", text(email, R.id.edittext));
        type(email, R.id.edittext, "lisi.example.com");
        click(email, R.id.ok);
        // An address without "@" is refused on the screen before anything is sent.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(email, R.id.edittext, "lisi@bus.example.com");
        click(email, R.id.ok);
        waitForToast("保存成功");
        // The server now holds the new email, and the new password logs in.
        assertEquals("lisi@bus.example.com", server.user("lisi").optString("email"));
        login("lisi", "abcdefg");
    }
}
