/*
 * Robolectric tests drive the IC card screens against the test server: topping up a card, creating
 * unpaid orders with either payment method, PayResult's reading of the payment SDK's map, and
 * applying for a new card and following its progress. Forms are filled with the inherited type and
 * click helpers, and each check reads the latest toast, so the order of steps decides which
 * validation message is seen. Orders and applications created on one screen are then read back on
 * a record screen built afterwards, which depends on the server keeping them.
 */
package com.fenlazo.buscommon.iccardrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.buscommon.alipay.PayResult;
import com.fenlazo.buscommon.usercenter.RechargeRecordActivity;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ICCardTest extends StubServerTest {

    /**
     * Returns the resource id the image's drawable was created from, which shows which selection
     * icon is displayed.
     */
    static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void topUpQueriesTheCardRefusesInOrderAndSwitchesPayType() {
        login("zhangsan", "123456");
        ICCardRechargeActivity topUp = Robolectric.buildActivity(ICCardRechargeActivity.class).setup().get();
        // Top-up validation runs in order: an empty number, then no payment method, then no
        // amount.
        click(topUp, R.id.btn_recharge);
        assertEquals("充值号码不能为空", ShadowToast.getTextOfLatestToast());
        type(topUp, R.id.edt_phone, "10086001");
        click(topUp, R.id.btn_check);
        waitFor(() -> textOf(topUp.getWindow().getDecorView(), R.id.tv_name).equals("张三"));
        // The card holder's ID number comes back masked in the middle.
        assertEquals("330106********001X", textOf(topUp.getWindow().getDecorView(), R.id.tv_cardNumber));
        click(topUp, R.id.btn_recharge);
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());

        // Choosing one payment method marks its icon as selected, unmarks the other and whitens
        // its label; choosing the other flips both icons and switches its logo to the white
        // variant.
        click(topUp, R.id.rl_weixinpay);
        assertEquals(R.drawable.icon_iccard_xuanzhong, imageOf(topUp, R.id.iv_weixin_choice));
        assertEquals(R.drawable.icon_iccard_weixuan, imageOf(topUp, R.id.iv_alipay_choice));
        assertEquals(Color.WHITE, ((TextView) topUp.findViewById(R.id.tv_weixin)).getCurrentTextColor());
        click(topUp, R.id.rl_alipay);
        assertEquals(R.drawable.icon_iccard_weixuan, imageOf(topUp, R.id.iv_weixin_choice));
        assertEquals(R.drawable.icon_iccard_xuanzhong, imageOf(topUp, R.id.iv_alipay_choice));
        assertEquals(R.drawable.icon_alipay_white, imageOf(topUp, R.id.iv_alipay_logo));
        click(topUp, R.id.btn_recharge);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinTopUpMakesAnUnpaidOrderAndTheScreenStays() {
        login("zhangsan", "123456");
        ICCardRechargeActivity topUp = Robolectric.buildActivity(ICCardRechargeActivity.class).setup().get();
        type(topUp, R.id.edt_phone, "10086001");
        click(topUp, R.id.rl_weixinpay);
        RecyclerView amounts = topUp.findViewById(R.id.rv_recharge);
        // Six amounts are offered; the cell at index 1 is 30, as the confirmation toast shows.
        assertEquals(6, amounts.getAdapter().getItemCount());
        amounts.getChildAt(1).findViewById(R.id.tv_item).performClick();
        click(topUp, R.id.btn_recharge);
        assertEquals("充值账户：10086001 充值金额：30", ShadowToast.getTextOfLatestToast());
        // The payment API object exists once the order has been created; the screen then stays
        // open.
        waitFor(() -> topUp.wxApi != null);
        assertFalse("no WeChat app: sendReq fails and the screen stays", topUp.isFinishing());

        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        waitFor(() -> list.getAdapter() != null);
        // The order is recorded with the card number and amount, and its second line ends with the
        // unpaid status.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("卡号 10086001  30元", textOf(list.getAdapter().getView(0, null, list), android.R.id.text1));
        assertTrue(textOf(list.getAdapter().getView(0, null, list), android.R.id.text2).endsWith("未支付"));
    }

    @Test
    public void alipayTopUpGoesThroughPayTaskAndIsNotPaid() {
        login("zhangsan", "123456");
        ICCardRechargeActivity topUp = Robolectric.buildActivity(ICCardRechargeActivity.class).setup().get();
        type(topUp, R.id.edt_phone, "10086001");
        click(topUp, R.id.rl_alipay);
        ((RecyclerView) topUp.findViewById(R.id.rv_recharge)).getChildAt(5).findViewById(R.id.tv_item).performClick();
        click(topUp, R.id.btn_recharge);
        waitForToast("支付失败");
        assertFalse(topUp.isFinishing());
    }

    @Test
    public void payResultReadsTheStatusOfTheSdkMap() {
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("memo", "");
        // PayResult takes the map returned by the SDK; parseResult reads resultStatus from it, and
        // toString includes the memo.
        PayResult success = new PayResult(paid);
        success.parseResult();
        assertEquals("9000", success.getResultStatus());
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("memo", "用户取消");
        PayResult failure = new PayResult(cancelled);
        failure.parseResult();
        assertEquals("6001", failure.getResultStatus());
        assertTrue(failure.toString().contains("用户取消"));
    }

    @Test
    public void newCardApplicationIsSubmittedAndItsProgressShown() throws Exception {
        login("zhangsan", "123456");
        ICCardApplyActivity apply = Robolectric.buildActivity(ICCardApplyActivity.class).setup().get();
        // Three service sites are offered, and card type 1 is the student card.
        assertEquals(3, apply.sp_site.getAdapter().getCount());
        assertEquals("学生卡", apply.spCardType.getAdapter().getItem(1).toString());
        // The application checks fields in order: name, then phone format (12345 is refused), then
        // the photos, then the payment method.
        click(apply, R.id.btn_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_name, "张三");
        type(apply, R.id.et_phone, "12345");
        click(apply, R.id.btn_next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_phone, "13800138000");
        type(apply, R.id.et_idNo, "33010619500101001X");
        click(apply, R.id.btn_next);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        File picture = new File(apply.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each photo slot opens an ACTION_GET_CONTENT picker; its result is delivered by hand as
        // the file Uri of a 20×20 PNG in the cache dir.
        for (int id : new int[]{R.id.iv_pic1, R.id.iv_pic2}) {
            click(apply, id);
            Intent picker = nextStarted(apply);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        click(apply, R.id.btn_next);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(apply, R.id.rl_weixinpay);
        assertEquals(Color.WHITE, apply.tvWeixinpayText.getCurrentTextColor());
        click(apply, R.id.btn_next);
        waitFor(() -> apply.wxApi != null);
        assertFalse(apply.isFinishing());

        ICCardApplyRecordActivity progress = Robolectric.buildActivity(ICCardApplyRecordActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) progress.findViewById(R.id.lv_tongzhigonggao)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // The progress row shows the applicant's name and the submitted status, whose text ends in
        // a space and is drawn in #F1B000.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("姓名 张三", textOf(row, R.id.tv_tzgg_title));
        assertEquals("已提交 ", textOf(row, R.id.tv_result));
        assertEquals(Color.parseColor("#F1B000"), ((TextView) row.findViewById(R.id.tv_result)).getCurrentTextColor());
        list.performItemClick(row, 0, 0);
        // The detail shows the chosen site's address and the card type in its remark.
        ICCardApplyRecordDetailActivity detail = Robolectric.buildActivity(ICCardApplyRecordDetailActivity.class, nextStarted(progress)).setup().get();
        assertTrue(textOf(detail.getWindow().getDecorView(), R.id.address).contains("公交总站服务网点"));
        assertTrue(textOf(detail.getWindow().getDecorView(), R.id.remark).contains("普通卡"));

        networkDown();
        // A fresh record screen whose load fails must show the network toast and dismiss its
        // loading dialog.
        Robolectric.buildActivity(ICCardApplyRecordActivity.class).setup();
        waitForToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
