/*
 * Robolectric tests drive the bus-code screen and its web bridge against the test server and
 * helpers inherited from StubServerTest. Each test first changes the server's user data where
 * needed, then logs in, and only then builds the activity, so the first requests see the changed
 * state. Views that belong to the bus-code SDK have no constant in R, so they are looked up by
 * resource name. The tests cover authorisation using the identity on record, the real-name form
 * returning its result, dismissing the loading dialog on network failure, an empty code and
 * shutting down the refresh executor, a zero-balance top-up, and the bridge handlers of
 * BusCodeBridgeWebViewActivity.
 */
package com.fenlazo.buscommon.buscode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;

import com.torratix.buscode.sdk.BusCodeView;
import com.torratix.buscode.sdk.bean.PayBusCodeGenCode;
import com.torratix.buscode.sdk.presenter.PayBusCodePresenter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BusCodeTest extends StubServerTest {

    /**
     * Resolves the id by name through getIdentifier in the app's package, because the SDK's layout
     * ids have no R field here.
     */
    static View sdkView(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", "com.fenlazo.buscommon"));
    }

    /**
     * Casts whatever sdkView finds to TextView, so the name must belong to a text view.
     */
    static String sdkText(Activity activity, String name) {
        return ((TextView) sdkView(activity, name)).getText().toString();
    }

    /**
     * The code is shown once the second panel is visible and its image holds a BitmapDrawable,
     * meaning a generated bitmap was set rather than a placeholder resource.
     */
    static void waitForQrCode(BusCodeActivity busCode) {
        waitFor(() -> sdkView(busCode, "ll_type_two").getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) sdkView(busCode, "iv_card_two")).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void identityOnRecordIsAuthorisedThenTheCodeShows() throws Exception {
        // The card is marked unauthorised before login, so the screen opens on the third panel
        // with the real-name prompt instead of a code.
        server.user("lisi").getJSONObject("busCard").put("authorized", false);
        login("lisi", "654321");
        BusCodeActivity busCode = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        assertEquals("李四", ((TextView) busCode.findViewById(R.id.tv_name)).getText().toString());
        // Waits for the head photo to be written under the external files dir before checking the
        // panels.
        waitFor(() -> new java.io.File(busCode.getExternalFilesDir(null), "AndroidPersonal_icon/headPhoto").exists());
        waitFor(() -> sdkView(busCode, "rl_type_three").getVisibility() == View.VISIBLE);
        assertEquals("您还未完成实名认证", sdkText(busCode, "tv_title_three"));
        assertEquals("去认证", sdkText(busCode, "bt_title_three"));
        // The my-card button stays hidden until a code has been generated.
        assertEquals(View.GONE, busCode.findViewById(R.id.btn_mycard).getVisibility());

        // This user has an identity on record, so the button authorises directly without opening
        // the form, and the card number is then stored in the config_user preferences.
        sdkView(busCode, "bt_title_three").performClick();
        waitForQrCode(busCode);
        assertEquals("3301000087654321", busCode.getSharedPreferences("config_user", Context.MODE_PRIVATE).getString("cardNo", ""));
        assertEquals(View.VISIBLE, busCode.findViewById(R.id.btn_mycard).getVisibility());
    }

    @Test
    public void realNameAuthenticationThroughTheFormThenTheCodeShows() throws Exception {
        login("zhangsan", "123456");
        BusCodeActivity busCode = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        waitFor(() -> sdkView(busCode, "rl_type_three").getVisibility() == View.VISIBLE);
        // This user has no identity on record, so the same button launches AuthIdentityActivity
        // for a result.
        sdkView(busCode, "bt_title_three").performClick();
        waitFor(() -> shadowOf(busCode).peekNextStartedActivityForResult() != null);
        Intent form = shadowOf(busCode).getNextStartedActivityForResult().intent;
        assertEquals(AuthIdentityActivity.class.getName(), form.getComponent().getClassName());

        // The form checks its fields in order: both empty gives one toast, then a missing name,
        // then an ID whose last character does not make a valid number.
        AuthIdentityActivity auth = Robolectric.buildActivity(AuthIdentityActivity.class, form).setup().get();
        click(auth, R.id.btn_auth);
        assertEquals("请输入身份证号码 姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_idNo, "33010619500101001X");
        click(auth, R.id.btn_auth);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_name, "张三");
        type(auth, R.id.et_idNo, "330106195001010011");
        click(auth, R.id.btn_auth);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        // After sending, the button shows a countdown of the form N秒; advancing the main looper by
        // 60 seconds runs the countdown out and resets the label.
        click(auth, R.id.btn_sendCode);
        waitForToast("验证码已发送");
        assertTrue(((TextView) auth.findViewById(R.id.btn_sendCode)).getText().toString().matches("\\d+秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", ((TextView) auth.findViewById(R.id.btn_sendCode)).getText().toString());

        type(auth, R.id.et_idNo, "33010619500101001X");
        // Picks a code that is sure to differ from the one the server sent: if the sent code is
        // 000000 it types 111111, otherwise 000000.
        type(auth, R.id.smsCode, "000000".equals(server.smsCode(1)) ? "111111" : "000000");
        click(auth, R.id.btn_auth);
        waitForToast("验证码错误");
        type(auth, R.id.smsCode, server.smsCode(1));
        click(auth, R.id.btn_auth);
        // On success the form finishes with RESULT_OK and returns the ID number as the idNo extra.
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("33010619500101001X", shadowOf(auth).getResultIntent().getStringExtra("idNo"));

        // Activities built separately do not pass results to each other, so the form's result
        // intent is delivered to the bus-code screen by hand against the original request.
        shadowOf(busCode).receiveResult(form, Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        waitForQrCode(busCode);
    }

    @Test
    public void aNetworkErrorTakesTheLoadingAwayFromTheCodeScreen() throws Exception {
        server.user("lisi").getJSONObject("busCard").put("authorized", false);
        login("lisi", "654321");
        BusCodeActivity busCode = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        waitFor(() -> sdkView(busCode, "rl_type_three").getVisibility() == View.VISIBLE);
        // With the network down, the click must still end with its loading dialog dismissed, not
        // left spinning.
        networkDown();
        sdkView(busCode, "bt_title_three").performClick();
        waitForToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the toasts lets the second wait match only a toast from the new activity's own
        // failing first load.
        ShadowToast.reset();
        Robolectric.buildActivity(BusCodeActivity.class).setup();
        waitForToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCodeWithoutContentShowsNoneAndLeavingStopsTheRefresh() throws Exception {
        server.user("lisi").getJSONObject("busCard").put("authorized", true);
        login("lisi", "654321");
        ActivityController<BusCodeActivity> controller = Robolectric.buildActivity(BusCodeActivity.class).setup();
        BusCodeActivity busCode = controller.get();
        waitForQrCode(busCode);
        // Feeds an empty generated code straight into the view's success callback; the image then
        // holds a BitmapDrawable whose bitmap is null.
        busCode.buscodeView.busGenSuccess(new PayBusCodeGenCode(), "成功");
        assertNull(((BitmapDrawable) ((ImageView) sdkView(busCode, "iv_card_two")).getDrawable()).getBitmap());

        // The presenter is a private field of BusCodeView, so reflection reads it to reach its
        // refreshExecutor.
        Field presenter = BusCodeView.class.getDeclaredField("payBusCodePresenter");
        presenter.setAccessible(true);
        ScheduledExecutorService refresh = ((PayBusCodePresenter) presenter.get(busCode.buscodeView)).refreshExecutor;
        // Destroying the activity must shut down the periodic refresh.
        controller.pause().stop().destroy();
        assertTrue(refresh.isShutdown());
    }

    @Test
    public void aCardWithoutMoneyAsksForTopUpAndIsSavedForTheRecords() throws Exception {
        // A zero balance makes the screen show the top-up prompt instead of a code, and the card
        // is still saved on the server.
        server.user("lisi").getJSONObject("busCard").put("authorized", true).put("balance", 0);
        login("lisi", "654321");
        BusCodeActivity busCode = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        waitFor(() -> sdkView(busCode, "rl_type_three").getVisibility() == View.VISIBLE);
        assertEquals("账户余额不足", sdkText(busCode, "tv_title_three"));
        waitFor(() -> server.user("lisi").optJSONObject("busCard").optBoolean("saved"));

        sdkView(busCode, "bt_title_three").performClick();
        // The prompt's button opens the web top-up page, passing the card number as the cardno
        // query parameter.
        Intent topUp = nextStarted(busCode);
        assertEquals(BusCodeBridgeWebViewActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("乘车码充值", topUp.getStringExtra("title"));
        assertTrue(topUp.getStringExtra("url").endsWith("cardno=3301000087654321"));
        server.user("lisi").getJSONObject("busCard").put("balance", 50);
    }

    @Test
    public void theBridgeAnswersThePageAndLoadsTheAlipayRedirect() throws Exception {
        login("zhangsan", "123456");
        // The bridge activity takes its page title and URL from the intent extras and loads the
        // URL at once.
        Intent intent = new Intent().putExtra("title", "乘车记录").putExtra("url", "http://127.0.0.1/records.html");
        BusCodeBridgeWebViewActivity web = Robolectric.buildActivity(BusCodeBridgeWebViewActivity.class, intent).setup().get();
        BridgeWebView webView = web.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/records.html", shadowOf(webView).getLastLoadedUrl());

        // A bridge call is a JSON message with a handler name and params plus a callback id;
        // idling the main looper runs the handler, which answers by evaluating onAnswer with that
        // id.
        webView.send("{\"handlerName\":\"biz.user.get\",\"params\":{}}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.WebViewJavascriptBridge.onAnswer(\"cb1\","));
        // The answer is the text after the first comma, minus the closing parenthesis, and it is a
        // quoted JSON string. Wrapping it as the value of a key lets JSONObject unescape it, for
        // example ,"{\"errorCode\":\"0\"}") becomes {"errorCode":"0"}, and its result field is
        // itself a JSON string that is parsed again.
        String answer = script.substring(script.indexOf(",") + 1, script.length() - 1);
        JSONObject result = new JSONObject(new JSONObject("{\"a\":" + answer + "}").getString("a"));
        assertEquals("0", result.getString("errorCode"));
        assertEquals("13800138000", new JSONObject(result.getString("result")).getString("mobile"));

        // The setTitle handler writes the given title into the activity's title bar.
        webView.send("{\"handlerName\":\"biz.navigation.setTitle\",\"params\":{\"title\":\"我的卡\"}}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的卡", ((TextView) web.findViewById(R.id.layout_title)).getText().toString());

        // the Alipay authorisation fails on its own thread; its toast shows on the main thread
        webView.send("{\"handlerName\":\"biz.user.getRefundAccount\",\"params\":{}}", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权失败"));

        // A message with what 1 carries the payment result map; even with status 6001 the handler
        // loads its redirectUrl in the web view.
        Map<String, String> alipay = new HashMap<>();
        alipay.put("resultStatus", "6001");
        alipay.put("redirectUrl", "http://127.0.0.1/pay-result.html");
        web.getmHandler().sendMessage(Message.obtain(null, 1, alipay));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/pay-result.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(web.getIwxapi());

        // A download started in the page is handed to the system as an ACTION_VIEW intent for the
        // same URL.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/invoice.pdf", "", "", "application/pdf", 100);
        Intent download = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/invoice.pdf", download.getDataString());
    }
}
