/*
 * Tests the app's Volley request classes, the AES and RSA envelope, the validation rules and
 * pull-to-refresh paging against the stub server that the StubServerTest base class provides. Each
 * request test builds a request whose success and error listeners are both answers::add. It queues
 * the request through send and then inspects answers.get(0). That item is a JSONObject, a
 * JSONArray or a VolleyError, depending on the request class and on whether the call reached the
 * server.
 */
package com.fenlazo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.common.config.AppConfig;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.encryptionutil.AES;
import com.fenlazo.encryptionutil.BASE64;
import com.fenlazo.encryptionutil.RSA;
import com.fenlazo.sys.SystemGlobalVar;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestsTest extends StubServerTest {
    /**
     * JUnit 4 creates a fresh test instance for each test method, so this list starts empty in
     * every test and never carries answers over from an earlier one.
     */
    final List<Object> answers = new ArrayList<>();

    /**
     * The request goes on the app's shared queue, and waitFor is given the condition that some
     * listener has added an answer, so the caller can read answers.get(0) straight after.
     */
    private void send(Request<?> request) {
        SystemGlobalVar.requestQueue.add(request);
        waitFor(() -> !answers.isEmpty());
    }

    @Test
    public void apiRequestSendsTheEncodedQuery() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("lineName", "K10路");
        params.put("lat", "35.4");
        params.put("lon", "116.5");
        // buildQuery percent-encodes values as UTF-8, so the three bytes of "路" appear as
        // %E8%B7%AF. Without that encoding the server could not match the line name.
        assertTrue(ApiRequest.buildQuery(params).contains("lineName=K10%E8%B7%AF"));
        send(new ApiRequest(AppConfig.baseUrl + "app/busLine/busLine_list.do" + ApiRequest.buildQuery(params),
                answers::add, answers::add));
        // ApiRequest delivers the whole response object, and the matching lines sit in its "obj"
        // array. Exactly one seeded line is expected to contain the name.
        JSONArray lines = ((JSONObject) answers.get(0)).getJSONArray("obj");
        assertEquals(1, lines.length());
        assertEquals("K10路", lines.getJSONObject(0).getString("lineName"));
    }

    @Test
    public void postRequestSendsTheForm() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800138000");
        params.put("password", "wrong");
        send(new PostRequest(AppConfig.baseUrl + "a/sys/login/appLogin", answers::add, answers::add, params));
        // A refused login still comes back as a JSON body with its reason in "msg". It reaches the
        // listener as a JSONObject, not as a VolleyError.
        assertEquals("用户名或密码错误", ((JSONObject) answers.get(0)).getString("msg"));
    }

    @Test
    public void paramArrayRequestReadsAnArray() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("currentUser.id", "1");
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        send(new ParamArrayRequest(AppConfig.baseUrl + "a/oa/oaNotify/appGetList", answers::add, answers::add, params));
        // ParamArrayRequest yields a top-level JSONArray, unlike the wrapped object ApiRequest
        // gives. The test expects two notices for user 1 on page 1.
        assertEquals(2, ((JSONArray) answers.get(0)).length());
    }

    @Test
    public void aFailingCallReachesTheErrorListener() throws Exception {
        // freePort supplies a port with no listener on it, so the connection fails and only the
        // error listener fires, with a VolleyError.
        send(new ApiRequest("http://127.0.0.1:" + freePort() + "/app/news/news_list.do", answers::add, answers::add));
        assertTrue(answers.get(0) instanceof VolleyError);
    }

    @Test
    public void theServerOpensTheAppsEnvelope() throws Exception {
        // Sixteen characters make a 128-bit AES key. The key is sealed with RSA under the app's
        // public key, and the JSON is sealed with AES under the same key, so the server must
        // reverse both layers to read cardNum and price.
        String key16 = "0123456789abcdef";
        String key = RSA.encode(key16, RSA.getPublikKey(BASE64.decoderByte(AppConfig.publicKey)));
        String data = AES.encrypt("{\"cardNum\":\"10086001\",\"price\":\"30\"}", key16);
        JSONObject opened = server.openEnvelope(key, data);
        assertEquals("10086001", opened.getString("cardNum"));
        assertEquals("30", opened.getString("price"));
    }

    @Test
    public void validateUtilRules() {
        assertTrue(ValidateUtil.isPhone("13800138000"));
        assertFalse(ValidateUtil.isPhone("12800138000"));
        assertFalse(ValidateUtil.isPhone("1380013800"));
        assertTrue(ValidateUtil.isEmail("zhang.san@example.com"));
        assertFalse(ValidateUtil.isEmail("zhangsan@"));
        assertFalse(ValidateUtil.isEmail(null));
    }

    @Test
    public void pullToRefreshAsksForTheNextPageOnlyWhileMoreDataIsExpected() {
        // Robolectric builds a real activity so the list view has a window and can lay out and
        // scroll.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView pullListView = new PullToRefreshListView(activity, null);
        activity.setContentView(pullListView);
        final int[] asked = {0};
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                asked[0]++;
            }
        });
        ListView listView = pullListView.getRefreshableView();
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Scroll loading with only three rows should request the first page by itself. The test
        // waits for that single onPullUpToRefresh call.
        waitFor(() -> asked[0] == 1);
        // Reaching the last row while that page is still loading must not start another request.
        // The count stays at 1.
        listView.setSelection(2);
        waitFor(() -> true);
        assertEquals("no second page while the first is loading", 1, asked[0]);
        // The load finishes and the view learns there is nothing more. Scrolling back to the top
        // and down to the end again must still leave the count at 1.
        pullListView.onPullUpRefreshComplete();
        pullListView.setHasMoreData(false);
        listView.setSelection(0);
        listView.setSelection(2);
        waitFor(() -> true);
        assertEquals(1, asked[0]);
        assertNotNull(listView.getAdapter());
    }
}
