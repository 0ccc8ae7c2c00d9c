/*
 * Shows one notice from the extras that NoticeListMessageActivity puts in its intent, then reports
 * the notice as read to the server. onCreate must call setdata before setMsgRead, because setdata
 * fills MsgID from the extras and setMsgRead parses it. Both the back arrow and the system back
 * leave through finish.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.MsgReadRequest;
import com.welnenia.afreerdp.network.response.MsgReadReponse;
import com.welnenia.afreerdp.network.servers.MsgRead;
import com.welnenia.afreerdp.utils.TimeUitl;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NoticeMessageDetailActivity extends BaseActivity{
    private TextView message_name;
    private TextView message_creatTime;
    private TextView message_content;
    private String MsgID;
    private ImageView back;
    private FrameLayout titie;
    private TextView titlename;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        setdata();
        setMsgRead();
    }
    private void setdata(){
        message_name = (TextView) findViewById(R.id.message_name);
        message_creatTime = (TextView) findViewById(R.id.message_creatTime);
        message_content = (TextView) findViewById(R.id.message_content);
        // getExtras() is dereferenced directly, so this screen expects to be started with extras,
        // as the list screen does.
        MsgID=getIntent().getExtras().getString("msgid");
        message_name.setText(getIntent().getExtras().getString("title"));
        message_content.setText(getIntent().getExtras().getString("content"));
        String creatTime=getIntent().getExtras().getString("creatTime");
        message_creatTime.setText(TimeUitl.getDate2(creatTime));
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("通知标题");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //用户点击消息后返回信息
    private void setMsgRead(){
        Retrofit retrofit= RetrofitInstance.getNoVInstance();
        MsgRead message=retrofit.create(MsgRead.class);
        // Both MsgID and the stored uid must parse as longs; parseLong throws on anything else
        // before the call is queued.
        Call<MsgReadReponse> rep=message.message(new MsgReadRequest(Long.parseLong(MsgID),Long.parseLong(sharePreferenceUtil.getUid())));
        rep.enqueue(new Callback<MsgReadReponse>() {
            @Override
            public void onResponse(Response<MsgReadReponse> response, Retrofit retrofit) {
                MsgReadReponse msgReadReponse=response.body();
                // Only a 200 reply whose retCode equals the literal "MsgRead" is logged. Success
                // has no other effect here, and other replies and failures do nothing.
                if (response.code()==200&&"MsgRead".equals(msgReadReponse.getRetCode())) {
                    Log.i("",msgReadReponse.getRetMsg());
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
