/*
 * Shows identity details passed in by the caller, lets the user take one camera photo of an
 * identity card, and submits the details together with the photo for review. The caller must
 * supply the name, idNo, expireDate and cardNo extras, which are both displayed and sent. Any
 * server reply, success or not, opens the result screen with success and msg and closes this
 * screen; a network error keeps the user here.
 */
package com.fenlazo.buscommon.agedman;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.appwidget.TitleBar;
import com.fenlazo.buscommon.R;
import com.fenlazo.encryptionutil.BASE64;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年审: 核对信息, 拍身份证照片, 提交审核
 */
public class IDCardActivity extends Activity {
    /**
     * Request code that onActivityResult matches to recognise the camera reply.
     */
    static final int REQUEST_PHOTO = 1;
    SystemGlobalVar globalVar;
    ImageView iv_idcard;
    /**
     * Set only by a camera result; while it is null, submission is blocked.
     */
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        globalVar = (SystemGlobalVar) getApplication();
        TitleBar.show(this, "身份证照片");
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_info)).setText("姓名 " + intent.getStringExtra("name")
                + "\n身份证号 " + intent.getStringExtra("idNo")
                + "\n有效期 " + intent.getStringExtra("expireDate")
                + "\n卡号 " + intent.getStringExtra("cardNo"));
        iv_idcard = findViewById(R.id.iv_idcard);
        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is given, so the camera app returns a small bitmap in the data
                // extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo == null) {
                    ToastUtil.show(IDCardActivity.this, "请拍摄身份证照片");
                    return;
                }
                submit(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a null intent leaves any earlier photo in place.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            photo = data.getParcelableExtra("data");
            iv_idcard.setImageBitmap(photo);
        }
    }

    private void submit(Intent intent) {
        globalVar.showLoading(this);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Map<String, String> params = new HashMap<>();
        params.put("code", globalVar.getCode());
        params.put("name", intent.getStringExtra("name"));
        params.put("idNo", intent.getStringExtra("idNo"));
        params.put("expireDate", intent.getStringExtra("expireDate"));
        params.put("cardNo", intent.getStringExtra("cardNo"));
        // The photo is sent as Base64 text of the JPEG bytes inside the form parameters, together
        // with the session code from the application object.
        params.put("photo", BASE64.encoder(out.toByteArray()));
        PostRequest request = new PostRequest(AppConfig.baseUrl + "app/agedManCard/submit.do", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                globalVar.dismissLoading();
                try {
                    // The result screen presents success or failure; a reply missing success or
                    // msg throws and is only logged, leaving this screen open with the loading
                    // indicator already gone.
                    Intent result = new Intent(IDCardActivity.this, CheckResultActivity.class);
                    result.putExtra("success", response.getBoolean("success"));
                    result.putExtra("msg", response.getString("msg"));
                    startActivity(result);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                globalVar.dismissLoading();
                // A network failure keeps the details and the photo, so the user can tap next
                // again.
                ToastUtil.show(IDCardActivity.this, "网络异常");
            }
        }, params);
        SystemGlobalVar.requestQueue.add(request);
    }
}
