/*
 * Binds a list of data-file entries to a RecyclerView and always adds one extra last row, which
 * shows either a loading footer or a no-more footer. Each entry row shows name, description,
 * creation time, a type icon and a selection icon. The selection icon is hidden while isCheck is
 * true and marked when the entry's id is in listid. Row clicks go to SavedCallback with the
 * clicked view, which carries the row position as its tag.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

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
    private Context mcontext;
    /**
     * When true, the selection icon is hidden. setBoolean changes it, but rows that are already
     * bound only update when they are bound again.
     */
    private boolean isCheck;
    private SavedCallback savedCallback;
    private List<GetDataFilerResponse.Data> lists = new ArrayList<>();
    /**
     * Ids of the chosen entries, owned by the caller and read fresh on every bind.
     */
    private List<String> listid;
    private List<String> tmp_list;
    /**
     * Holds the item that was bound most recently and is overwritten by each bind.
     */
    GetDataFilerResponse.Data data;

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_NOMORE = 2;
    /**
     * Decides which kind of footer getItemViewType gives the last row.
     */
    private boolean mNomore;
    private boolean mIsFooter;

    private String flag = "0";

    @Override
    public void onClick(View v) {
        // The receiver can get the row index from the tag and the view id that onBindViewHolder
        // sets.
        savedCallback.getCallback(v);
    }

    public interface SavedCallback {
        void getCallback(View v);
    }

    public EvidenceAdapter(Context context, boolean isCheck, List<String> listid, List<String> tmp_list, SavedCallback savedCallback) {
        this.mcontext = context;
        this.isCheck = isCheck;
        this.listid = listid;
        this.tmp_list = tmp_list;
        this.savedCallback = savedCallback;
    }

    public void setBoolean(boolean isBoolean) {
        this.isCheck = isBoolean;
    }

    public void setNomore(boolean nomore) {
        mNomore = nomore;
    }

    public void isShowFooter(boolean isShow) {
        mIsFooter = isShow;
    }

    public boolean isFooter() {
        return mIsFooter;
    }

    /**
     * Keeps the caller's list itself, not a copy, and rebinds every row.
     */
    public void setData(List<GetDataFilerResponse.Data> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_list_adapter, parent, false);
            holder = new EndienceViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            // It is inflated without a parent, so the XML root's layout params are lost; the next
            // line sets full width and wrap-content height explicitly.
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footer);
        } else {
            //设置底部没有更多View
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_layout, null);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new NomoreFooterViewHolder(footer);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EndienceViewHolder) {
            // Safe to index, because only positions below lists.size() get TYPE_ITEM.
            data = lists.get(position);
            ((EndienceViewHolder) holder).name.setText(data.getName());

            String str_description = data.getDescription();
            String tv_description = "描述：";
            // A null or empty description shows a fallback text after the label.
            if (str_description != null && !"".equals(str_description)) {
                tv_description += str_description;
            } else {
                tv_description += "无";
            }
            ((EndienceViewHolder) holder).comment.setText(tv_description);
            ((EndienceViewHolder) holder).creattime.setText(TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getCreateTime())));
            if (isCheck) {
                ((EndienceViewHolder) holder).selected.setVisibility(View.GONE);
            } else {
                ((EndienceViewHolder) holder).selected.setVisibility(View.VISIBLE);
            }
            if (listid.contains(data.getId())) {
                ((EndienceViewHolder) holder).selected.setImageResource(R.drawable.icon_colleague_select);
            } else {
                ((EndienceViewHolder) holder).selected.setImageResource(R.drawable.icon_colleague_no_select);
            }
            // Datatype "1" gets the audio icon, "2", "6", "7" and "8" get the video icon, and "3"
            // and "5" get the image icon. Any other code leaves whatever icon the recycled view
            // already had.
            if ("1".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_audio_96);
            } else if ("2".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_video_96);
            } else if ("3".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_image_96);
            } else if ("5".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_image_96);
                // For type "5", the name is cut to the text after the last backslash: "a\b\c.jpg"
                // gives "c.jpg". A name with no backslash gives index -1, so substring(0) keeps
                // the whole name.
                String name = data.getName();
                ((EndienceViewHolder) holder).name.setText(name.substring(name.lastIndexOf("\\") + 1));
            } else if ("8".equals(data.getDatatype()) || "7".equals(data.getDatatype()) || "6".equals(data.getDatatype())) {
                ((EndienceViewHolder) holder).img.setImageResource(R.drawable.ic_video_96);
            }
            ((EndienceViewHolder) holder).rel_evidence.setOnClickListener(this);
            ((EndienceViewHolder) holder).rel_evidence.setTag(position);
            ((EndienceViewHolder) holder).rel_evidence.setId(R.id.rel_evidence);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position always gets a footer type. With an empty list the count is 1, so
        // position 0 is TYPE_NOMORE if mNomore is set and TYPE_FOOTER otherwise.
        return position + 1 == getItemCount() ? mNomore ? TYPE_NOMORE : TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // With 10 items the count is 11: positions 0–9 are items and 10 is the loading or no-more
        // row.
        return lists.size() + 1;
    }

    /**
     * Its fields are filled by xUtils injection in the constructor, from the saved_list_adapter
     * row.
     */
    class EndienceViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.creattime)
        TextView creattime;
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.rel_evidence)
        RelativeLayout rel_evidence;
        @ViewInject(R.id.selected)
        ImageView selected;

        public EndienceViewHolder(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /**
     * Carries no data; onBindViewHolder binds nothing for footer holders.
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
}
