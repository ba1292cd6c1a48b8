/*
 * Shows one notice passed in through Intent extras. initViews reads the title, creation date and
 * content, and setupWebView renders them as a small HTML page in a WebView. The content is reduced
 * from HTML to plain text, and all three values are HTML-escaped before they are inserted.
 * initViews must run before setupWebView, because the page is built from the fields it fills.
 * After each page finishes loading, the WebViewClient runs a script that sets every img element to
 * full width.
 */
package com.fenlazo.buscommon.oanotify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.buscommon.R;

public class OaNotifyDetailActivity extends Activity implements View.OnClickListener{
	WebView webView;//消息内容
	ImageView backButton;
	TextView titleView;//标题


	String title = "";
	String content = "";
	String createDate = "";
	
	// Scales every image in the page to the page width
	private void injectImageScaling() {
		 webView.loadUrl("javascript:(function(){" +
                 "var objs = document.getElementsByTagName('img'); " +
                 "for(var i=0;i<objs.length;i++) " +
                 " {" +
                 "var img = objs[i]; " +
                 "      img.style.width = '100%'; " +
                 "      img.style.height = 'auto';" +
                 "   }" +
                 "})()");

	}
	
	private void initViews(){
		backButton = findViewById(R.id.fanhui);
		backButton.setOnClickListener(this);
		titleView = findViewById(R.id.tv_title);
		titleView.setText("通知详情");
		webView = findViewById(R.id.web);
		
		// getStringExtra returns null for a missing extra and replaces the empty default;
		// String.valueOf later renders a null title or date as the text "null".
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		createDate = getIntent().getStringExtra("createDate");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDisplayZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		webView.setWebViewClient(new NoticeWebViewClient());
		
		// With null or empty content nothing is loaded, and the WebView stays blank.
		if(content!=null&&!"".equals(content)){
			// htmlEncode turns characters such as < and & in the text into entities, so they show
			// as text instead of being read as markup.
			webView.loadData("<html><body>" +
					"<div style=\"width:97%; text-align:left; margin:0 auto;\">" +
					"&nbsp;<h3>"+TextUtils.htmlEncode(String.valueOf(title))+"</h3>"+TextUtils.htmlEncode(String.valueOf(createDate))+"<hr>"+TextUtils.htmlEncode(Html.fromHtml(content).toString()) +
					"</div>" +
					"</body></html>", "text/html; charset=UTF-8", "utf-8");
		}
		
		// Any JavaScript alert reloads the same notice page, and then the default alert handling
		// runs.
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				view.loadData("<html><body>" +
						"<div style=\"width:97%; text-align:left; margin:0 auto;\">" +
						"&nbsp;<h3>"+TextUtils.htmlEncode(String.valueOf(title))+"</h3>"+TextUtils.htmlEncode(String.valueOf(createDate))+"<hr>"+TextUtils.htmlEncode(Html.fromHtml(content).toString()) +
						"</div>" +
						"</body></html>", "text/html; charset=UTF-8", "utf-8");
				return super.onJsAlert(view, url, message, result);
			}
		});
	}



	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fanhui) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.ll_tongzhi_webview);
	  initViews();
	  setupWebView();

	}
	  

	private class NoticeWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside this WebView instead of an external browser; returning true marks
			// the URL as handled here.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
				// Runs after every finished page, including pages reached through links.
				injectImageScaling();
		}
	}
}
