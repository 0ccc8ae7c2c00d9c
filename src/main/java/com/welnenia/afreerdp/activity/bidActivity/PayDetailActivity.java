/*
 * Shows a payment information screen whose only behaviour is closing itself. It inflates
 * pay_detail, looks up the fee, copy-count, amount and image views, and gives the title bar its
 * blue background and label. The bottom button and the back arrow both call finish.
 * BidItemFragment starts it from a row's pay action without passing any extras.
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

/**
 * @Description 支付页面
 */

public class PayDetailActivity extends BaseActivity {

    private TextView Notarial_fees, FuBenFei, Numbe_Copies, amount;
    private ImageView img;

    private FrameLayout titie;

    private TextView titlename;

    private ImageView back;

    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_detail);
        // Every findViewById here must come after setContentView, or the lookups return null and
        // the later setters fail.
        btn = (Button)findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Notarial_fees = (TextView) findViewById(R.id.Notarial_fees);
        FuBenFei = (TextView) findViewById(R.id.FuBenFei);
        Numbe_Copies = (TextView) findViewById(R.id.Numbe_Copies);
        amount = (TextView) findViewById(R.id.amount);
        img = (ImageView) findViewById(R.id.img);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("付款信息");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
