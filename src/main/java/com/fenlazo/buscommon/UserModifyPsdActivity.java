/*
 * Changes the account password. initViews sets the title, makes back close the screen and gives
 * save a chain of checks. The old password must be filled and match the password cached in the
 * login info; the new one must be filled, at least six characters long and equal to the
 * confirmation. Only when every check passes are the user id and the old and new passwords sent
 * with the session id. A success reply stores the new password in the login info and closes the
 * screen, and all shared state comes from the application object SystemGlobalVar.
 */
package com.fenlazo.buscommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlazo.javabean.LoginInfoBean;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.FormRequest;
import com.fenlazo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码类（通用）
 *
 * 
 */

public class UserModifyPsdActivity extends Activity {

	Button backButton;// 标题栏返回按钮
	Button okButton;// 标题栏保存按钮
	/**
	 * Read as entered, without trimming, so leading or trailing spaces count as password
	 * characters.
	 */
	EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;// 输入内容(控件)
	UserModifyPsdActivity activity;
	SystemGlobalVar globalVar;

	private void initViews() {
		
		TextView title = findViewById(R.id.title);
		title.setText("修改密码");
		
		okButton = findViewById(R.id.ok);
		okButton.setVisibility(View.VISIBLE);
		backButton = findViewById(R.id.fanhui);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		globalVar = (SystemGlobalVar) getApplicationContext();
		oldPasswordEdit = findViewById(R.id.oldpsd);
		newPasswordEdit = findViewById(R.id.newpsd);
		confirmPasswordEdit = findViewById(R.id.reformpsd);
		// Captured once when the view is built; the old-password check compares against its stored
		// password locally, before any request is made.
		final LoginInfoBean loginInfo = globalVar.getLoginInfo();
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure, each with its own toast; e.g.
				// a correct old password with new "abc12" fails the six-character rule before the
				// confirmation is ever compared.
				if ("".equalsIgnoreCase(oldPasswordEdit.getText().toString())
						|| oldPasswordEdit.getText().toString() == null) {
					Toast.makeText(UserModifyPsdActivity.this, "请输入原密码",
							Toast.LENGTH_LONG).show();
					return;
				} else if (!oldPasswordEdit.getText().toString()
						.equals(loginInfo.getPassword())) {
					Toast.makeText(UserModifyPsdActivity.this, "旧密码输入有误！",
							Toast.LENGTH_LONG).show();
					return;
				} else if ("".equalsIgnoreCase(newPasswordEdit.getText()
						.toString())
						|| newPasswordEdit.getText().toString() == null) {
					Toast.makeText(UserModifyPsdActivity.this, "请输入新密码",
							Toast.LENGTH_LONG).show();
					return;
				} else if (newPasswordEdit.getText().toString().length() < 6) {
					Toast.makeText(UserModifyPsdActivity.this, "密码不能少于六位",
							Toast.LENGTH_LONG).show();
					return;
				} else if (!newPasswordEdit.getText()
						.toString()
						.equals(confirmPasswordEdit.getText()
								.toString())) {
					Toast.makeText(UserModifyPsdActivity.this, "两次密码输入不一致！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Dismissed by both the success and error callbacks.
				globalVar.showLoading(activity);
				// 提交过去更改后的内容
				
				Map<String, String> params = new HashMap<String, String>();
				// userId is read from a field of the application object, not from the login info.
				params.put("userId", globalVar.userId);
				params.put("oldPassword", oldPasswordEdit.getText().toString());
				params.put("newPassword", newPasswordEdit.getText().toString());
				
				// The session id travels as a ;JSESSIONID= path parameter so the change applies to
				// the logged-in server session.
				FormRequest jsonObjRequest = new FormRequest(
						AppConfig.baseUrl + "a/sys/user/appModifyPwd;JSESSIONID="
								 + globalVar.getSessionId(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								globalVar.dismissLoading();
								try {
									String msg = response.getString("msg");
									ToastUtil.show(activity, msg);
									if (response.getBoolean("success")) {
										// Keeps the cached password in step, so a later password
										// change compares the old-password field against the new
										// value.
										globalVar.getLoginInfo().setPassword(newPasswordEdit.getText().toString());
										finish();
									}
								} catch (JSONException e) {
									// A reply without msg or success is only logged; the loading
									// dialog was already dismissed and the screen stays open.
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(activity,
										error.toString(),
										Toast.LENGTH_LONG).show();
								globalVar.dismissLoading();
							}
						}, params);
				SystemGlobalVar.requestQueue.add(jsonObjRequest);

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initViews so the click and network callbacks have a Context to show toasts
		// and the loading dialog.
		activity = this;
		setContentView(R.layout.user_modify_psd);
		initViews();
	}
}
