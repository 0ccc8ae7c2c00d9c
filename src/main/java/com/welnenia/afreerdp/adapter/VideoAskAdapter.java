/*
 * Lists video notarization requests, showing each one's accept number and notary matter with a
 * button per row. Views are reused through a ViewHolder kept in the row's tag. Before a row is
 * shown, its button gets the request's task number as its view id and its row position as its tag,
 * so the Callback given by the caller can tell both the task and the row from the clicked view
 * alone.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.network.response.VideoAskResponse;

import java.util.List;

public class    VideoAskAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    /**
     * Must be non-null, since getCount and getView use it without checks.
     */
    private List<VideoAskResponse.Data> ListData;
    private Callback mCallback;

    public interface Callback {
        public void click(View v);
    }

    private Context context;
    public VideoAskAdapter(Context context,List<VideoAskResponse.Data> mlistData,Callback callback) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.ListData = mlistData;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return ListData.size();
    }

    @Override
    public Object getItem(int i) {
        return ListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VideoAskAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.video_ask_adapter, null);
            viewHolder = new VideoAskAdapter.ViewHolder();

            viewHolder.iphone = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.bidno = (TextView) convertView.findViewById(R.id.bid_no);
            viewHolder.mattertype = (TextView) convertView.findViewById(R.id.matter);

            viewHolder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoAskAdapter.ViewHolder) convertView.getTag();
        }
        VideoAskResponse.Data data = ListData.get(position);
        viewHolder.bidno.setText(data.getAcceptno());
        viewHolder.mattertype.setText("公证事项 :" + data.getMatter());
        viewHolder.tv_button.setOnClickListener(this);
        // getTaskno must be a decimal string that fits an int, or Integer.parseInt throws.
        // Overwriting the button's layout id is harmless for later binds because the holder keeps
        // a direct reference and never looks the button up again.
        viewHolder.tv_button.setId(Integer.parseInt(data.getTaskno()));
        viewHolder.tv_button.setTag(position);
        return convertView;
    }
    class ViewHolder {
        private ImageView iphone;
        private TextView bidno, mattertype,tv_button;
    }

    @Override
    public void onClick(View view) {
        // The clicked view carries the task number as its id and the row position as its tag.
        mCallback.click(view);
    }
}
