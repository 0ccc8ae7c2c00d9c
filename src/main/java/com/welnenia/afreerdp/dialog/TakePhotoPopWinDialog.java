/*
 * Shows a full-screen popup with a title, a list of text items and a cancel button, and reports
 * the picked item to a caller. Picking a row passes its index and text to ReturnType.getCallback
 * and then closes the popup; the cancel button closes it without any callback.
 */
package com.welnenia.afreerdp.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.adapter.DialogAdapter;

import java.util.List;

/**
 *弹出拍摄窗口类，用于获取是本地获取头像还是从相机中获取
 */
public class TakePhotoPopWinDialog extends PopupWindow{
private Context mContext;
private View view;
private Button btn_cancel;
private TextView itemTitle;
private ListView listview;
private DialogAdapter dialogAdapter;
private ReturnType returnType;

	/**
	 * strItem feeds the DialogAdapter, so its order sets the indexes passed back; returnType must
	 * be non-null, since the item listener calls it without a check.
	 */
	public TakePhotoPopWinDialog(final Context mContext, List<String> strItem,String strTitle, ReturnType returnType) {
		this.view = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop, null);
                this.btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
		this.itemTitle=(TextView) view.findViewById(R.id.itemTitle);
		this.listview=(ListView) view.findViewById(R.id.listview);
		this.itemTitle.setText(strTitle);
		
                dialogAdapter = new DialogAdapter(mContext,strItem);
                this.listview.setAdapter(dialogAdapter);

               //取消按钮 窗口销毁事件监听器
		this.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                          dismiss();
			}
		});
		
		//选择项单击监听
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
	                String str_item=adapterView.getItemAtPosition(index).toString(); //所选择的文本
	                // The callback runs before dismiss, so the caller sees the choice while the
	                // popup is still showing.
	                returnType.getCallback(index,str_item); //回调所选择的项
	                dismiss();  //窗口消失
	            }
	        });

		this.setContentView(view);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);	
		this.setFocusable(true);
        // ARGB 0xb0000000 is black with alpha 0xb0 (176 of 255), dimming the screen behind the
        // list.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setAnimationStyle(R.style.take_photo_anim);		
	}


	public interface ReturnType{
		void getCallback(int index,String str_item);
	}
	
	

}
