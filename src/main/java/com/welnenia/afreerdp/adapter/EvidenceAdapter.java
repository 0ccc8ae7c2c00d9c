/*
 * Feeds a RecyclerView with evidence rows from a list of GetDataFilerResponse.Data, followed by
 * one loading or no-more footer row, in the same way as BidAdapter. Each item row shows a name, a
 * description, the creation time, an icon for the data type and a selection mark. isCheck decides
 * whether the mark shows, and whether the item id is in listid decides which image it uses. Clicks
 * on the row body go through this adapter to SavedCallback. Flags and lists are read only at bind
 * time, so changes to them appear after the next refresh.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.utils.TimeUitl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EvidenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GetDataFilerResponse.Data> lists = new ArrayList<>();
    private Context mcontext;

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_NOMORE = 2;
    private boolean mIsFooter;
    private boolean mNomore;
    private SavedCallback savedCallback;
    /**
     * When true, the selection mark is hidden on every item row.
     */
    private boolean isCheck;
    /**
     * Ids of the selected items, held by reference; a row shows the selected image when its getId
     * is in this list.
     */
    private List<String> listid;
    private List<String> tmp_list;
    private String flag = "0";

    GetDataFilerResponse.Data data;


    /**
     * All arguments are kept by reference; savedCallback and listid must not be null, because
     * onClick and onBindViewHolder use them unchecked.
     */
    public EvidenceAdapter(Context _context, boolean isCheck, List<String> listid, List<String> tmp_list, SavedCallback savedCallback) {
        this.mcontext = _context;
        this.isCheck = isCheck;
        this.listid = listid;
        this.tmp_list = tmp_list;
        this.savedCallback = savedCallback;
    }

    @Override
    public void onClick(View v) {
        savedCallback.getCallback(v);
    }

    /**
     * Does not notify the RecyclerView; rows pick up the change only after a refresh such as
     * setData.
     */
    public void setBoolean(boolean flag) {
        this.isCheck = flag;
    }

    /**
     * Sets the kind of the last row for its next bind; no refresh is triggered here.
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
     * Keeps the caller's list object and redraws all rows.
     */
    public void setData(List<GetDataFilerResponse.Data> list) {
        lists = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            // Inflated against the parent without attaching, so the row keeps the layout's params;
            // the footers below are inflated without a parent and get explicit params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_list_adapter, parent, false);
            holder = new EndienceViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new NomoreFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EndienceViewHolder) {
            // Only item rows reach this line, so position is always below lists.size(); the data
            // field ends up holding the last item bound.
            data = lists.get(position);

            ((EndienceViewHolder) holder).name.setText(data.getName());
            // A null or empty description shows the fallback after the prefix, giving 描述：无.
            String str_description = data.getDescription();
            String tv_description = "描述：";
            if (str_description == null || "".equals(str_description)) {
                tv_description += "无";
            } else {
                tv_description += str_description;
            }
            ((EndienceViewHolder) holder).comment.setText(tv_description);
            ((EndienceViewHolder) holder).creattime.setText(TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getCreateTime())));
            if (isCheck) {
                ((EndienceViewHolder) holder).selected.setVisibility(View.GONE);
            } else {
                ((EndienceViewHolder) holder).selected.setVisibility(View.VISIBLE);
            }
            // List.contains matches by equals, so an id string with the same content as an entry
            // counts as selected.
            if (listid.contains(data.getId())) {
                ((EndienceViewHolder) holder).selected.setImageResource(R.drawable.icon_colleague_select);
            } else {
                ((EndienceViewHolder) holder).selected.setImageResource(R.drawable.icon_colleague_no_select);
            }
            // Types 1, 2 and 3 get ic_audio_96, ic_video_96 and ic_image_96; type 5 gets
            // ic_image_96; types 6, 7 and 8 get ic_video_96. Other types set no icon.
            if ("1".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_audio_96);
            } else if ("2".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_video_96);
            } else if ("3".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_image_96);
            } else if ("5".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_image_96);
                // Keeps only the part after the last backslash, so a\b\page.html becomes
                // page.html. A name with no backslash stays whole, because lastIndexOf returns -1
                // and the substring starts at 0. A null name throws here.
                String name=data.getName().substring(data.getName().lastIndexOf("\\")+1);
                ((EndienceViewHolder) holder).name.setText(name);
            }
            else if("8".equals(data.getDatatype())||"7".equals(data.getDatatype())||"6".equals(data.getDatatype())){
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_video_96);
            }
            ((EndienceViewHolder) holder).rel_evidence.setOnClickListener(this);
            ((EndienceViewHolder) holder).rel_evidence.setTag(position);
            ((EndienceViewHolder) holder).rel_evidence.setId(R.id.rel_evidence);

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The final position is the footer: with 2 items, position 2 is the footer or, when
        // mNomore is set, the no-more row.
        if (position + 1 == getItemCount()) {
            type = mNomore ? TYPE_NOMORE : TYPE_FOOTER;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // One row is added for the footer, loading or no-more. For example, 5 items give 6 rows.
        return lists.size() + 1;
    }

    public interface SavedCallback {
        public void getCallback(View view);
    }

    class EndienceViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.creattime)
        TextView creattime;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.selected)
        ImageView selected;
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.rel_evidence)
        RelativeLayout rel_evidence;

        public EndienceViewHolder(View view) {
            super(view);
            x.view().inject(this, view);
        }

    }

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

}
