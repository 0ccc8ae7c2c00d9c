/*
 * Feeds a RecyclerView with bid rows from a list of GetBidReponse.Data, plus one extra row at the
 * end that is either a loading footer or a no-more footer. Item rows are bound with the same
 * status rules as AllDataAdapterHolder. The row body and its pay, back and datail controls then
 * all get this adapter as their click listener, which passes the clicked view to the Callback
 * given at construction. setData swaps in a new list and refreshes. setNomore only changes the
 * flag that getItemViewType reads, so a footer change shows on the next refresh.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.utils.TimeUitl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Starts empty, so before setData is called the adapter shows only the footer row.
     */
    private List<GetBidReponse.Data> lists = new ArrayList<>();
    private Context mcontext;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_NOMORE = 2;
    private boolean mIsFooter;
    /**
     * When true, the last row uses no_more_layout instead of footer.
     */
    private boolean mNomore;
    private Callback mCallback;

    /**
     * Overwritten on every item bind, so it holds the item bound last, not the item of any
     * particular row.
     */
    GetBidReponse.Data data;

    public BidAdapter(Context _context, Callback callback) {
        this.mcontext = _context;
        mCallback = callback;
    }

    /**
     * One listener serves every row and control; a null Callback makes each click throw
     * NullPointerException.
     */
    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    /**
     * Does not notify the RecyclerView; the last row changes kind only after a later refresh, such
     * as setData.
     */
    public void setNomore(boolean _mNomore) {
        this.mNomore = _mNomore;
    }

    public void isShowFooter(boolean isShow) {
        this.mIsFooter = isShow;
    }

    public boolean isFooter() {
        return mIsFooter;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and redraws every row through
     * notifyDataSetChanged.
     */
    public void setData(List<GetBidReponse.Data> list) {
        lists = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            // Item rows are inflated against the parent with attachToRoot false, so the layout's
            // own params apply and the RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_bid_adapter, parent, false);
            holder = new BidViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {
            // Inflating with a null parent drops the layout's root params, so full width and
            // wrapped height are set on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        } else {
            // Every view type other than item or footer, which here can only be TYPE_NOMORE, gets
            // the no-more layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new NomoreFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows are bound; footer holders have nothing to fill. Each clickable view later
        // gets its bind-time position as its tag and its id set again, so the one shared listener
        // can tell both the row and the control apart.
        if (holder instanceof BidViewHolder) {
            // Footer positions never reach this line, because only TYPE_ITEM rows get a
            // BidViewHolder, so position stays below lists.size(). Further down, getApplyTime is
            // parsed with Long.parseLong and must hold decimal milliseconds.
            data = lists.get(position);

            // Same decision as AllDataAdapterHolder.setData: a revoke status of "1" overrides the
            // pay status and the result code.
            if ("1".equals(data.getRevokeStatus())) {
                ((BidViewHolder) holder).type.setText("已撤回");
                ((BidViewHolder) holder).pay.setVisibility(View.GONE);
                ((BidViewHolder) holder).back.setVisibility(View.GONE);
                ((BidViewHolder) holder).datail.setVisibility(View.VISIBLE);
            } else {
                // Null, or any value but "0", counts as paid.
                if ("0".equals(data.getPayStatus())) {
                    //未支付
                    if ("0".equals(data.getResultCode()) || "1".equals(data.getResultCode())) {
                        ((BidViewHolder) holder).type.setText(data.getResultText());
                        ((BidViewHolder) holder).pay.setVisibility(View.GONE);
                        ((BidViewHolder) holder).back.setVisibility(View.VISIBLE);
                        ((BidViewHolder) holder).datail.setVisibility(View.GONE);
                    } else if ("2".equals(data.getResultCode())) {
                        ((BidViewHolder) holder).type.setText(data.getResultText());
                        ((BidViewHolder) holder).pay.setVisibility(View.VISIBLE);
                        ((BidViewHolder) holder).back.setVisibility(View.VISIBLE);
                        ((BidViewHolder) holder).datail.setVisibility(View.VISIBLE);
                    } else if ("3".equals(data.getResultCode()) || "4".equals(data.getResultCode())) {
                        ((BidViewHolder) holder).type.setText("待付款");
                        ((BidViewHolder) holder).pay.setVisibility(View.VISIBLE);
                        ((BidViewHolder) holder).back.setVisibility(View.VISIBLE);
                        ((BidViewHolder) holder).datail.setVisibility(View.GONE);
                    }
                    else if("6".equals(data.getResultCode())){
                        ((BidViewHolder) holder).type.setText(data.getResultText());
                        ((BidViewHolder) holder).pay.setVisibility(View.GONE);
                        ((BidViewHolder) holder).back.setVisibility(View.GONE);
                        ((BidViewHolder) holder).datail.setVisibility(View.VISIBLE);
                    }
                } else {
                    //已支付
                    if ("5".equals(data.getResultCode())) {
                        ((BidViewHolder) holder).type.setText(data.getResultText());
                        ((BidViewHolder) holder).pay.setVisibility(View.GONE);
                        ((BidViewHolder) holder).back.setVisibility(View.VISIBLE);
                        ((BidViewHolder) holder).datail.setVisibility(View.GONE);
                    }
                    else if("6".equals(data.getResultCode())){
                        ((BidViewHolder) holder).type.setText(data.getResultText());
                        ((BidViewHolder) holder).pay.setVisibility(View.GONE);
                        ((BidViewHolder) holder).back.setVisibility(View.GONE);
                        ((BidViewHolder) holder).datail.setVisibility(View.VISIBLE);
                    }
                    else if("7".equals(data.getResultCode())){
                        ((BidViewHolder) holder).type.setText(data.getResultText());
                        ((BidViewHolder) holder).pay.setVisibility(View.GONE);
                        ((BidViewHolder) holder).back.setVisibility(View.GONE);
                        ((BidViewHolder) holder).datail.setVisibility(View.GONE);
                    }
                }
            }
            ((BidViewHolder) holder).username.setText("申请人：" + data.getProposer());
            ((BidViewHolder) holder).bid_number.setText(data.getOrderno());
            ((BidViewHolder) holder).name.setText("公证事项:" + data.getMatter());
            ((BidViewHolder) holder).creattime.setText(TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getApplyTime())));
            ((BidViewHolder) holder).rel_layout.setOnClickListener(this);
            ((BidViewHolder) holder).rel_layout.setTag(position);
            ((BidViewHolder) holder).rel_layout.setId(R.id.rel_layout);

            ((BidViewHolder) holder).pay.setOnClickListener(this);
            ((BidViewHolder) holder).pay.setTag(position);
            ((BidViewHolder) holder).pay.setId(R.id.pay);

            ((BidViewHolder) holder).back.setOnClickListener(this);
            ((BidViewHolder) holder).back.setTag(position);
            ((BidViewHolder) holder).back.setId(R.id.back);

            ((BidViewHolder) holder).datail.setOnClickListener(this);
            ((BidViewHolder) holder).datail.setTag(position);
            ((BidViewHolder) holder).datail.setId(R.id.datail);

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // With 3 items, positions 0 to 2 are items and position 3 is the footer or, when mNomore
        // is set, the no-more row. An empty list yields a single footer row at position 0.
        if (position + 1 == getItemCount()) {
            type = mNomore ? TYPE_NOMORE : TYPE_FOOTER;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // One row is added for the footer, loading or no-more. For example, 10 items give 11 rows.
        return lists.size() + 1;
    }

    public class BidViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.username)
        TextView username;
        @ViewInject(R.id.creattime)
        TextView creattime;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.bid_number)
        TextView bid_number;
        @ViewInject(R.id.pay)
        TextView pay;
        @ViewInject(R.id.back)
        TextView back;
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.rel_layout)
        RelativeLayout rel_layout;
        @ViewInject(R.id.datail)
        TextView datail;

        public BidViewHolder(View view) {
            super(view);
            // xUtils sets each @ViewInject field to the view with that id inside view; without
            // this call every field stays null.
            x.view().inject(this, view);
        }

    }

    /**
     * Footer holders wrap the inflated view as it is; onBindViewHolder skips them.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NomoreFooterViewHolder extends RecyclerView.ViewHolder {


        public NomoreFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * view is the clicked view. Its id is rel_layout, pay, back or datail, and its tag is the
     * Integer adapter position.
     */
    public interface Callback {
        public void click(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(GetBidReponse.Data data);
    }

}
