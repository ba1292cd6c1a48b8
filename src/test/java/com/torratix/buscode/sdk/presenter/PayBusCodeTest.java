/*
 * Checks that PayBusCodePresenter routes gateway result codes to the matching PayBusCodeCallback
 * method, using a Recorder that logs each callback. It also drives bus-code generation, card lists
 * and notices end to end against the stub server. eachResultCode feeds ApiResult objects straight
 * into dispatch and needs no server. The other tests first call token(), which logs in, marks the
 * server-side card as authorized and fetches a QR-code token. BusCodeConfig is a shared singleton,
 * so any test that changes accessId or env restores it before finishing.
 */
package com.torratix.buscode.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.common.config.AppConfig;

import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ApiRequest;
import com.torratix.buscode.sdk.bean.PayBusCodeGenCode;
import com.torratix.buscode.sdk.bean.response.JumpListResponse;
import com.torratix.buscode.sdk.code.ApiResult;
import com.torratix.buscode.sdk.code.ResultCode;
import com.torratix.buscode.sdk.config.BusCodeConfig;
import com.torratix.buscode.sdk.config.BusCodeConfigBuilder;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.NoticeInfoCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PayBusCodeTest extends StubServerTest {

    /** Records each callback as "method:second argument" (the result code). */
    static class Recorder implements PayBusCodeListeners.PayBusCodeCallback {
        /**
         * Holds one "method:message" entry per callback. The presenter passes the result code as
         * the message, so the entries read like "noMoney:10002".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only busGenSuccess appends here, so the size of this list counts successful code
         * generations and waits can be keyed on it.
         */
        final List<String> codes = new ArrayList<>();

        public void busGenSuccess(PayBusCodeGenCode gen, String message) {
            calls.add("success:" + message);
            // The card code is kept so a later generation can be compared with an earlier one.
            codes.add(gen.getCardCode());
        }

        public void busGenUnclaimedCardError(PayBusCodeGenCode gen, String message) {
            calls.add("unclaimed:" + message);
        }

        public void busGenPaymentError(PayBusCodeGenCode gen, String message) {
            calls.add("payment:" + message);
        }

        public void busGenNoMoneyError(PayBusCodeGenCode gen, String message) {
            calls.add("noMoney:" + message);
        }

        public void busGenNotAuthError(String failureCode, String message) {
            calls.add("notAuth:" + message);
        }

        public void busGenBlackListError(PayBusCodeGenCode gen, String message) {
            calls.add("blackList:" + message);
        }

        public void busGenAbnormalError(PayBusCodeGenCode gen, String message) {
            calls.add("abnormal:" + message);
        }

        public void busGenParamsError(String failureCode, String message) {
            calls.add("params:" + message);
        }

        public void busGenExpiredTokenError(String failureCode, String message) {
            calls.add("expiredToken:" + message);
        }

        public void busGenError(String failureCode, String message) {
            calls.add("error:" + message);
        }

        /**
         * Loading-dialog toggles are ignored so they never appear in calls and cannot change the
         * expected sequences.
         */
        public void showLoadingDialog(boolean isShow) {
        }
    }

    @Test
    public void eachResultCodeGoesToItsCallbackWithTheCode() {
        Recorder recorder = new Recorder();
        PayBusCodePresenter presenter = new PayBusCodePresenter(recorder);
        // The expected sequence is 0 to success, 10001 to unclaimed, 10002 to noMoney, 10003 to
        // abnormal, 10004 to params, 10005 to notAuth, 10006 to payment, 10007 to blackList and
        // 200016 to expiredToken. The unlisted code 100000 falls through to busGenError.
        String[] codes = {"0", "10001", "10002", "10003", "10004", "10005", "10006", "10007", "200016", "100000"};
        for (String code : codes) {
            ApiResult<String> result = new ApiResult<>(new ResultCode(code, "信息"));
            // The payload carries card fields so that callbacks taking a PayBusCodeGenCode have
            // data to build it from, even on error codes.
            result.data = "{\"cardNo\":\"3301\",\"cardCode\":\"0A1B\",\"QR_AR_SEC\":\"60\",\"QR_MR_SEC\":\"3\"}";
            presenter.dispatch(result);
        }
        // Every entry carries the code, not "信息". This shows that dispatch passes the result code,
        // not the result text, as the second argument.
        assertEquals("[success:0, unclaimed:10001, noMoney:10002, abnormal:10003, params:10004, notAuth:10005, "
                + "payment:10006, blackList:10007, expiredToken:200016, error:100000]", recorder.calls.toString());
    }

    /**
     * Returns a token accepted by the bus-code gateway for the account "lisi". The "obj" field of
     * the getQrCodeToken answer is the token.
     */
    private String token() throws Exception {
        login("lisi", "654321");
        // The flag is set on the server's own account object, so the gateway treats the card as
        // authorized when codes are generated.
        server.user("lisi").getJSONObject("busCard").put("authorized", true);
        // Login is expected to have stored the user's code under "config_user". The token request
        // is tied to the user through that code.
        String code = SystemGlobalVar.getInstance().getSharedPreferences("config_user", Context.MODE_PRIVATE).getString("code", "");
        List<JSONObject> answers = new ArrayList<>();
        SystemGlobalVar.requestQueue.add(new ApiRequest(AppConfig.baseUrl + "app/dtdream/getQrCodeToken.do?code=" + code,
                answers::add, null));
        waitFor(() -> !answers.isEmpty());
        return answers.get(0).getString("obj");
    }

    @Test
    public void theRefreshTaskRegeneratesTheCode() throws Exception {
        Recorder recorder = new Recorder();
        PayBusCodePresenter presenter = new PayBusCodePresenter(recorder);
        presenter.genBusCode("", "2", token());
        waitFor(() -> recorder.codes.size() == 1);
        // The refresh task runs directly on the test thread instead of on a schedule. It must make
        // the presenter generate a second code.
        new PayBusCodeRefreshTask(presenter).run();
        waitFor(() -> recorder.codes.size() == 2);
        // The first code begins with lisi's card number, and each regeneration must produce a
        // different code.
        assertTrue(recorder.codes.get(0).startsWith("3301000087654321"));
        assertNotEquals(recorder.codes.get(0), recorder.codes.get(1));
    }

    @Test
    public void theGatewayRefusesAnUnknownTokenABadSignatureAndMissingParams() throws Exception {
        Recorder recorder = new Recorder();
        PayBusCodePresenter presenter = new PayBusCodePresenter(recorder);
        // The gateway does not know this token, so the presenter reports expiredToken with 200016.
        presenter.genBusCode("", "2", "not-a-token");
        waitFor(() -> recorder.calls.size() == 1);
        String token = token();
        String accessId = BusCodeConfig.getInstance().accessId;
        // A different access id makes the gateway refuse the signed call, and that refusal reaches
        // the generic error callback as 100000. The id is restored right after, because later
        // calls and tests share the singleton.
        BusCodeConfig.getInstance().accessId = "someone-else";
        presenter.genBusCode("", "2", token);
        waitFor(() -> recorder.calls.size() == 2);
        BusCodeConfig.getInstance().accessId = accessId;
        // This test does not wait, so the null argument must be refused at once with params:10004,
        // before any request is sent.
        presenter.genBusCode("", null, token);
        assertEquals("[expiredToken:200016, error:100000, params:10004]", recorder.calls.toString());
    }

    @Test
    public void theBuiltConfigKeepsItsEnvironmentAndNoticesWithoutItemsAnswer() throws Exception {
        String accessId = BusCodeConfig.getInstance().accessId;
        // init with a built config is expected to install its env of 1 in the singleton. The env
        // is reset to 0 afterwards so later tests use the default environment.
        AuthBusCodeManager.getInstance().init(SystemGlobalVar.getInstance(), new BusCodeConfigBuilder().accessId(accessId).env(1).build());
        assertEquals(1, BusCodeConfig.getInstance().env);
        BusCodeConfig.getInstance().env = 0;

        List<ApiResult> results = new ArrayList<>();
        JumpListResponse noItems = new JumpListResponse();
        // The answer has success codes but no items. NoticeInfoCallback must still report a
        // result, with "[]" as its data rather than null.
        noItems.parseFrom(new JSONObject("{\"result\":\"0000\",\"sub_result\":\"0000\"}"));
        new NoticeInfoCallback(results::add).onSuccess(noItems);
        assertEquals("[]", results.get(0).data);
    }

    @Test
    public void cardListAndNoticeInfo() throws Exception {
        String token = token();
        List<ApiResult> results = new ArrayList<>();
        // Both requests are in flight at once and may finish in either order. The result that
        // mentions cardNo is therefore picked out as the card list.
        AuthBusCodeManager.getInstance().getCardList("2", token, results::add);
        AuthBusCodeManager.getInstance().getNoticeInfo("2", token, results::add);
        waitFor(() -> results.size() == 2);
        ApiResult cards = results.get(0).data.toString().contains("cardNo") ? results.get(0) : results.get(1);
        ApiResult notices = cards == results.get(0) ? results.get(1) : results.get(0);
        // data holds JSON text, not parsed objects, so it is parsed here before the fields are
        // checked.
        JSONObject card = new JSONArray((String) cards.data).getJSONObject(0);
        assertEquals("0", cards.code);
        assertEquals("3301000087654321", card.getString("cardNo"));
        assertEquals("公交电子卡", card.getString("name"));
        JSONArray items = new JSONArray((String) notices.data);
        assertEquals(3, items.length());
        assertEquals("1路临时绕行公告", items.getJSONObject(0).getString("content"));
    }
}
