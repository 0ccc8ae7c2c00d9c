/*
 * Shows locally kept evidence records as list rows with a type icon, the file name, a remark, the
 * stored creation time, an upload button and a selection marker. Views are reused through a
 * ViewHolder held in each row's tag. The isCheck flag switches rows between two modes: upload
 * button shown and marker hidden, or the reverse. In marker mode a row shows as selected when its
 * upload file path is in listfilename, a list the caller owns. Upload clicks go to the caller's
 * Callback, with the row position in the button's tag.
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
import com.welnenia.afreerdp.network.response.EvidenceBeen;

import java.util.List;

public class ToSaveAdapter extends BaseAdapter implements View.OnClickListener {

    private List<EvidenceBeen> evidenceBeenList;
    private LayoutInflater mInflater;
    private  Callback mCallback;
    private boolean isCheck;
    /**
     * Holds full upload-file paths, matched by equals against each record's getUploadFile value.
     */
    private List<String> listfilename;

    public interface Callback {
        public void click(View v);
    }

    private Context context;

    public ToSaveAdapter(Context context, List<EvidenceBeen> evidenceBeenList, Callback mCallback, boolean isCheck, List<String> listfilename) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.evidenceBeenList = evidenceBeenList;
        this.mCallback = mCallback;
        this.isCheck = isCheck;
        this.listfilename = listfilename;
    }

    /**
     * Changes the mode without refreshing; the caller must call notifyDataSetChanged for rows on
     * screen to switch.
     */
    public void setBoolean(boolean isCheck){
        this.isCheck = isCheck;
    }

    @Override
    public int getCount() {
        return evidenceBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        return evidenceBeenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToSaveAdapter.ToViewHolder toViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tosaved_list_adapter, null);
            toViewHolder = new ToSaveAdapter.ToViewHolder();
            toViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            toViewHolder.upload = (TextView) convertView.findViewById(R.id.upload);
            toViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            toViewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            toViewHolder.creattime = (TextView) convertView.findViewById(R.id.creattime);
            toViewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
            convertView.setTag(toViewHolder);
        } else {
            toViewHolder = (ToSaveAdapter.ToViewHolder) convertView.getTag();
        }
        EvidenceBeen evidenceBeen = evidenceBeenList.get(position);

        String strtype = evidenceBeen.getDatatype();

        // The upload button and the marker always get opposite visibility, so exactly one of them
        // shows in each row.
        if (isCheck==true){
            toViewHolder.upload.setVisibility(View.VISIBLE);
            toViewHolder.selected.setVisibility(View.GONE);
        }else{
            toViewHolder.upload.setVisibility(View.GONE);
            toViewHolder.selected.setVisibility(View.VISIBLE);
        }
        // Both branches set an image so a recycled row does not keep the previous record's
        // selection.
        if (listfilename.contains(evidenceBeen.getUploadFile())){
            toViewHolder.selected.setImageResource(R.drawable.icon_colleague_select);
        }else{
            toViewHolder.selected.setImageResource(R.drawable.icon_colleague_no_select);
        }

        // Types 3 and 5 share the image icon; any other type sets none, leaving the icon a
        // recycled row already had.
        if ("3".equals(strtype) || "5".equals(strtype)) {
                toViewHolder.img.setImageResource(R.drawable.ic_image_96);
        } else if("1".equals(strtype)) {
                toViewHolder.img.setImageResource(R.drawable.ic_audio_96);
        }else if ("2".equals(strtype)){
            toViewHolder.img.setImageResource(R.drawable.ic_video_96);
        }

        //只显示路径中最后一个斜杠之后的文件名
        String str_filename = evidenceBeen.getUploadFile().substring(evidenceBeen.getUploadFile().lastIndexOf("/") + 1);
        // getUploadFile must be non-null; "/sdcard/ev/a.mp4" shows as "a.mp4", and a path with no
        // slash shows whole because lastIndexOf returns -1 and substring starts at 0.
        toViewHolder.name.setText(str_filename);
        String description = evidenceBeen.getDescription();
        // A null or empty remark is shown as the placeholder so the label never ends blank.
        if (description == null || "".equals(description) ){
            description = "无";
        }
        toViewHolder.comment.setText("备注：" + description);
        // The time string is shown as stored, with no parsing or formatting.
        toViewHolder.creattime.setText(evidenceBeen.getCreateTime());
        toViewHolder.upload.setOnClickListener(this);
        // The position tag is rewritten on every bind since recycled views keep their old tag.
        toViewHolder.upload.setTag(position);


        return convertView;
    }
    class ToViewHolder {
        ImageView img,selected;
        TextView name,comment,creattime,upload;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked upload button through; its tag is the Integer row position.
        mCallback.click(v);
    }
}
