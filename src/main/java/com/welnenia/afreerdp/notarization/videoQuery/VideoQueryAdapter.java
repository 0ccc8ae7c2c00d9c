/*
 * Feeds a RecyclerView with BidBatter rows, followed by one optional trailing row that is either a
 * loading footer or a no-more tip. Positions below list.size() are data rows. The position equal
 * to list.size() is the trailing row, its kind chosen by the no-more flag, and getItemCount
 * decides whether that position exists at all. Data rows show a number, the notarization matter
 * and a call state icon, and a click on their call area goes to the registered listener with the
 * row's BidBatter.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.base.bean.BidBatter;

import java.util.List;

public class VideoQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BidBatter> list;
    private Context mcontext;
    private OnItemClickListener onItemClickListener;
    private boolean mShowFooter = true;
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_NOMORE = 2;
    private boolean mIsFooter;
    private boolean mNomore;

    public VideoQueryAdapter(Context context) {
        this.mcontext = context;
    }

    public void setNomore(boolean flag) {
        this.mNomore = flag;
    }

    public void setFooter(boolean flag) {
        this.mIsFooter = flag;
    }

    public boolean isFooter() {
        return mIsFooter;
    }

    /**
     * setData must be called before the RecyclerView asks for counts or types, because both read
     * list.size(). The list is kept by reference, not copied.
     */
    public void setData(List<BidBatter> result) {
        this.list = result;
        notifyDataSetChanged();
    }

    public List<BidBatter> getList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        return position == list.size() ? mNomore ? TYPE_NOMORE : TYPE_FOOTER : TYPE_ITEM;
    }

    public void isShowFooter(boolean isShow) {
        this.mShowFooter = isShow;
    }

    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM) {
            // The row is inflated without a parent, so full width and content height are set here
            // as RecyclerView layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tip_no_more, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new NomoreFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final BidBatter bidBatter = list.get(position);
            // A null entry leaves the recycled row's views as they were. For a non-null entry,
            // only an empty receive_state shows the invite icon; any other value, null included,
            // shows the missed icon.
            if (bidBatter != null) {
                // The click listener is attached only if one is registered at bind time, so rows
                // bound before setOnItemClickListener get it only when bound again.
                if (onItemClickListener != null) {
                    ((ItemViewHolder) holder).call_remote_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(v, bidBatter);
                        }
                    });
                }
                ((ItemViewHolder) holder).bid_NO_txt.setText(bidBatter.bidNo);//设置标号
                ((ItemViewHolder) holder).notarization_matter_content_txt.setText(bidBatter.notarizationMatter);//设置公证事项内容

                //设置判断电话接通情况
                if ("".equals(bidBatter.receive_state)) {
                    //已接通
                    ((ItemViewHolder) holder).call_state_img.setImageResource(R.drawable.ic_call_invite_normal);
                } else {
                    //未接通
                    ((ItemViewHolder) holder).call_state_img.setImageResource(R.drawable.ic_call_missed_normal);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example with three items: with the footer flag set and no-more unset the count is 3, so
        // no trailing row exists. In the other three flag combinations the count is 4, and
        // position 3 is the footer or no-more row.
        return mIsFooter && !mNomore ? list.size() : list.size() + 1;
    }


    /**
     * Its four fields are package-private so the generated binding class can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bid_NO_txt)
        TextView bid_NO_txt;
        @BindView(R.id.call_remote)
        LinearLayout call_remote_layout;
        @BindView(R.id.notarization_matter_content_txt)
        TextView notarization_matter_content_txt;
        @BindView(R.id.call_state_img)
        ImageView call_state_img;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 脚布局
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 没有更多的脚布局
     */
    public static class NomoreFooterViewHolder extends RecyclerView.ViewHolder {
        public NomoreFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked call area view and the BidBatter of its row.
         */
        void onItemClick(View view, BidBatter bidBatter);
    }
}
