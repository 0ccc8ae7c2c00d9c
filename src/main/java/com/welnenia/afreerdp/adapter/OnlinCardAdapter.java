/*
 * Binds a list of server-side data records to list rows, each showing a type icon, a name, a
 * description, a formatted creation time and a selection marker. Rows are recycled through a
 * ViewHolder stored in each view's tag. Every row's "outcard" button carries its row position as
 * its tag and passes clicks to the Callback given by the caller, which reads that tag to find the
 * item. The marker is hidden when isCheck is true; otherwise it shows as selected only when the
 * record's id is in listid, a list owned by the caller.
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
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.utils.TimeUitl;

import java.util.List;

public class OnlinCardAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater  mInflater;
    private Callback mCallback;
    private List<GetDataFilerResponse.Data> mlist;
    private boolean isCheck;
    private List<String> listid;
    private Context context;
    public interface Callback{
        public void click(View v);
    }

    public OnlinCardAdapter(Context context, Callback callback, List<GetDataFilerResponse.Data> mlist, boolean isCheck, List<String> listid) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        mCallback = callback;
        this.mlist = mlist;
        this.isCheck = isCheck;
        this.listid = listid;
    }
    /**
     * Empties the caller's own list in place, so any other holder of that reference also sees it
     * empty; the view is refreshed only when something was actually removed.
     */
    public void clear(){
        if (mlist!=null&&mlist.size()>0){
            mlist.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Only swaps the reference without calling notifyDataSetChanged, so the caller must refresh
     * the view afterwards.
     */
    public void setlist(List<GetDataFilerResponse.Data> mlist){
        this.mlist = mlist;
    }

    /**
     * Like setlist, this does not refresh, so rows already on screen keep their marker visibility
     * until the next notifyDataSetChanged.
     */
    public void setBoolean(boolean isCheck){
        this.isCheck = isCheck;
    }
    @Override
    public int getCount() {
        // mlist must be non-null here; unlike clear, no null check guards it.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.onlin_card_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.creattime = (TextView) convertView.findViewById(R.id.creattime);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
            viewHolder.outcard = (TextView) convertView.findViewById(R.id.outcard);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetDataFilerResponse.Data data = mlist.get(position);
        viewHolder.outcard.setOnClickListener(this);
        // The tag is reset on every bind because a recycled view still carries the position of the
        // row it showed before.
        viewHolder.outcard.setTag(position);
        if (isCheck==true){
            viewHolder.selected.setVisibility(View.GONE);
        }else{
            viewHolder.selected.setVisibility(View.VISIBLE);
        }

        // Both branches set an image so a recycled row never keeps the selected state of its
        // previous item; contains compares ids with equals.
        if (listid.contains(data.getId())){
            viewHolder.selected.setImageResource(R.drawable.icon_colleague_select);
        }else{
            viewHolder.selected.setImageResource(R.drawable.icon_colleague_no_select);
        }
        viewHolder.name.setText("文件："+data.getName());
        String desc = data.getDescription();
        if(desc==null){
            desc = "无";
        }
        viewHolder.comment.setText("描述:"+desc);
        // createTime must be a decimal string of milliseconds; a null or non-numeric value makes
        // Long.parseLong throw NumberFormatException during layout.
        viewHolder.creattime.setText(TimeUitl.getDateTimeFromMillisecond(Long.parseLong(data.getCreateTime())));
        // Codes 1, 2, 3 and 5 each pick an icon; any other code sets none, so a recycled row shows
        // whatever icon it last had.
        if ("1".equals(data.getDatatype())){
            viewHolder.img.setImageResource(R.drawable.ic_audio_96);
        }else if("2".equals(data.getDatatype())){
            viewHolder.img.setImageResource(R.drawable.ic_video_96);
        }else if ("3".equals(data.getDatatype())){
            viewHolder.img.setImageResource(R.drawable.ic_image_96);
        }else if("5".equals(data.getDatatype())){
            // For type 5 the name is replaced with the text after the last backslash, dropping the
            // prefix: "C:\dir\a.jpg" becomes "a.jpg", and a name with no backslash gives
            // lastIndexOf -1, so substring(0) keeps it whole.
            viewHolder.img.setImageResource(R.drawable.ic_image_96);
            //只显示路径中最后一个反斜杠之后的文件名
            viewHolder.name.setText(data.getName().substring(data.getName().lastIndexOf("\\")+1));
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img,selected;
        TextView name,comment,creattime,outcard;
    }

    @Override
    public void onClick(View v) {
         // The callback gets the clicked button itself; its tag holds the Integer row position set
         // in getView.
         mCallback.click(v);
    }

}
