/*
 * Displays one notice passed in through intent extras. When jumpUrl is empty, content is reduced
 * to plain text with Html.fromHtml, HTML-escaped, and shown inside a small generated page;
 * otherwise the WebView loads jumpUrl. DetailWebViewClient keeps link navigation inside the
 * WebView, and after each page finishes it runs a script that stretches every image to the page
 * width.
 */
package com.fenlazo.buscommon.gonggao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.buscommon.R;

/**
 * 公告详情页
 *
 */
public class NoticeDetailActivity extends Activity {
	ImageView backButton;
	TextView titleView;
	WebView webView;

	/**
	 * These defaults are replaced in initViews by the intent extras, which are null when an extra
	 * is absent.
	 */
	String content="";
	String jumpUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getColor(R.color.white));

			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			window.getDecorView().setSystemUiVisibility(option);
		}

		setContentView(R.layout.ll_tongzhi_webview);
		// initViews must run first, because setupWebView branches on the content and jumpUrl it
		// reads.
		initViews();
		setupWebView();
	}

	private void initViews(){
		backButton = findViewById(R.id.fanhui);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleView = findViewById(R.id.layout_title);
		titleView.setText(getIntent().getStringExtra("layoutTitle"));
		webView = findViewById(R.id.web);
		content = getIntent().getStringExtra("content");
		jumpUrl = getIntent().getStringExtra("jumpUrl");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the image-scaling script injected in onPageFinished to run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDisplayZoomControls(true);
		webSettings.setSupportZoom(true); //支持缩放
		webSettings.setBuiltInZoomControls(true); //启用内置缩放装置
		webView.setWebViewClient(new DetailWebViewClient());
		if(TextUtils.isEmpty(jumpUrl)){

			// fromHtml drops tags and htmlEncode escapes what is left, so "<b>Hi</b>" shows as
			// plain "Hi" and no server markup is rendered.
			String data = "<html><body><div style=\"width:97%; text-align:left; margin:0 auto;\">&nbsp;"
					+ TextUtils.htmlEncode(Html.fromHtml(content).toString()) + "</div></body></html>";
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public boolean onJsAlert(WebView view, String url,
										 String message, JsResult result) {

					// On a JavaScript alert, the same generated page is rebuilt and reloaded
					// before default alert handling continues.
					String data = "<html><body><div style=\"width:97%; text-align:left; margin:0 auto;\">&nbsp;"
							+ TextUtils.htmlEncode(Html.fromHtml(content).toString()) + "</div></body></html>";
					view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
					return super.onJsAlert(view, url, message, result);

				}
			});

		}else{
			// A non-empty jumpUrl takes priority, and content is ignored.
			webView.loadUrl(jumpUrl);
		}
	}

	private void injectImageScaling() { //网页图片适应屏幕
		// Sets width 100% and height auto on every img, so images fit the screen width and keep
		// their aspect ratio.
		webView.loadUrl("javascript:(function(){" +
				"var objs = document.getElementsByTagName('img'); " +
				"for(var i=0;i<objs.length;i++) " +
				" " +
				"{" +
				"var img = objs[i]; " +
				"      img.style.width = '100%';       img.style.height = 'auto';   }})()");
	}

	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each clicked link in this same WebView and returns true, so navigation stays
			// in this activity.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, including the generated content page, so images are
			// rescaled on every load.
			injectImageScaling();
		}

	}
}
