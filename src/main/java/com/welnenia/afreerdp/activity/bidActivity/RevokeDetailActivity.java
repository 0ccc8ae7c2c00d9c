/*
 * Shows the refund figures after an application has been withdrawn. BidItemFragment starts it
 * after a successful revoke call and passes four extras: copyCost, copyNum, notarialCost and
 * totalCost. init binds the views and wires the close actions, and setdata then copies the extras
 * into the text views. The bottom button and the back arrow both simply finish the screen.
 */
package com.welnenia.afreerdp.activity.bidActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;

public class RevokeDetailActivity extends BaseActivity {
    private TextView pay_money;
    private TextView amount;
    private TextView copy;
    private TextView pay_accoutn;
    private TextView revoke_pay_money;
    private TextView revoke_count_money;
    private Button btn_sure;
    private FrameLayout titie;
    private  TextView titlename;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revoke_detail);
        // init must run before setdata, because setdata writes to the view fields that init
        // assigns.
        init();
        setdata();
    }

    private void init() {
        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titie=(FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename=(TextView)findViewById(R.id.title_id);
        titlename.setText("退款信息");
        titlename.setTextColor(getResources().getColor(R.color.title));
        pay_money=(TextView)findViewById(R.id.pay_money);
        amount=(TextView)findViewById(R.id.amount);
        copy=(TextView)findViewById(R.id.copy);
        pay_accoutn=(TextView)findViewById(R.id.pay_accoutn);
        revoke_pay_money=(TextView)findViewById(R.id.revoke_pay_money);
        revoke_count_money=(TextView)findViewById(R.id.revoke_count_money);
        back = (ImageView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setdata() {
        // getExtras returns null if the screen is started without extras; the caller in
        // BidItemFragment always puts all four keys.
        pay_money.setText(getIntent().getExtras().getString("notarialCost"));
        amount.setText(getIntent().getExtras().getString("copyNum"));
        copy.setText(getIntent().getExtras().getString("copyCost"));
        // The same totalCost value fills both the paid-account view and the refund total view
        // below.
        pay_accoutn.setText(getIntent().getExtras().getString("totalCost"));
        revoke_count_money.setText(getIntent().getExtras().getString("totalCost"));
    }
}
