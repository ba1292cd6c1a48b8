/*
 * Tests the card review flow, from checking the ID number through the AgedmanInfoActivity form and
 * the photo and submission in IDCardActivity to CheckResultActivity and the record list. Each step
 * is built from the intent the step before it started, so a test can also begin midway with its
 * own extras. find walks a view tree to reach date pickers and buttons inside dialogs, and the
 * login comes first wherever a test submits to the server.
 */
package com.fenlazo.buscommon.agedman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.StubServerTest;
import com.fenlazo.buscommon.buscode.utils.EncryptUtils;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AgedCardTest extends StubServerTest {

    /**
     * Depth-first search that checks the root itself before its children and returns the first
     * match. A non-null text casts the match to TextView, so a type given with a text must be a
     * TextView kind such as Button; a null text matches any instance of the type.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View dialogView() {
        // The decor view is the root of every view in the most recent dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void isIDNumberChecksDigitsBirthDateAndCheckCharacter() {
        assertTrue(EncryptUtils.isIDNumber("110105195001010012"));
        // A lowercase "x" is accepted as the check character.
        assertTrue(EncryptUtils.isIDNumber("11010519491231002x"));
        // The same 18 characters with a changed last character fail the check character.
        assertFalse("check character", EncryptUtils.isIDNumber("110105195001010013"));
        // Digits naming 30 February are refused as a date.
        assertFalse("30 February", EncryptUtils.isIDNumber("110105195002300011"));
        assertFalse("15 digits", EncryptUtils.isIDNumber("110105500101001"));
        assertFalse(EncryptUtils.isIDNumber(null));
    }

    @Test
    public void theFormRefusesInItsOrderThenOpensTheIdCardStep() {
        AgedmanInfoActivity form = Robolectric.buildActivity(AgedmanInfoActivity.class).setup().get();
        click(form, R.id.btn_next);
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // This number fails the check, yet the next toast asks for the name: the number's validity
        // is checked only after the name is filled in.
        type(form, R.id.et_idNo, "110105195001010013");
        click(form, R.id.btn_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "王老伯");
        click(form, R.id.btn_next);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_idNo, "110105195001010012");
        click(form, R.id.btn_next);
        assertEquals("请选择身份证有效期", ShadowToast.getTextOfLatestToast());

        click(form, R.id.tv_expireDate1);
        // DatePicker months start at 0, so month 0 is January and shows as "2020.01.15".
        find(dialogView(), DatePicker.class, null).updateDate(2020, 0, 15);
        find(dialogView(), Button.class, "确定").performClick();
        assertEquals("2020.01.15", ((TextView) form.findViewById(R.id.tv_expireDate1)).getText().toString());
        click(form, R.id.tv_expireDate2);
        // The second date's dialog has a "长期" button, which is used here in place of a date.
        find(dialogView(), Button.class, "长期").performClick();
        assertEquals("长期", ((TextView) form.findViewById(R.id.tv_expireDate2)).getText().toString());
        click(form, R.id.btn_next);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_cardNo, "10086002");
        click(form, R.id.btn_next);
        Intent next = nextStarted(form);
        assertEquals(IDCardActivity.class.getName(), next.getComponent().getClassName());
        // Both dates are joined with "-" into one "expireDate" extra.
        assertEquals("2020.01.15-长期", next.getStringExtra("expireDate"));
        assertEquals("110105195001010012", next.getStringExtra("idNo"));
    }

    @Test
    public void reviewIsSubmittedWithThePhotoAndListedInTheRecords() throws Exception {
        login("zhangsan", "123456");
        Intent intent = new Intent().putExtra("name", "王老伯").putExtra("idNo", "110105195001010012")
                .putExtra("expireDate", "2020.01.15-长期").putExtra("cardNo", "10086002");
        IDCardActivity idCard = Robolectric.buildActivity(IDCardActivity.class, intent).setup().get();
        click(idCard, R.id.btn_next);
        // Submitting without a photo is refused before any request is made.
        assertEquals("请拍摄身份证照片", ShadowToast.getTextOfLatestToast());

        click(idCard, R.id.iv_idcard);
        Intent camera = nextStarted(idCard);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries its image as a Bitmap in the "data" extra, which becomes the
        // photo to submit.
        shadowOf(idCard).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        click(idCard, R.id.btn_next);
        waitFor(idCard::isFinishing);
        // After a successful submission the screen finishes and starts the result screen with
        // "success" and the server's "msg".
        Intent result = nextStarted(idCard);
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("年审通过", result.getStringExtra("msg"));
        CheckResultActivity shown = Robolectric.buildActivity(CheckResultActivity.class, result).setup().get();
        assertEquals("审核成功", ((TextView) shown.findViewById(R.id.tv_result)).getText().toString());

        AgedmanRecordActivity records = Robolectric.buildActivity(AgedmanRecordActivity.class).setup().get();
        // The record list sits inside PullToRefreshListView, so the real ListView comes from
        // getRefreshableView.
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_tongzhigonggao)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("卡号 10086002", ((TextView) row.findViewById(R.id.tv_tzgg_title)).getText().toString());
        TextView status = row.findViewById(R.id.tv_result);
        assertEquals("审核成功", status.getText().toString());
        // A row whose review passed shows "审核成功" in the colour #4F85F1.
        assertEquals(Color.parseColor("#4F85F1"), status.getCurrentTextColor());

        networkDown();
        // With no server to reach, the record screen shows "网络异常" and dismisses its loading
        // dialog.
        Robolectric.buildActivity(AgedmanRecordActivity.class).setup();
        waitForToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aHolderUnderSixtyIsRefused() {
        login("zhangsan", "123456");
        Intent intent = new Intent().putExtra("name", "小李").putExtra("idNo", "110105200501010012")
                .putExtra("expireDate", "2020.01.15-2030.01.15").putExtra("cardNo", "10086003");
        IDCardActivity idCard = Robolectric.buildActivity(IDCardActivity.class, intent).setup().get();
        // The photo is set directly, skipping the camera step.
        idCard.photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        click(idCard, R.id.btn_next);
        waitFor(idCard::isFinishing);
        Intent result = nextStarted(idCard);
        // A refused review still finishes the screen and starts the result screen, with "success"
        // false and the reason "持卡人未满60周岁".
        assertFalse(result.getBooleanExtra("success", true));
        CheckResultActivity shown = Robolectric.buildActivity(CheckResultActivity.class, result).setup().get();
        assertEquals("审核失败", ((TextView) shown.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("持卡人未满60周岁", ((TextView) shown.findViewById(R.id.tv_msg)).getText().toString());
        // The result screen starts nothing by itself.
        assertNull(nextStarted(shown));
    }
}
