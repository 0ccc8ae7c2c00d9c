package com.welnenia.afreerdp.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Prepares a remote evidence session for the "type" extra ("1" the web page at "url", "2" e-mail,
 * "3" QQ chat, "4" WeChat chat): it gives the session a new sessionId, under which the session's
 * evidence is later listed, and starts SessionActivity with the same extras as IndexActivity.
 */
public class BookmarkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        Log.i("TAG", "远程存证:" + getIntent().getStringExtra("type") + " " + sessionId);
        Bundle args = new Bundle();
        args.putString("conRef", "MBMID/1");
        Intent connect = new Intent(this, SessionActivity.class);
        connect.putExtras(args);
        connect.putExtra("sessionId", sessionId);
        connect.putExtra("type", getIntent().getStringExtra("type"));
        connect.putExtra("url", getIntent().getStringExtra("url"));
        startActivity(connect);
        // Back from the session skips this screen, as it does IndexActivity.
        finish();
    }
}
