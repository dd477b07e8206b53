/*
 * Opens a server page in a WebView. The URL is the lawyer_url string plus the type; every type
 * except xieyi also gets "?id=" and the id. The title follows the type.
 */
package com.renlalia.law;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页界面：按 "type" 打开服务器上的页面，xieyi 用户协议，evalution 律师评价，
 * lawyerDetail 律师详细资料，xitong 系统消息；后三者带 "id"
 */
public class LawyerWebviewActivity extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_webview);
		Bundle bundle = getIntent().getExtras();
		String type = bundle.getString("type");
		// RegistPhoneTestActivity 传入 int，其它界面传入 String
		String id = String.valueOf(bundle.get("id"));
		TextView title = (TextView) findViewById(R.id.webview_title);
		String url = getString(R.string.lawyer_url) + type;
		// Only xieyi skips the id. Any other type, including one not listed, gets the id and falls
		// through to the system message title.
		if ("xieyi".equals(type)) {
			title.setText(R.string.regist_webview_title);
		} else {
			// For example, type evalution with id 7 gives lawyer_url + "evalution?id=7".
			url += "?id=" + id;
			if ("evalution".equals(type)) {
				title.setText(R.string.lawyer_evalution_webview_title);
			} else if ("lawyerDetail".equals(type)) {
				title.setText(R.string.lawyer_detail_title);
			} else {
				title.setText(R.string.system_webview_title);
			}
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		// 页面中的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
