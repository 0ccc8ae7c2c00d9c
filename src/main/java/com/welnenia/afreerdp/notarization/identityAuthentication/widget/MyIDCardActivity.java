/*
 * A camera card-scan screen for the front of an ID card, built on the sensetime IDCardActivity.
 * createOverlayView starts a 15-second IDCARDTimeCount and places the idcard_front layout and a
 * translucent tips box over the scanner's guide frame. onPause reports through the static
 * BRInteraction listener: "1" when the timer ran out and ended the scan, "2" when the screen
 * paused first.
 */
package com.welnenia.afreerdp.notarization.identityAuthentication.widget;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.listener.BRInteraction;
import com.sensetime.idcard.IDCardActivity;

public class MyIDCardActivity extends IDCardActivity {
    private static final String TAG = IDCardActivity.class.getSimpleName();
    private IDCARDTimeCount idcardtime;
    boolean ocrReturn = false;
    //定义接口
    private static BRInteraction listener;

    //设置接口监听
    public static void setBRInteractionListener(BRInteraction brInteraction) {
        listener = brInteraction;
    }

    @Override
    protected View createOverlayView() {
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //15秒后自动结束扫描
        idcardtime = new IDCARDTimeCount(15000, 1000);
        idcardtime.start();
        // Both views are sized to the guide frame so that the overlay lines up with the area the
        // scanner reads.
        Rect rect = getGuideFrame();
        View view = LayoutInflater.from(this).inflate(R.layout.idcard_front, null);

        TextView tipsView = new TextView(this);

        FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
        guideParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        tipsView.setLayoutParams(guideParams);
        view.setLayoutParams(guideParams);
        // White-to-black gradient with a 10 px black stroke; an alpha of 50 out of 255 keeps the
        // camera preview visible through it.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.BLACK});
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setStroke(10, Color.BLACK);
        drawable.setAlpha(50);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(16);
        tipsView.setGravity(Gravity.CENTER);

        tipsView.setBackgroundDrawable(drawable);

        layout.addView(tipsView);
        layout.addView(view);

        // The tips text comes from the "com.sensetime.card.scanTips" extra, with a fixed sample
        // string when it is absent.
        String customMsg = null;
        if (getIntent() != null) {
            customMsg = getIntent().getStringExtra("com.sensetime.card.scanTips");
        }
        if (customMsg == null) {
            customMsg = "自定义扫描界面示例";
        }
        tipsView.setText(customMsg);
        return layout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        String type;
        // A pause before the 15 seconds are up leaves ocrReturn false and reports "2"; a pause
        // caused by the timer's finish() reports "1".
        if (ocrReturn) {
            type = "1";
        } else {
            type = "2";
        }
        listener.setType(type);
        Log.i("TGA", "自定义扫描界面示例");
    }

    class IDCARDTimeCount extends CountDownTimer {
        public IDCARDTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Set before finish() so that the onPause which follows reports "1".
            ocrReturn = true;
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示

        }

    }
}
