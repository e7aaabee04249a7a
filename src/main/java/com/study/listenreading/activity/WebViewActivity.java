/*
 * Shows the web page passed in as "url" in a WebView. initView wires the clients first, and
 * onCreate then loads the address. The Chrome client drives the progress bar and copies the page
 * title into the title bar. The back key steps back through the page history before closing the
 * screen, and onDestroy releases the WebView.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;

/**
 * 网页界面（广告详情、意见反馈），地址由 "url" 传入
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;// 加载进度
	private TextView titleText;// 标题显示网页的标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_web);
		initView();
		// The page is loaded only after initView, because webView and its clients are assigned
		// there.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title_layout_title);
		findViewById(R.id.title_layout_back_red).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.webView01);
		// 反馈表单等页面需要 JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of an outside browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps the navigation in this WebView
				// and adds it to the history that onKeyDown steps back through.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar stays visible while progress is below 100 and is hidden once the page
				// reports 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleText.setText(title);
			}
		});
	}

	/**
	 * 返回键先回退网页，没有上一页时关闭界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources are freed while the
		// activity is still being torn down.
		webView.destroy();
		super.onDestroy();
	}
}
