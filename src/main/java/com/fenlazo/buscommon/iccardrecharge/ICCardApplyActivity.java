/*
 * Runs the new-card application. The user fills in name, phone and identity number, picks a site
 * and a card type from resource arrays, attaches two gallery images and chooses WeChat or Alipay.
 * submitApply validates all of it and posts the form with both images as Base64 JPEG text; the
 * server's obj then drives the chosen payment. WeChat payment hands a request to the WeChat app
 * and closes this screen once the request is sent. Alipay runs on a worker thread and reports back
 * through payHandler, which closes the screen only on status 9000.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.config.AppConfig;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.appwidget.TitleBar;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.alipay.PayResult;
import com.fenlazo.buscommon.buscode.utils.EncryptUtils;
import com.fenlazo.encryptionutil.BASE64;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;
import com.fenlazo.utils.ValidateUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新卡办理: 填写申请, 上传两张照片, 提交后支付工本费
 */
public class ICCardApplyActivity extends AppCompatActivity {
    Spinner sp_site;
    Button btn_next;
    ImageView iv_pic1;
    ImageView iv_pic2;
    EditText etName;
    EditText etPhone;
    EditText etIdNo;
    ImageView ivWeixinChoice;
    RelativeLayout rlWeixinpay;
    ImageView ivAlipayChoice;
    RelativeLayout rlAlipay;
    Spinner spCardType;
    TextView tvWeixinpayText;
    TextView tvAlipayText;
    ImageView ivWeixinLogo;
    ImageView ivAlipayLogo;

    /**
     * "1" means WeChat and "2" means Alipay; it stays empty until the user picks one, and
     * submitApply refuses to post while it is empty.
     */
    String payType = "";
    /**
     * Base64 JPEG text for picture slots 0 and 1, indexed by the request code PhotoPicker uses;
     * both must be non-null before submitting.
     */
    String[] photos = new String[2];
    SystemGlobalVar appContext;
    /**
     * Set only in payByWeixin, so it stays null until a WeChat payment is attempted.
     */
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iccard_apply);
        appContext = (SystemGlobalVar) getApplicationContext();
        ButterKnife.bind(this);
        TitleBar.show(this, "新卡办理");
        sp_site.setAdapter(ArrayAdapter.createFromResource(this, R.array.iccard_sites, android.R.layout.simple_spinner_item));
        spCardType.setAdapter(ArrayAdapter.createFromResource(this, R.array.iccard_types, android.R.layout.simple_spinner_item));
        // Each picker's slot index doubles as its activity request code, which ties the gallery
        // result back to the right image.
        iv_pic1.setOnClickListener(new PhotoPicker(0));
        iv_pic2.setOnClickListener(new PhotoPicker(1));
        rlWeixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePayType("1");
            }
        });
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePayType("2");
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitApply();
            }
        });
    }

    class PhotoPicker implements View.OnClickListener {
        final int index;

        PhotoPicker(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 0 or 1 comes back in onActivityResult and selects both the photos slot
            // and the preview view.
            startActivityForResult(intent, index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the slot unchanged; a second pick for the
        // same slot replaces its earlier image.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream; a failed open or an undecodable image
        // (decodeStream returns null, so compress throws) ends in the same toast and leaves the
        // slot unchanged.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            photos[requestCode] = BASE64.encoder(out.toByteArray());
            (requestCode == 0 ? iv_pic1 : iv_pic2).setImageBitmap(bitmap);
        } catch (Exception e) {
            ToastUtil.show(this, "读取照片失败");
        }
    }

    /**
     * Sets payType and restyles both payment rows so that exactly one looks selected; any type
     * other than "1" shows the Alipay row as chosen.
     */
    private void choosePayType(String type) {
        payType = type;
        boolean weixin = "1".equals(type);
        rlWeixinpay.setBackgroundResource(weixin ? R.drawable.bt_iccardrecharge_weixin : R.drawable.bt_iccardrecharge_pay_weixuan);
        ivWeixinLogo.setImageResource(weixin ? R.drawable.icon_weixinpay : R.drawable.icon_weixin_weixuan);
        tvWeixinpayText.setTextColor(getResources().getColor(weixin ? R.color.white : R.color.greena_weixin));
        ivWeixinChoice.setImageResource(weixin ? R.drawable.icon_iccard_xuanzhong : R.drawable.icon_iccard_weixuan);
        rlAlipay.setBackgroundResource(weixin ? R.drawable.bt_iccardrecharge_pay_weixuan : R.drawable.bt_iccardrecharge_alipay);
        ivAlipayLogo.setImageResource(weixin ? R.drawable.icon_alipay : R.drawable.icon_alipay_white);
        tvAlipayText.setTextColor(getResources().getColor(weixin ? R.color.lightBlue : R.color.white));
        ivAlipayChoice.setImageResource(weixin ? R.drawable.icon_iccard_weixuan : R.drawable.icon_iccard_xuanzhong);
    }

    /**
     * Checks run in the order name, phone, identity number, photos, payment type, and stop at the
     * first failure with one toast; the name is not trimmed, so a name of only spaces passes.
     */
    private void submitApply() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtil.show(this, "请输入姓名");
            return;
        } else if (!ValidateUtil.isPhone(etPhone.getText().toString())) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        } else if (!EncryptUtils.isIDNumber(etIdNo.getText().toString())) {
            ToastUtil.show(this, "请输入正确的身份证号");
            return;
        } else if (photos[0] == null || photos[1] == null) {
            ToastUtil.show(this, "请上传照片");
            return;
        } else if (TextUtils.isEmpty(payType)) {
            ToastUtil.show(this, "请选择支付方式");
            return;
        }
        appContext.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("code", appContext.getCode());
        // Each spinner sends the display text of the selected entry, not its position.
        params.put("site", sp_site.getSelectedItem().toString());
        params.put("cardType", spCardType.getSelectedItem().toString());
        params.put("name", etName.getText().toString());
        params.put("phone", etPhone.getText().toString());
        params.put("idNo", etIdNo.getText().toString());
        params.put("photo1", photos[0]);
        params.put("photo2", photos[1]);
        params.put("payType", payType);
        PostRequest request = new PostRequest(AppConfig.baseUrl + "app/newCard/apply.do", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                appContext.dismissLoading();
                try {
                    // On success, the shape of obj depends on the pay type: an object of WeChat
                    // request fields for "1", or a plain order string for Alipay.
                    if (!response.getBoolean("success")) {
                        ToastUtil.show(ICCardApplyActivity.this, response.getString("msg"));
                    } else if ("1".equals(payType)) {
                        payByWeixin(response.getJSONObject("obj"));
                    } else {
                        payByAlipay(response.getString("obj"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the loading indicator has already been
                    // dismissed and the screen stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                appContext.dismissLoading();
                ToastUtil.show(ICCardApplyActivity.this, "网络错误，访问失败！");
            }
        }, params);
        SystemGlobalVar.requestQueue.add(request);
    }

    /**
     * Builds a PayReq from the server's fields under the configured app id; the screen finishes
     * only if sendReq reports that the request was handed over, otherwise the user stays on the
     * form.
     */
    private void payByWeixin(JSONObject obj) throws JSONException {
        // The WeChat SDK expects the app id to be registered on the API object before sendReq is
        // called.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(AppConfig.appId);
        PayReq req = new PayReq();
        req.appId = AppConfig.appId;
        req.partnerId = obj.getString("partnerid");
        req.prepayId = obj.getString("prepayid");
        req.packageValue = obj.getString("package");
        req.nonceStr = obj.getString("noncestr");
        req.timeStamp = obj.getString("timestamp");
        req.sign = obj.getString("sign");
        if (wxApi.sendReq(req)) {
            finish();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs off the main thread, and its result map
     * is posted to payHandler as a message with what 1.
     */
    private void payByAlipay(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(ICCardApplyActivity.this).payV2(payInfo, true);
                payHandler.sendMessage(payHandler.obtainMessage(1, result));
            }
        }).start();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and can show
     * toasts and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.parseResult();
            // Only resultStatus "9000" counts as paid and closes the screen; any other value,
            // including null from a null map, shows the failure toast and keeps the form.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                ToastUtil.show(ICCardApplyActivity.this, "支付成功");
                finish();
            } else {
                ToastUtil.show(ICCardApplyActivity.this, "支付失败");
            }
        }
    };
}
