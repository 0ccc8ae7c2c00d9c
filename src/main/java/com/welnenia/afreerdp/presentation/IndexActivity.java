/*
 * Forwards the launching intent's sessionId and type extras, plus a fixed conRef argument, to
 * SessionActivity, then finishes so this screen does not stay on the back stack.
 */
package com.welnenia.afreerdp.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IndexActivity extends Activity {

    private String sessionId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        sessionId= intent.getStringExtra("sessionId");
        type=intent.getStringExtra("type");

		Bundle args = new Bundle();
		args.putString("conRef", "MBMID/1");
		Intent connect=new Intent(this, SessionActivity.class);
		connect.putExtras(args);
		connect.putExtra("sessionId",sessionId);
		connect.putExtra("type",type);
		// Null extras are passed on unchanged, so SessionActivity must handle a missing sessionId
		// or type.
		startActivity(connect);
		finish();
    }
}
