/*
 * Builds the home tab: a banner sized to the screen width, three grids of shortcut cells that open
 * recording, camera, QR, location, video query and online card screens, and a notice line.
 * onCreateView inflates the layout, then init binds views and adapters, then setdate attaches the
 * grid click handlers. A prompt view opens a confirmation AlertView through settype, and it is
 * shown only when the stored person DID is "0". The field type_ tells onItemClick which screen
 * that dialog's button leads to. Video captured by the system camera comes back through
 * onActivityResult and is handed to LiveRecordEndActivity.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.BaseFragment;
import com.welnenia.afreerdp.LoctionActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.persionActivity.NoticeListMessageActivity;
import com.welnenia.afreerdp.adapter.FirstlineAdapter;
import com.welnenia.afreerdp.adapter.SecondLineAdapter;
import com.welnenia.afreerdp.adapter.ThirdLineAdapter;
import com.welnenia.afreerdp.dialog.AlertView;
import com.welnenia.afreerdp.dialog.OnDismissListener;
import com.welnenia.afreerdp.dialog.OnItemClickListener;
import com.welnenia.afreerdp.listener.NoticeInterface;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.TakingPictureActivity;
import com.welnenia.afreerdp.notarization.videoQuery.VideoQueryEventActivity;
import com.welnenia.afreerdp.presentation.BookmarkActivity;
import com.welnenia.afreerdp.presentation.QRActivity;
import com.welnenia.afreerdp.utils.CameraActivity;
import com.welnenia.afreerdp.utils.FileUtils;
import com.welnenia.afreerdp.utils.SVProgressHUD;

public class HomeFramentActivity extends BaseFragment implements OnItemClickListener, OnDismissListener, NoticeInterface {
    ImageView binner;
    /**
     * Holds the type of the dialog shown most recently. settype writes it and onItemClick reads
     * it, so a button press acts on the latest prompt. It starts at "0".
     */
    private String type_ = "0";
    public View view;

    private TextView title_id;
    private GridView fristLine_gridview;
    private GridView secondLine_gridview;
    private GridView thirdLine_gridview;
    /**
     * The last dialog built by settype. In the two-button case, onItemClick dismisses it for any
     * position other than 0.
     */
    public AlertView mAlertView;
    /**
     * onRequestPermissionsResult compares the request code against this value, and any other code
     * goes to the superclass.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private TextView tv_notice;
    private TextView tv_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.homefragment, container, false);
        title_id = (TextView) v.findViewById(R.id.title_id);
        title_id.setText("示例公证处");
        title_id.setTextColor(getResources().getColor(R.color.title));
        // init must run before the personDid check below, because it assigns view. It must also
        // run before setdate, because it binds the grids that get the click listeners.
        init(v);
        setdate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        binner = (ImageView) v.findViewById(R.id.binner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binner.getLayoutParams();
        // The banner height is the width divided by 2.5, cut down to an int. For example, a screen
        // 1080 pixels wide gives a banner 432 pixels high.
        params.height = (int) (width / 2.5);
        binner.setLayoutParams(params);

        // sharePreferenceUtil is not declared in this class. A stored DID of "0" shows the prompt
        // view, and any other value hides it.
        String personDid = sharePreferenceUtil.getpersonDID();
        if("0".equals(personDid)){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
        return v;
    }


    private void init(View v) {
        tv_notice= (TextView)v.findViewById(R.id.tv_notice);
        binner = (ImageView) v.findViewById(R.id.binner);
        fristLine_gridview = (GridView) v.findViewById(R.id.fristLine_gridview);
        // Each grid gets its own adapter. The handlers in setdate switch on position, so the item
        // order in these adapters decides which screen each cell opens.
        fristLine_gridview.setAdapter(new FirstlineAdapter(getActivity()));
        secondLine_gridview = (GridView) v.findViewById(R.id.secondLine_gridview);
        secondLine_gridview.setAdapter(new SecondLineAdapter(getActivity()));
        thirdLine_gridview = (GridView) v.findViewById(R.id.thirdLine_gridview);
        thirdLine_gridview.setAdapter(new ThirdLineAdapter(getActivity()));

        tv_more= (TextView)v.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),NoticeListMessageActivity.class);
                startActivity(intent);
            }
        });


        // Tapping this prompt view opens the real-name verification dialog through
        // settype("102800").
        view = v.findViewById(R.id.view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settype("102800");
            }
        });
    }

    private void setdate() {
        fristLine_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions 0 to 3 each open a screen. Any other position starts nothing, but the
                // slide transition below still runs.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), LiveRecordingActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), CameraActivity.class));
                        break;
                    case 2:
                        // On API 23 and up, the system camera app records the video at quality 0,
                        // and its result returns to onActivityResult under request code 2. Older
                        // versions use the in-app MovieRecorderActivity instead, which returns no
                        // result here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 打开系统的录像
                            Intent intent_capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent_capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(intent_capture, 2);
                        } else {
                            Intent intent1 = new Intent(getActivity(), MovieRecorderActivity.class);
                            startActivity(intent1);
                        }
                        break;

                    case 3:
                        Intent intent2 = new Intent(getActivity(), QRActivity.class);
                        startActivity(intent2);
                        break;

                }
                pushLeftTransition();
            }
        });
        secondLine_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Position 0 only shows a status popup, yet pushLeftTransition below still
                        // runs for it.
                        SVProgressHUD.showSuccessWithStatus(getActivity(), "正在研发...");
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), LoctionActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), VideoQueryEventActivity.class);
                        startActivity(intent2);
                        break;
                }
                pushLeftTransition();
            }
        });
        thirdLine_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Unlike the other two grids, this one runs the transition only for position 0,
                // the one case that starts an activity.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), OnlineCard.class);
                        startActivity(intent);
                        pushLeftTransition();
                        break;
                    case 1:
                        SVProgressHUD.showSuccessWithStatus(getActivity(), "正在研发...");
                        break;
                }
            }
        });

    }

    // 请求权限回调
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // 通过requestCode来识别是否同一个请求
        if (requestCode == REQUEST_PERMISSIONS) {
            // 请求的是相机权限且已授予时打开相机; 被打断的请求返回空数组
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[0].equals("android.permission.CAMERA")) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                startActivity(intent);
            }
            if (permissions.length > 0 && permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {

            }
        } else {
            // 如果不是我定义的请求码，则交给系统处理

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both branches require RESULT_OK, so a cancelled capture starts nothing. The file name that
     * FileUtils returns is passed to LiveRecordEndActivity with an empty time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 produces an image file, passed on with flag "3"; request code 2 below
        // produces a video file with flag "2".
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String fileName = FileUtils.writeBitmap(data);
            Intent inte = new Intent(getActivity(), LiveRecordEndActivity.class);
            inte.putExtra("filename", fileName);
            inte.putExtra("time", "");
            inte.putExtra("flag", "3");
            startActivity(inte);

        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String fileName = FileUtils.writeVideo(data, getActivity());
            Intent intent2 = new Intent(getActivity(), LiveRecordEndActivity.class);
            intent2.putExtra("filename", fileName);
            intent2.putExtra("time", "");
            intent2.putExtra("flag", "2");
            startActivity(intent2);

        }
        // This call comes after both branches, so the superclass sees every result, including the
        // ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 0:电子邮件 1:QQ聊天 2:微信聊天 13:未安装证书 102800:未实名验证
     */

    private void settype(String type) {
        // The message starts empty. A type that matches none of the checks below shows an alert
        // with an empty message and leaves type_ as it was.
        String message = "";
        // Type "13" builds a non-cancelable alert. Its only button is "立即安装", placed in the cancel
        // slot with no other buttons.
        if ("13".equals(type)) {
            message = "您的设备未安装证书，为保证您的证据不被篡改，请立即安装数字证书。";
            type_ = "13";
            mAlertView = new AlertView("提示", message, "立即安装", null, null, getActivity(), AlertView.Style.Alert, this).setCancelable(false).setOnDismissListener(this);
            mAlertView.show();
        } else {
            if ("0".equals(type)) {
                type_ = "0";
                message = "是否进行“电子邮件”存证？";
            } else if ("1".equals(type)) {
                message = "是否进行“QQ聊天”存证？";
                type_ = "1";
            } else if ("2".equals(type)) {
                message = "是否进行“微信聊天”存证？";
                type_ = "2";
            } else if ("102800".equals(type)) {
                message = "当前未进行实名验证，是否去验证";
                type_ = "102800";
            }


            // All other types share one cancelable dialog: "取消" sits in the cancel slot and "确定"
            // is the single other button, at index 0.
            mAlertView = new AlertView("提示", message, "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
            mAlertView.show();
        }
    }

    /**
     * Handles a button press on the dialog from settype, branching on type_ rather than on the
     * dialog object passed in.
     */
    @Override
    public void onItemClick(Object object, int position) {

        // For type "13", only position -1 starts IdentityActivity, tagged with intent_flag
        // "home_fragment"; other positions do nothing.
        if ("13".equals(type_)) {
            if (position == -1) {
                Intent intent = new Intent(getActivity(), IdentityActivity.class);
                intent.putExtra("intent_flag", "home_fragment");
                startActivity(intent);
            }
        } else {
            // Position 0, the "确定" button, maps each type to a BookmarkActivity extra: "0" gives
            // type "2", "1" gives "3" and "2" gives "4". Type "102800" opens TakingPictureActivity
            // instead, with the stored uid and phone number.
            if (position == 0) {
                if ("0".equals(type_)) {
                    Intent iten = new Intent(getActivity(), BookmarkActivity.class);
                    iten.putExtra("type", "2");
                    startActivity(iten);
                } else if ("1".equals(type_)) {
                    Intent iten = new Intent(getActivity(), BookmarkActivity.class);
                    iten.putExtra("type", "3");
                    startActivity(iten);
                } else if ("2".equals(type_)) {
                    Intent iten = new Intent(getActivity(), BookmarkActivity.class);
                    iten.putExtra("type", "4");
                    startActivity(iten);
                } else if ("102800".equals(type_)) {
                    Intent iten = new Intent(getActivity(), TakingPictureActivity.class);
                    iten.putExtra("uid", sharePreferenceUtil.getUid());
                    iten.putExtra("mobile", sharePreferenceUtil.getPhonenumber());
                    startActivity(iten);

                }
            } else {
                // Any other position, such as the "取消" button, only closes the dialog.
                mAlertView.dismiss();
            }
        }
    }

    @Override
    public void onDismiss(Object object) {

    }

    /**
     * Applies the push_left_in and push_left_out animations to the host activity's next
     * transition. It needs the fragment to be attached, since getActivity() is dereferenced.
     */
    private void pushLeftTransition() {
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * NoticeInterface callback. It writes into tv_notice, which exists only after onCreateView has
     * run init.
     */
    @Override
    public void solve(String notice) {
        tv_notice.setText(notice);
    }
}
