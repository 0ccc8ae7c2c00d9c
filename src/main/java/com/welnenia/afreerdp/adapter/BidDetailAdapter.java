/*
 * Shows a list of EvidenceDetail entries through a BaseAdapter, one evidence_dateal_adapter row
 * per entry. getView reuses a recycled row and its ViewHolder when it is given one. It then writes
 * a numbered title, an evidence type label chosen by the data type code, the file name, a fixed
 * mailbox text and the formatted creation time.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.EvidenceDetail;
import com.welnenia.afreerdp.utils.TimeUitl;

import java.util.List;

public class BidDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<EvidenceDetail> mlist;
    private Context context;

    /**
     * Caches the five TextViews so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView bid_type;
        TextView files;
        TextView email;
        TextView fix_time;
        TextView titlename;
    }

    public BidDetailAdapter(Context context, List<EvidenceDetail> mlist) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // mlist is used as passed and must not be null.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.evidence_dateal_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.bid_type = (TextView) convertView.findViewById(R.id.bid_type);
            viewHolder.files = (TextView) convertView.findViewById(R.id.files);
            viewHolder.email = (TextView) convertView.findViewById(R.id.email);
            viewHolder.fix_time = (TextView) convertView.findViewById(R.id.fix_time);
            viewHolder.titlename = (TextView) convertView.findViewById(R.id.titlename);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries its ViewHolder in its tag, set when the row was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EvidenceDetail evidenceDetail = mlist.get(position);
        // Titles count from 1: position 0 shows 证据信息1.
        viewHolder.titlename.setText("证据信息" + (position + 1));
        // Data types other than 3, 1, 2 and 5 are shown as other evidence.
        if ("3".equals(evidenceDetail.getDatatype())) {
            viewHolder.bid_type.setText("证据类型：手机拍照");
        } else if ("1".equals(evidenceDetail.getDatatype())) {
            viewHolder.bid_type.setText("证据类型：手机录音");
        } else if ("2".equals(evidenceDetail.getDatatype())) {
            viewHolder.bid_type.setText("证据类型：手机录像");
        } else if ("5".equals(evidenceDetail.getDatatype())) {
            viewHolder.bid_type.setText("证据类型：网页存证");
        } else {
            viewHolder.bid_type.setText("证据类型：其他");
        }
        viewHolder.files.setText("文件: " + evidenceDetail.getName());
        viewHolder.email.setText("发件箱: " + "无");
        // getCreateTime must hold decimal milliseconds; Long.parseLong throws
        // NumberFormatException for null or other text.
        String fix_time = TimeUitl.getDateTimeFromMillisecond(Long.parseLong(evidenceDetail.getCreateTime()));
        viewHolder.fix_time.setText("证据固定时间: " + fix_time);

        return convertView;
    }
}
