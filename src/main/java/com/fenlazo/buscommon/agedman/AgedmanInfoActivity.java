/*
 * Collects a cardholder's name, ID number, ID validity period and card number, checks them in a
 * fixed order, and passes them to IDCardActivity as intent extras. onCreate colors the status bar,
 * inflates the layout and binds the annotated views through ButterKnife. Only then does it call
 * initViews, because every listener attached there reads those bound fields. The two date fields
 * are filled only through DateChooser dialogs, which turn the picked yyyy-MM-dd text into
 * yyyy.MM.dd, and the end date may instead hold the long-term text. A back-key press moves the
 * shared tab host, when present, to its first tab before closing.
 */
package com.fenlazo.buscommon.agedman;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlazo.appwidget.datechoose.DateChooser;
import com.fenlazo.buscommon.R;
import com.fenlazo.buscommon.R2;
import com.fenlazo.buscommon.buscode.utils.EncryptUtils;
import com.fenlazo.javabean.LoginInfoBean;
import com.fenlazo.sys.SystemGlobalVar;
import com.fenlazo.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AgedmanInfoActivity extends Activity {
	/**
	 * Refers to this instance so the anonymous listeners can pass it as a Context. It is set in
	 * onCreate before initViews runs.
	 */
	AgedmanInfoActivity activity;
	@BindView(R2.id.btn_next) Button btn_next;
	@BindView(R2.id.et_idNo) EditText etIdNo;
	@BindView(R2.id.et_name) EditText etName;
	@BindView(R2.id.tv_expireDate1) TextView tv_expireDate1;
	@BindView(R2.id.tv_expireDate2) TextView tv_expireDate2;
    @BindView(R2.id.et_cardNo) EditText et_cardNo;
	LoginInfoBean loginInfo;
	
	/**
	 * Stays null until initViews assigns it, which is why onKeyDown checks it before use.
	 */
	SystemGlobalVar globalVar = null;
	
	private void initViews() {
		ImageView buttonGoBack = this.findViewById(R.id.fanhui);
		TextView tvTitle = findViewById(R.id.layout_title);
		buttonGoBack.setVisibility(View.VISIBLE);
		buttonGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("身份验证");
		// The cast assumes the application object is a SystemGlobalVar; any other type throws a
		// ClassCastException here.
		globalVar = (SystemGlobalVar) getApplicationContext();
		tv_expireDate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh chooser is built on each tap, so no picker state carries over between
				// taps.
				DateChooser datasPicker=new DateChooser(activity, new DateChooser.OnDateChosenListener() {
					@Override
					public void onDateChosen(String date, boolean isLongTime) {
						try {
							// The picker's yyyy-MM-dd text is parsed and re-emitted with dots, as
							// yyyy.MM.dd. If parsing fails, the field keeps its previous text.
							Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
							// 格式转换
							SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd");
							String fdate=sd.format(d);
							tv_expireDate1.setText(fdate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				datasPicker.setCancelable(true);
				datasPicker.setTitle("起始时间");
//开启选择器
				datasPicker.show();

			}
		});
		tv_expireDate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DateChooser datasPicker=new DateChooser(activity, new DateChooser.OnDateChosenListener() {
					@Override
					public void onDateChosen(String date, boolean isLongTime) {
						// When the chooser reports the long-term option, the date string is
						// ignored and the fixed long-term text is shown instead.
						if (isLongTime) {
							tv_expireDate2.setText("长期");
						} else {
							try {
								Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
								// 格式转换
								SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd");
								String fdate=sd.format(d);
								tv_expireDate2.setText(fdate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});
				datasPicker.setCancelable(true);
				// Only the end-date chooser offers the long-term choice, so only the end field can
				// receive that text.
				datasPicker.setShowLongTerm(true);
				datasPicker.setTitle("身份证到期时间");
//开启选择器
				datasPicker.show();
			}
		});
 
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {



				// The checks run in this order: ID number present, name present, ID format valid,
				// both dates chosen, card number present. The first failure shows a toast and
				// stops. Only the ID-number emptiness test trims whitespace; the name and
				// card-number tests accept a value made only of spaces.
				if (etIdNo.getText() != null && !"".equals(etIdNo.getText().toString().trim())) {
					if (TextUtils.isEmpty(etName.getText().toString())) {
						ToastUtil.show(activity, "请输入姓名");
						return;
					} else if (!EncryptUtils.isIDNumber(etIdNo.getText().toString())) {
						ToastUtil.show(activity, "请输入正确的身份证号");
						return;
					} else if (TextUtils.isEmpty(tv_expireDate1.getText()) || TextUtils.isEmpty(tv_expireDate2.getText())) {
						Toast.makeText(activity, "请选择身份证有效期", Toast.LENGTH_LONG).show();
						return;
                    }else if(TextUtils.isEmpty(et_cardNo.getText().toString())){
                        ToastUtil.show(activity, "请输入卡号");
                        return;
                    }
					else {
						Intent it = new Intent(activity, IDCardActivity.class);
						it.putExtra("name", etName.getText().toString());
						it.putExtra("idNo", etIdNo.getText().toString());
						// Start and end are joined with a hyphen into one extra. For example, a
						// start text S with the long-term end gives "S-长期".
						it.putExtra("expireDate", tv_expireDate1.getText().toString() + "-" + tv_expireDate2.getText().toString());
						it.putExtra("cardNo",et_cardNo.getText().toString());
						startActivity(it);
						// Finishing removes this form from the back stack, so leaving
						// IDCardActivity does not return here.
						finish();
					}
				} else {
					Toast.makeText(activity, "请输入身份证号码", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android 5.0 及以上：把顶部状态栏的颜色设为与标题栏相同的颜色。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Runs only on API 21 and above, where setStatusBarColor exists. The color takes
			// effect because the system-bar-background flag is added first; older devices keep the
			// default bar.
			Window window = getWindow();
			// 沉浸式状态栏需要
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.agedman_bar));
			
		}
		setContentView(R.layout.activity_ageman_info);
		activity = this;
		//初始化插件
		ButterKnife.bind(this);
		loginInfo = new LoginInfoBean();
		// Must come after ButterKnife.bind, otherwise the listeners below would be attached to
		// null fields.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 按下返回键拦截函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Only the first, non-repeating back press is handled here; held-key repeats and other
	    // keys go to the default handling.
	    if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)	{
	    	if (null != globalVar && null != globalVar.getTabHost()) {
				// Resets the shared tab host to its first tab before this screen closes.
				globalVar.getTabHost().setCurrentTab(0);
				System.out.println("setCurrentTab(0)");
			}
			this.finish();
	    	return true; //已处理掉返回键，防止重复点击。
	    }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
