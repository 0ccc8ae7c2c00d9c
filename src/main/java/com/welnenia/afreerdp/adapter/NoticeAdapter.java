/*
 * Binds notice data to rows built from item_notice. Each row's time text comes from
 * TimeUitl.getDate2 applied to the notice's create time.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.PersionMessageReponse;
import com.welnenia.afreerdp.utils.TimeUitl;

import java.util.List;

/**
 * One row per notice: title, time and the start of the content. getItem returns the notice.
 */
public class NoticeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PersionMessageReponse.Data> mlist;

    /**
     * Cached in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
    }

    public NoticeAdapter(Context context, List<PersionMessageReponse.Data> mlist) {
        mInflater = LayoutInflater.from(context);
        // Kept by reference rather than copied. Changes the caller makes appear after
        // notifyDataSetChanged.
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its three text views are looked up once. A recycled row gets
        // them back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notice, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.notice_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.notice_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.notice_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every call, so no text from a recycled row's earlier notice
        // stays visible.
        PersionMessageReponse.Data data = mlist.get(position);
        viewHolder.title.setText(data.getTitle());
        viewHolder.time.setText(TimeUitl.getDate2(data.getCreateTime()));
        viewHolder.content.setText(data.getContent());
        return convertView;
    }
}
