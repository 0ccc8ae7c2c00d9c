/*
 * Shows the email-change screen: onCreate sets the layout, paints the title bar blue, sets the
 * title text and color, and shows a back arrow that closes the screen.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

public class ModifyEmail extends Activity {
	
	private EditText email;
	private FrameLayout titie;
	private ImageView back;
	private TextView titlename;
	private TextView btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mondify_email);
		
		titie = (FrameLayout) findViewById(R.id.title);
		// The colors come from app resources, so changing R.color.titleblue or R.color.title
		// restyles this header.
		titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
		titlename = (TextView) findViewById(R.id.title_id);
		titlename.setText("修改邮箱地址");
		titlename.setTextColor(getResources().getColor(R.color.title));
		
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		// Back returns to the screen that started this one, for example ModifyPassword through its
		// return1 link.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
