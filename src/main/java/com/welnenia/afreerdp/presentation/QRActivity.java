/*
 * Collects a URL, either typed into the result field or read by a QR scan, and hands it to
 * BookmarkActivity with type "1". Views are bound by xUtils injection in onCreate, the submit and
 * capture buttons are wired through @Event methods, and the scan reply comes back through
 * onActivityResult. Each path that launches BookmarkActivity finishes this screen.
 */
package com.welnenia.afreerdp.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_web)
public class QRActivity extends Activity {
	/**
	 * Matched in onActivityResult to tell the scanner's reply apart from other results.
	 */
	private final static int SCAN_REQUEST_CODE = 1;
	private String url;
	@ViewInject(R.id.result)
	private TextView mTextView;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.title)
	private FrameLayout titie;
	@ViewInject(R.id.title_id)
	private TextView titlename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any annotated field is used; until then mTextView, back, titie and
		// titlename are null.
		x.view().inject(this);
		titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
		titlename.setText("网页存证");
		titlename.setTextColor(getResources().getColor(R.color.title));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Event(R.id.summit)
	private void remote(View view) {
		// The URL is stored in a field but is read again only by this method.
		url = mTextView.getText().toString();
		Intent intent = new Intent(QRActivity.this, BookmarkActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("url", url);
		startActivity(intent);
		finish();
	}

	@Event(R.id.capture)
	private void Capture(View view) {
		Intent intent = new Intent();
		intent.setClass(QRActivity.this, MipcaActivityCapture.class);
		// If a scanner instance is already in this task, activities above it are closed instead of
		// stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCAN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCAN_REQUEST_CODE:
				// A cancelled or failed scan, meaning any other result code, leaves the field and
				// this screen unchanged.
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					//显示扫描到的内容
					mTextView.setText(bundle.getString("result"));
					Intent intent = new Intent(QRActivity.this, BookmarkActivity.class);
					intent.putExtra("type", "1");
					// Reads the URL back from the field just filled, so both the manual and scan
					// paths send whatever the field shows.
					intent.putExtra("url", mTextView.getText().toString());
					startActivity(intent);
					finish();
				}
				break;
		}
	}
}
