/*
 * Adapts a list of strings for a list view. Each position shows one string, and its id is the
 * position itself.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

import java.util.List;

/**
 * One text row per option of the bottom popup; getItem returns the option's text.
 */
public class DialogAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> strItem;

    /**
     * The list is kept by reference, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    public DialogAdapter(Context mContext, List<String> strItem) {
        mInflater = LayoutInflater.from(mContext);
        this.strItem = strItem;
    }

    @Override
    public int getCount() {
        return strItem.size();
    }

    @Override
    public Object getItem(int position) {
        return strItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root is cast to TextView, so item_dialog_row must have a TextView
            // as its root view.
            convertView = mInflater.inflate(R.layout.item_dialog_row, parent, false);
        }
        ((TextView) convertView).setText(strItem.get(position));
        return convertView;
    }
}
