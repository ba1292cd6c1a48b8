/*
 * Collects phone, name, login name, password, password confirmation and invite code, checks them
 * on the device, and posts them to the server's register endpoint. onCreate binds the fields,
 * builds a request queue and wires the title bar and the submit button. The submit listener stops
 * at the first failed check and shows a toast; otherwise it shows a loading indicator and sends
 * the form. The server's msg is shown, and the screen closes only when success is true.
 */
package com.fenlazo.buscommon;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.PostRequest;
import com.fenlazo.utils.ToastUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	Button submitButton;
	ImageView backButton;
	SystemGlobalVar appContext=null;
	/**
	 * The activity itself, used as the Context inside anonymous listeners, where this would mean
	 * the listener.
	 */
	RegisterActivity self;
	@BindView(R.id.et_phone)
	EditText et_phone;//手机号
	@BindView(R.id.et_xingming)
	EditText et_xingming;//姓名
	@BindView(R.id.et_dengluming)
	EditText et_dengluming;//登录名
	@BindView(R.id.et_denglumima)
	EditText et_denglumima;//密码
	@BindView(R.id.et_querenmima)
	EditText et_querenmima;//确认密码
	@BindView(R.id.et_inviteCode)
	EditText et_inviteCode;//邀请码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext=(SystemGlobalVar) getApplicationContext();
		setContentView(R.layout.activity_register);
		self=this;
		// Must run after setContentView so that the bound EditText fields can be found in the
		// layout.
		ButterKnife.bind(this);
		requestQueue=Volley.newRequestQueue(self);
		initTitleBar();
		setupRegisterButton();
	}
	RequestQueue requestQueue;
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_title)).setText("注册");
		submitButton = findViewById(R.id.ok);
		submitButton.setText("注册");
		submitButton.setVisibility(View.VISIBLE);
		backButton = findViewById(R.id.fanhui);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}
	private void setupRegisterButton() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//验证手机号的合法性
				if(TextUtils.isEmpty(et_phone.getText().toString())){
					ToastUtil.show(self, "手机号不能为空");
					return;
				}
				// Accepts exactly 11 digits starting with an allowed prefix: 13812345678 passes,
				// while 15412345678 fails because 154 is excluded.
				if(!Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5,7])|(17[0,1,3,5-8])|(16[0-9])|(19[0-9]))\\d{8}$").matcher(et_phone.getText().toString()).matches()){
					ToastUtil.show(self, "请输入有效的手机号");
					return;
				}
				//验证登录名的合法性
				if(TextUtils.isEmpty(et_dengluming.getText().toString())){
					ToastUtil.show(self, "登录名不能为空");
					return;
				}
				// Length is counted after spaces are removed, so "a b" counts as 2 and is
				// rejected.
				if(et_dengluming.getText().toString().trim().replaceAll(" ", "").length()<3){
					ToastUtil.show(self, "登录名不少于3位");
					return;
				}
				//验证密码的合法性
				if(TextUtils.isEmpty(et_denglumima.getText().toString())||et_denglumima.getText().toString().trim().replaceAll(" ", "").length()<3){
					ToastUtil.show(self, "登录密码不能为空且大于3个有效字符");	
					return;
				}
				//验证确认密码的合法性
				if(TextUtils.isEmpty(et_querenmima.getText().toString())||et_querenmima.getText().toString().trim().replaceAll(" ", "").length()<3){
					ToastUtil.show(self, "登录密码不能为空且大于3个有效字符");	
					return;
				}
				// Compares the raw texts, so a trailing space in only one of the two fields counts
				// as a mismatch.
				if(!et_querenmima.getText().toString().equals(et_denglumima.getText().toString())){
					ToastUtil.show(self, "两次密码输入不一致");	
					return;
				}

				//注册
				appContext.showLoading(self);
				// Name and invite code are sent as typed, even when empty; only the fields above
				// are checked.
				HashMap<String, String>map=new HashMap<String, String>();
				map.put("phone", et_phone.getText().toString());
				map.put("name", et_xingming.getText().toString());
				map.put("loginName", et_dengluming.getText().toString());
				map.put("password", et_denglumima.getText().toString());
				map.put("inviteCode",et_inviteCode.getText().toString());
				// The loading indicator shown above is dismissed in both the response listener and
				// the error listener.
				PostRequest jsonreq=new PostRequest(AppConfig.baseUrl+"a/sys/register/appRegister", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						appContext.dismissLoading();
						try {
							ToastUtil.show(self, response.getString("msg"));
							// msg is shown before success is read; if either key is missing, the
							// JSON call throws and the screen stays open.
							if(response.getBoolean("success")){
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(self, error.toString(), Toast.LENGTH_LONG).show();
						appContext.dismissLoading();
					}
				}, map);
				requestQueue.add(jsonreq);
			}
		});
	}

	/**
	 * Handles only the back icon registered in initTitleBar; the submit button has its own
	 * listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fanhui:
				finish();
				break;
			default:
				break;
		}
	}

}
