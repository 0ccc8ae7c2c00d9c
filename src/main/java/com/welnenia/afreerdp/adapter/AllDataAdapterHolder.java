/*
 * Binds one GetBidReponse.Data item into an all_bid_adapter row for the lemon RecyclerAdapter.
 * onInitializeView looks up the eight TextViews by id and keeps them in fields, and setData reads
 * those fields, so the lookups have to happen before any bind. setData first picks a status label
 * and which of the pay, back and datail controls are visible, using the revoke status, pay status
 * and result code. It then fills in the applicant, order number, matter and apply time.
 */
package com.welnenia.afreerdp.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.utils.TimeUitl;

public class AllDataAdapterHolder extends BaseViewHolder<GetBidReponse.Data> {

    /**
     * Filled by onInitializeView and null until then, so setData throws NullPointerException if it
     * runs first.
     */
    private TextView back, pay, bid_number, name, creattime, type, username,datail;


    public AllDataAdapterHolder(ViewGroup parent) {
        super(parent, R.layout.all_bid_adapter);
    }


    @Override
    public void setData(GetBidReponse.Data data) {
        super.setData(data);

        // Withdrawal overrides every other status: a revoke status of "1" shows only datail,
        // whatever the pay status and result code hold. A null status fails equals and falls
        // through to the else branch.
        if ("1".equals(data.getRevokeStatus())) {
            type.setText("已撤回");
            pay.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            datail.setVisibility(View.VISIBLE);
        } else {
            // Any pay status other than "0", null included, takes the paid branch below.
            if ("0".equals(data.getPayStatus())) {
                //未支付
                if ("0".equals(data.getResultCode()) || "1".equals(data.getResultCode())) {
                    type.setText(data.getResultText());
                    pay.setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                    datail.setVisibility(View.GONE);
                } else if ("2".equals(data.getResultCode())) {
                    type.setText(data.getResultText());
                    pay.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    datail.setVisibility(View.VISIBLE);
                } else if ("3".equals(data.getResultCode()) || "4".equals(data.getResultCode())) {
                    type.setText("待付款");
                    pay.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    datail.setVisibility(View.GONE);
                }
                else if("6".equals(data.getResultCode())){
                    type.setText(data.getResultText());
                    pay.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    datail.setVisibility(View.VISIBLE);
                }
            } else {
                //已支付
                if ("5".equals(data.getResultCode())) {
                    type.setText(data.getResultText());
                    pay.setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                    datail.setVisibility(View.GONE);
                }else if("6".equals(data.getResultCode())){
                    type.setText(data.getResultText());
                    pay.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    datail.setVisibility(View.VISIBLE);
                }
                else if("7".equals(data.getResultCode())){
                    type.setText(data.getResultText());
                    pay.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                    datail.setVisibility(View.GONE);
                }

            }
        }

        username.setText("申请人：" + data.getProposer());
        bid_number.setText(data.getOrderno());
        name.setText("公证事项:" + data.getMatter());
        // getApplyTime must hold a decimal millisecond count; Long.parseLong throws
        // NumberFormatException for null or non-numeric text.
        creattime.setText(TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getApplyTime())));
    }

    @Override
    public void onInitializeView() {
        back = (TextView) findViewById(R.id.back);
        pay = (TextView) findViewById(R.id.pay);
        bid_number = (TextView) findViewById(R.id.bid_number);
        name = (TextView) findViewById(R.id.name);
        creattime = (TextView) findViewById(R.id.creattime);
        type = (TextView) findViewById(R.id.type);
        username = (TextView) findViewById(R.id.username);
        datail = (TextView) findViewById(R.id.datail);
    }

    @Override
    public void onItemViewClick(GetBidReponse.Data object) {
        super.onItemViewClick(object);
        Log.i("CardRecordHolder", "onItemViewClick");
    }
}
