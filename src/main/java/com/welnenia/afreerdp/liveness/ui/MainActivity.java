/*
 * Runs the face liveness step. onCreate picks the actions to perform from the "real_name_verify"
 * extra, saves them as a space-separated string in the "detectList" preferences, and shows the
 * title, start page and bottom button fragments through switchFragment; Settings.getSequencesInt
 * reads that same string back. When a child screen returns RESULT_OK, onActivityResult writes the
 * liveness SDK's last images to external storage and finishes with result code 102800. Any other
 * result, or either back icon, finishes with RESULT_CANCELED. The flag field ties the two phases
 * together, since it chooses both the action list and the class named in the result intent.
 */
package com.welnenia.afreerdp.liveness.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.evidenceFragment.SavedEvidenceFragment;
import com.welnenia.afreerdp.activity.homeActivity.IdentityActivity;
import com.welnenia.afreerdp.liveness.fragment.BottomButtonFragment;
import com.welnenia.afreerdp.liveness.fragment.ResultFragment;
import com.welnenia.afreerdp.liveness.fragment.StartPageFragment;
import com.welnenia.afreerdp.liveness.fragment.TitleFragment;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.TakingPictureActivity;
import com.welnenia.afreerdp.utils.JavaToByte;
import com.sensetime.library.finance.liveness.MotionLivenessApi;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	private StartPageFragment mStartPageFragment = null;
	private BottomButtonFragment mBottomButtonFragment = null;
	private ResultFragment mResultFragment = null;
	/**
	 * State codes accepted by switchFragment; the chosen one is also handed to
	 * BottomButtonFragment under its EXTRA_STATE key.
	 */
	public static final int STATE_START = 0;
	public static final int STATE_RESULT = 1;

	// activity控件
	private TextView titlename;
	private FrameLayout titie;
	private ImageView back;
	private ImageView indenty_back;
	private LinearLayout ic_layout;

	// 活体检测之间的内容
	private List list = new ArrayList();
	/**
	 * Collects the action names, each followed by one space: names A and B give "A B ". Filled
	 * only in onCreate.
	 */
	private StringBuffer mStringBuffer = new StringBuffer();

	// 判断此时是哪一个页面
	String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_liveness);

		indenty_back = (ImageView) findViewById(R.id.indenty_back);
		titie = (FrameLayout) findViewById(R.id.title);
		titlename = (TextView) findViewById(R.id.title_id);
		back = (ImageView) findViewById(R.id.back);
		// Both back icons behave alike: they return RESULT_CANCELED and close this screen. The
		// intent is only handed back as result data and is not started here.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, IdentityActivity.class);
				setResult(RESULT_CANCELED, intent);
				MainActivity.this.finish();
			}
		});
		indenty_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, IdentityActivity.class);
				setResult(RESULT_CANCELED, intent);
				MainActivity.this.finish();
			}
		});
		ic_layout = (LinearLayout) findViewById(R.id.ic_layout);


		// extra
		flag = getIntent().getExtras().getString("real_name_verify");

		// 清空之前的list列表
		list.clear();

		// 不等于0时只检测眨眼和一个随机动作
		if (!"0".equals(flag)) {
			// Any flag other than "0", null included, gives the short check: the ic_layout panel
			// is hidden, the title bar shown, and the list holds blink plus one action picked at
			// random.
			ic_layout.setVisibility(View.GONE);
			titie.setVisibility(View.VISIBLE);
			list.add(getResources().getString(R.string.blink));
			// 动态随机生成
			int[] arr = { 1, 2, 3 };

			// 随机产生一个数 0,1,2
			int index = (int) (Math.random() * arr.length);

			// 获取随机数
			int rand = arr[index];

			// Math.random() lies in [0, 1), so index is 0, 1 or 2 and rand is 1, 2 or 3. For
			// example, 0.7 * 3 = 2.1 truncates to index 2, so rand is 3 and yaw is added; 1 adds
			// nod and 2 adds mouth.
			if (rand == 1) {

				list.add(getResources().getString(R.string.nod));
			} else if (rand == 2) {

				list.add(getResources().getString(R.string.mouth));
			} else if (rand == 3) {

				list.add(getResources().getString(R.string.yaw));
			}
			Log.i("rand", "随机产生的随机数：" + rand);
		} else {
			// With flag "0" all four actions are checked, always in the order blink, nod, mouth,
			// yaw.
			list.add(getResources().getString(R.string.blink));
			list.add(getResources().getString(R.string.nod));
			list.add(getResources().getString(R.string.mouth));
			list.add(getResources().getString(R.string.yaw));

		}

		// 存放检测动作列表到sharedPreference中
		for (int i = 0; i < list.size(); i++) {

			// Every name gets a trailing space, so the stored string ends in one.
			// Settings.getSequencesInt splits on "\\s+", and String.split drops the trailing empty
			// token, so "A B " reads back as exactly two names.
			mStringBuffer = mStringBuffer.append(list.get(i).toString() + " ");

		}

		// The value goes to the "detectList" file under the key "detectList", the same pair
		// Settings.getSequencesInt reads. commit() writes synchronously, so the list is in place
		// before the start fragment is shown below.
		SharedPreferences sp = this.getApplicationContext().getSharedPreferences("detectList", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("detectList", mStringBuffer.toString());
		editor.commit();

		// The activity's own intent is passed so its extras can reach the fragments.
		// switchFragment also adds the EXTRA_STATE extra to this same intent object.
		switchFragment(STATE_START, getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined; requestCode and data are not read, so a result from any
		// child screen is handled the same way.
		switch (resultCode) {
		case RESULT_OK:// -1
			// 存储到disk中,获取本地最后一次结果，这里我们存储的是bytes数组。
			List<byte[]> bytes_images = MotionLivenessApi.getInstance().getLastDetectImages();

			// When the image list is null or empty, this branch does nothing more and no result is
			// set. Only one or more images lead to the 102800 result.
			if (bytes_images != null && bytes_images.size() >= 1) {
				String str_path = Environment.getExternalStorageDirectory() + "/liveness/";

				for (int i = 0; i < bytes_images.size(); i++) {
					// Files are named by index (image0.jpg, image1.jpg and so on) inside the
					// "liveness" directory on external storage.
					JavaToByte.getFile(bytes_images.get(i), str_path, "image" + i + ".jpg");

				}
				Log.i("TAG", "检测成功...");
				Intent intent;
				// The target class follows the flag: "0" picks TakingPictureActivity, "saved"
				// picks SavedEvidenceFragment, and anything else picks IdentityActivity. This
				// intent only travels back to the caller with the code 102800.
				if ("0".equals(flag)) {
					intent = new Intent(this, TakingPictureActivity.class);
				} else if ("saved".equals(flag)) {
					intent = new Intent(this, SavedEvidenceFragment.class);
				} else {
					intent = new Intent(this, IdentityActivity.class);
				}

				setResult(102800, intent);
				this.finish();
			}
			break;
		default: {
			// Cancel or any other non-OK code closes the screen with RESULT_CANCELED.
			Intent intent = new Intent(this, IdentityActivity.class);
			setResult(RESULT_CANCELED, intent);
			this.finish();
			break;
		}
		}
	}

	/**
	 * Builds one transaction that replaces all three areas: a fresh TitleFragment in layout_title,
	 * the start or result fragment in layout_top, and BottomButtonFragment in layout_bottom. The
	 * top and bottom fragments are created once and reused on later calls. A state other than the
	 * two constants leaves layout_top as it was.
	 */
	private void switchFragment(int state, Intent intent) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		transaction.replace(R.id.layout_title, new TitleFragment());// 替换头部fragment
		switch (state) {
		case STATE_START: {
			if (null == mStartPageFragment) {
				mStartPageFragment = new StartPageFragment();
			}
			setFragmentArguments(mStartPageFragment, intent);
			transaction.replace(R.id.layout_top, mStartPageFragment);
			break;
		}
		case STATE_RESULT: {
			if (null == mResultFragment) {
				mResultFragment = new ResultFragment();
			}
			setFragmentArguments(mResultFragment, intent);
			transaction.replace(R.id.layout_top, mResultFragment);
			break;
		}
		}

		if (null == mBottomButtonFragment) {
			mBottomButtonFragment = new BottomButtonFragment();
		}
		// A null intent is replaced by an empty one so the state extra can still be attached. A
		// non-null intent is changed in place.
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra(BottomButtonFragment.EXTRA_STATE, state);
		setFragmentArguments(mBottomButtonFragment, intent);
		transaction.replace(R.id.layout_bottom, mBottomButtonFragment);

		// commitAllowingStateLoss lets the transaction run even after the activity state was
		// saved, but such a change may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Merges the intent's extras into the bundle the fragment already holds from getArguments().
	 * It returns at once when the intent or its extras are null. It adds nothing when the fragment
	 * has no arguments bundle, since no new bundle is created here.
	 */
	private void setFragmentArguments(Fragment fragment, Intent intent) {
		if (intent == null) {
			return;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		if (fragment != null && fragment.getArguments() != null) {
			fragment.getArguments().putAll(bundle);
		}

	}

}
