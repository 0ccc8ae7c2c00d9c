/*
 * Screen that opens one remote session and follows broadcasts about it. onCreate picks a title
 * from the type extra, registers the receiver, builds a bookmark from conRef, the host setting and
 * the stored uid, creates the session and asks for a connection. The receiver ignores events for
 * other session instances and keeps connected up to date. Ending the screen requests a disconnect
 * when connected, and otherwise frees the session and closes. Only a disconnect event after a
 * successful connection moves on to the result screen, so connected is the state that ties the
 * receiver, endSession and showEvidence together.
 */
package com.welnenia.afreerdp.presentation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.homeActivity.LiveRecordEndActivity;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.application.SessionState;
import com.welnenia.afreerdp.domain.BookmarkBase;
import com.welnenia.afreerdp.services.LibWelneNia;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

/**
 * 远程存证: runs the remote session of web-page, e-mail, QQ or WeChat evidence. It creates the
 * session for the bookmark named by "conRef", connects it through LibWelneNia and follows the
 * connection broadcasts; when the user ends a connected session, the session's evidence goes to
 * LiveRecordEndActivity as flag "5" with the sessionId.
 */
public class SessionActivity extends Activity implements View.OnClickListener {

    /**
     * Indexed 0 to 3 by the type mapping in onCreate; both the title and the bookmark label come
     * from here.
     */
    private static final String[] TYPE_NAMES = {"网页存证", "电子邮件存证", "QQ聊天存证", "微信聊天存证"};

    private FrameLayout titie;
    private TextView titlename, tv_state;
    private ImageView back;
    private Button btn_end;
    private SessionState session;
    private String sessionId;
    /**
     * Set only by a success event and cleared when that session's disconnect event is handled; it
     * decides whether ending disconnects or just frees.
     */
    private boolean connected = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events carry the session instance in EVENT_PARAM, and a missing value reads as -1.
            // The receiver is registered before session is created, so any event that arrives
            // earlier is dropped.
            if (session == null || intent.getIntExtra(GlobalApp.EVENT_PARAM, -1) != session.getInstance()) {
                return;
            }
            switch (intent.getIntExtra(GlobalApp.EVENT_TYPE, -1)) {
                case GlobalApp.WELNENIA_EVENT_CONNECTION_SUCCESS:
                    connected = true;
                    tv_state.setText("已连接，请在远程桌面中完成存证");
                    break;
                // A failure leaves connected false, so ending afterwards frees the session instead
                // of waiting for a disconnect.
                case GlobalApp.WELNENIA_EVENT_CONNECTION_FAILURE:
                    tv_state.setText("连接失败");
                    Toast.makeText(SessionActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case GlobalApp.WELNENIA_EVENT_DISCONNECTED:
                    tv_state.setText("连接已断开");
                    // Only a disconnect that follows a success opens the result screen; clearing
                    // the flag first makes a repeated disconnect event do nothing.
                    if (connected) {
                        connected = false;
                        showEvidence();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_layout);
        Bundle extras = getIntent().getExtras();
        String conRef = extras.getString("conRef");
        String type = extras.getString("type");
        sessionId = extras.getString("sessionId");
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        btn_end = (Button) findViewById(R.id.btn_end);
        btn_end.setOnClickListener(this);

        // type is "1" to "4"; anything else is shown as web-page evidence.
        int index = "2".equals(type) ? 1 : "3".equals(type) ? 2 : "4".equals(type) ? 3 : 0;
        // Example: type "3" gives index 2, so the third name serves as both title and bookmark
        // label.
        titlename.setText(TYPE_NAMES[index]);

        IntentFilter filter = new IntentFilter(GlobalApp.ACTION_EVENT_WELNENIA);
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps away from
        // this receiver; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // conRef "MBMID/<id>" names a manual bookmark by its id.
        BookmarkBase bookmark = new BookmarkBase();
        // Example: "MBMID/1" gives id 1. A conRef with no slash has indexOf -1, so the whole
        // string is parsed and must be a number or parseLong throws.
        bookmark.setId(Long.parseLong(conRef.substring(conRef.indexOf("/") + 1)));
        bookmark.setLabel(TYPE_NAMES[index]);
        // The remote host is the remote.host setting, else notary.host; the user signs in by uid.
        Uri host = Uri.parse(System.getProperty("remote.host", Constants.APP_HOST));
        // Uri.getPort returns -1 when the setting gives no explicit port, and that value is stored
        // as is.
        bookmark.setHostname(host.getHost());
        bookmark.setPort(host.getPort());
        bookmark.setUsername(new SharePreferenceUtil(this).getUid());
        // The session must exist before connect, since its instance number is what both connect
        // and the receiver's filter use.
        session = GlobalApp.createSession(bookmark);
        Log.i("TAG", "远程会话:" + session.getInstance() + " sessionId:" + sessionId);
        // The screen learns the outcome only from the broadcasts, not from this call.
        LibWelneNia.connect(session.getInstance(), sessionId, type, extras.getString("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.btn_end:
                endSession();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; while connected it waits
        // for the disconnect event like the end button does.
        endSession();
    }

    // 结束存证: a connected session is disconnected and its evidence is shown once the
    // disconnect is reported; otherwise the session is freed and the screen closes.
    private void endSession() {
        if (connected) {
            // The screen stays open here; the later disconnect event is what opens the result
            // screen.
            tv_state.setText("正在断开...");
            LibWelneNia.disconnect(session.getInstance());
        } else {
            // A session that never connected is freed here, before the screen closes.
            GlobalApp.freeSession(session.getInstance());
            finish();
            Constants.activityOut(this);
        }
    }

    private void showEvidence() {
        Intent intent = new Intent(this, LiveRecordEndActivity.class);
        // filename and time are sent empty, so only flag and sessionId carry values.
        intent.putExtra("filename", "");
        intent.putExtra("time", "");
        intent.putExtra("flag", "5");
        intent.putExtra("sessionId", sessionId);
        startActivity(intent);
        // finish removes this screen, so back from the result screen does not return to the ended
        // session.
        finish();
        Constants.activityIn(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; after this, no more session events reach the
        // screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
