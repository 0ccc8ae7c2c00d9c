package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

/**
 * First row of the home grid: one cell (icon and label) per entry. The order is the one the home
 * screen's click handler switches on: 0 recording, 1 photo, 2 video, 3 web page.
 */
public class FirstlineAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int[] icons;
    private String[] names;

    public FirstlineAdapter(Context context) {
        this(context, new int[]{R.drawable.home_grid_recording, R.drawable.home_grid_photo,
                R.drawable.home_grid_video, R.drawable.home_grid_web}, new String[]{"现场录音", "拍照取证", "录像取证", "网页存证"});
    }

    /**
     * Used by the other rows, which differ only in their cells.
     */
    FirstlineAdapter(Context context, int[] icons, String[] names) {
        mInflater = LayoutInflater.from(context);
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_cell, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.grid_cell_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.grid_cell_label)).setText(names[position]);
        return convertView;
    }
}
