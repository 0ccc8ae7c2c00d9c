/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the "flag" extra, and reports back
 * to the caller with a result code matching that flag. Flag "3" also reads the protocolID and uid
 * extras and reveals an agree button that posts the confirmation and, on success, opens
 * MainActivity. The title back icon and the hardware back key share the same
 * set-result-then-finish logic.
 */
package com.welnenia.afreerdp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.SaveProtocolConfirmRequest;
import com.welnenia.afreerdp.network.response.SaveProtocolConfirmResponse;
import com.welnenia.afreerdp.network.servers.SaveProtocolConfirm;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UserAgreement extends Activity {
	private TextView titlename;
	private WebView webview;
	private ImageView back;
	private FrameLayout titie;
	/**
	 * flag selects both the page and the result code, while pid and uid are set only for flag "3"
	 * and are parsed as longs in saveprotocol.
	 */
	private String flag, pid, uid;
	private TextView tv_agreed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		// getExtras() must be non-null, so callers need to put at least the flag extra; a flag
		// other than 1, 2 or 3 loads no page.
		flag = this.getIntent().getExtras().getString("flag");
		titie = (FrameLayout) findViewById(R.id.title);
		titie.setBackgroundColor(getResources().getColor(R.color.titleblue));//标题颜色
		titlename = (TextView) findViewById(R.id.title_id);
		titlename.setText("用户协议");
		titlename.setTextColor(getResources().getColor(R.color.title));
		tv_agreed = (TextView) findViewById(R.id.tv_agreed);
		webview = (WebView) findViewById(R.id.webview);
		if ("1".equals(flag)) {
			webview.loadUrl("file:///android_asset/tos.html");
		} else if ("2".equals(flag)) {
			webview.loadUrl("file:///android_asset/usersign.html");
		} else if ("3".equals(flag)){
			// Only this branch makes the agree button visible and reads the ids that saveprotocol
			// parses.
			tv_agreed.setVisibility(View.VISIBLE);
			pid = this.getIntent().getExtras().getString("protocolID");
			uid = this.getIntent().getExtras().getString("uid");
			webview.loadUrl("file:///android_asset/platform.html");
		}
		tv_agreed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveprotocol();
			}
		});
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持JavaScript
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Result 1 or 3 mirrors the flag, and flag "2" sets no result, leaving the
				// default.
				if ("1".equals(flag)) {
					setResult(1);
				} else if ("3".equals(flag)) {
					setResult(3);
				}
				finish();
			}
		});
	}

	private void saveprotocol() {
		Retrofit retrofit = RetrofitInstance.getNoVInstance();
		SaveProtocolConfirm service = retrofit.create(SaveProtocolConfirm.class);
		// Both ids must be numeric strings; a null or non-numeric value throws
		// NumberFormatException before the request is queued.
		Call<SaveProtocolConfirmResponse> rep = service.saveprotocol(new SaveProtocolConfirmRequest("1", Long.parseLong(pid),
				Long.parseLong(uid)));
		rep.enqueue(new Callback<SaveProtocolConfirmResponse>() {
			@Override
			public void onResponse(Response<SaveProtocolConfirmResponse> response, Retrofit retrofit) {
				SaveProtocolConfirmResponse result=response.body();
				// The status test comes first, so result, which is null for error statuses, is
				// only read when the status is 200. Any outcome other than retCode "0", failures
				// included, leaves the user on this page without a message.
				if (response.code() == 200&&result.getRetCode().equals("0")){
					Intent intent = new Intent(UserAgreement.this,MainActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(Throwable t) {

			}
		});
	}

	@Override//点击返回键关闭页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same result-code mapping as the back icon, and only the first, non-repeated
		// back press is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ("1".equals(flag)) {
				setResult(1);
			} else if ("3".equals(flag)) {
				setResult(3);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
