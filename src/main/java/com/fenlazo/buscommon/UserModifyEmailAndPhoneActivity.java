/*
 * Edits one profile field, email or phone, picked by the "property" extra. initViews fills the
 * title, hint and current value from the launching intent and wires the title-bar buttons. Tapping
 * save runs submitModify. It validates the trimmed input (not empty, then email or phone format
 * according to propertyName) and posts the login name and new value with the session id. On a
 * success reply it writes the value into the shared login info and closes. Session, login info,
 * loading dialog and request queue all live in the application object SystemGlobalVar, and
 * onCreate must set the layout before initViews looks up views.
 */
package com.fenlazo.buscommon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.FormRequest;
import com.fenlazo.utils.ToastUtil;
import com.fenlazo.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱与手机类（通用类）
 *
 */

public class UserModifyEmailAndPhoneActivity extends Activity {
    Button backButton;// 标题栏返回按钮
    Button okButton;// 标题栏保存按钮
    TextView tipText;// 提示文本(控件)
    EditText contentEditText;// 输入内容(控件)
    /**
     * Used both as the form key sent to the server and to choose validation; only "email" and
     * "phone" get a format check and a local update of the login info.
     */
    String propertyName;// 所要修改的属性名（邮箱或电话）
    SystemGlobalVar globalVar;// 全局变量
    /**
     * Set to this in onCreate and used as the Context for toasts and the loading dialog inside the
     * anonymous callbacks, where a bare this would be the listener.
     */
    UserModifyEmailAndPhoneActivity activity;

    /**
     * 初始化控件及每个控件的动作
     */
    private void initViews() {
        // The application object is cast to SystemGlobalVar, which supplies the login name,
        // session id and request queue used by submitModify.
        globalVar = (SystemGlobalVar) getApplicationContext();
        TextView title = findViewById(R.id.title);
        okButton = findViewById(R.id.ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });
        backButton = findViewById(R.id.fanhui);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取传递过来的Intent参数
        Intent intent = getIntent();
        String stitle = intent.getStringExtra("title");// 抬头
        title.setText(stitle);

        String tip = intent.getStringExtra("tishi");// 提示
        String content = intent.getStringExtra("content");// 内容
        // Callers must supply this extra, because submitModify calls equals on it before any
        // request is built.
        propertyName = intent.getStringExtra("property");// 属性名

        tipText = findViewById(R.id.tv_tishi);
        tipText.setText(tip);
        globalVar = (SystemGlobalVar) getApplicationContext();
        contentEditText = findViewById(R.id.edittext);
        // Prefilled with the current value so the user edits rather than retypes it.
        contentEditText.setText(content);
    }

    /**
     * 提交修改
     */
    private void submitModify() {
        // 输入不能为空
        if ("".equals(contentEditText.getText().toString().trim())) {
            // Whitespace-only input counts as empty because the text is trimmed before the
            // comparison.
            ToastUtil.show(activity, "不能为空");
            return;
        }
        // 邮箱格式的判断
        if (propertyName.equals("email")
                && !ValidateUtil
                .isEmail(contentEditText.getText().toString().trim())) {
            ToastUtil.show(activity, "邮箱格式不正确");
            return;
        }
        // 手机格式的判断
        else if (propertyName.equals("phone")
                && !ValidateUtil.isPhone(contentEditText
                .getText().toString().trim())) {
            ToastUtil.show(activity, "手机格式不正确");
            return;
        }
        // Shown before the request is queued; the success and error callbacks each dismiss it.
        globalVar.showLoading(activity);
        // 提交过去更改后的内容
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", globalVar.getLoginInfo().getName());
        params.put(propertyName, contentEditText.getText().toString());
        params.put("__ajax", "true");
        // The session id is appended to the path as a ;JSESSIONID= parameter, so the request runs
        // in the logged-in server session.
        FormRequest jsonObjRequest = new FormRequest(
                AppConfig.baseUrl + "a/sys/user/infoEdit;JSESSIONID="
                        + globalVar.getSessionId(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        globalVar.dismissLoading();
                        try {
                            // The server message is shown whether or not the change succeeded; a
                            // reply missing msg or success throws JSONException, which is only
                            // logged, and the screen stays open.
                            String msg = response.getString("msg");
                            ToastUtil.show(activity, msg);
                            if (response.getBoolean("success")) {
                                // Mirrors the accepted value into the cached login info so other
                                // screens, such as the settings page that passed the old value in,
                                // read the new one without refetching.
                                if (propertyName.equals("email")) {
                                    globalVar.getLoginInfo()
                                            .setEmail(
                                                    contentEditText
                                                            .getText()
                                                            .toString());

                                } else if (propertyName.equals("phone")) {
                                    globalVar.getLoginInfo()
                                            .setPhone(
                                                    contentEditText
                                                            .getText()
                                                            .toString());
                                }
                                // Closes only on success, so after a rejection the user can
                                // correct the input and save again.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures show Volley's error text; the input and screen
                        // are left unchanged.
                        Toast.makeText(activity, error.toString(),
                                Toast.LENGTH_LONG).show();
                        globalVar.dismissLoading();
                    }
                }, params);
        // Queued on the app-wide Volley queue; Volley delivers both callbacks on the main thread,
        // so they may touch views directly.
        SystemGlobalVar.requestQueue.add(jsonObjRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_modify_email_phone);
        // activity must be set before any click can reach submitModify, which passes it as the
        // Context.
        activity = this;
        initViews();
    }

}
