/*
 * Main screen that hosts four tab fragments in one container and switches between them by hiding
 * every created fragment and then adding or showing the chosen one. onCreate opens the app-wide
 * server connection if none exists, starts location updates and shows the first tab. Each onResume
 * reads a preference flag that can jump to the second or third tab, checks the network, checks for
 * the user's certificate file and iKey client, prompts to install a certificate when needed, and
 * fetches the latest notice for the home fragment. The fragment manager and tab bar are held
 * statically so setliner can toggle the tab bar, which needs onCreate to have run first.
 */
package com.welnenia.afreerdp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welnenia.afreerdp.activity.bidActivity.newBidFragment.NewBidFragment;
import com.welnenia.afreerdp.activity.evidenceFragment.EnvidenceFragment;
import com.welnenia.afreerdp.activity.homeActivity.HomeFramentActivity;
import com.welnenia.afreerdp.activity.homeActivity.IdentityActivity;
import com.welnenia.afreerdp.activity.persionActivity.PersionFragment;
import com.welnenia.afreerdp.application.CloseActivityClass;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.ikey.IkeyUtils;
import com.welnenia.afreerdp.listener.Notice;
import com.welnenia.afreerdp.listener.NoticeInterface;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.PersionMessageRequest;
import com.welnenia.afreerdp.network.response.PersionMessageReponse;
import com.welnenia.afreerdp.network.servers.PersionMessageServices;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.LocationUtils;
import com.obrenor.raapi.implement.ClientForAndroid;

import java.io.File;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Receives tab clicks through onClick, and the IkeyUtils result callback through getCallback,
 * because onResume passes this activity to IkeyUtils.getIntance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,IkeyUtils.ReturnType {


    /**
     * Each tab fragment is created the first time its tab is selected and then kept, being only
     * hidden or shown afterwards; null means it has not yet been added to the container.
     */
    private Fragment persiontFragment,  newenvidence, homeFragment, bidFragment;
    private ImageView img_btn1, img_btn2, img_btn3, img_btn4;
    /**
     * Tab request read from preferences on every resume: "2" selects the second tab and "3" the
     * third.
     */
    private String flag = "0";
    /**
     * Static so the static setliner method can reach the tab bar; both fields hold the references
     * from the most recently created instance.
     */
    private static FragmentManager fragmentManager;
    private static LinearLayout tabsLayout;
    /**
     * Page number sent with the notice request; nothing in this class changes it, so it stays 1.
     */
    private long page = 1;
    private boolean isNetConnect;
    GlobalApp globalApp;
    private ClientForAndroid client;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long mExitTime;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CloseActivityClass.activityList.add(this);
        globalApp = (GlobalApp) getApplication();

        // A connection is opened only when the application has none, so recreating this activity
        // does not open a second one; parseLong throws if the stored uid is empty or not numeric.
        if (globalApp.webSocketConnection == null) {
            long uid = Long.parseLong(sharePreferenceUtil.getUid());
            Log.i("TAG", "服务器呼时用户id:" + uid);
            globalApp.web(uid, "1", "公证业务");
        }
        // Views must be bound and the fragment manager assigned before transactionFragment runs,
        // because it sets the tab icons and begins a transaction on that manager.
        initViiew();
        initLocation();
        fragmentManager = getSupportFragmentManager();
        transactionFragment(img_btn1.getId());

    }

    private void initViiew() {
        img_btn1 = (ImageView) findViewById(R.id.img_btn1);
        img_btn2 = (ImageView) findViewById(R.id.img_btn2);
        img_btn3 = (ImageView) findViewById(R.id.img_btn3);
        img_btn4 = (ImageView) findViewById(R.id.img_btn4);
        tabsLayout = (LinearLayout) findViewById(R.id.tabsLayout);
        img_btn1.setOnClickListener(this);
        img_btn2.setOnClickListener(this);
        img_btn3.setOnClickListener(this);
        img_btn4.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume","Main_onResume...");
        // The flag is cleared to "" after it is acted on, so a later resume does not jump to the
        // same tab again.
        flag = sharePreferenceUtil.getFragment();

        if ("2".equals(flag)) {
            //证据传值，根据不同的值检查调转到哪个页面
            sharePreferenceUtil.setEvidenceFragment("1");
            transactionFragment(R.id.img_btn2);
            sharePreferenceUtil.setFragment("");
        }
        if ("3".equals(flag)) {
            sharePreferenceUtil.setBidFragment("1");
            transactionFragment(R.id.img_btn3);
            sharePreferenceUtil.setFragment("");
        }

        //检查网络
        if (!inspectNet()) {
            isNetConnect = false;
            Toast.makeText(this, "当前无网络连接...", Toast.LENGTH_SHORT).show();
        } else {
            isNetConnect = true;
        }

        //是否安装过证书检查
        String path = getApplication().getFilesDir().getAbsolutePath();
        //判断证书文件是否存在
        File file = new File(path + "/" + sharePreferenceUtil.getUid());
        String str_personDID = sharePreferenceUtil.getpersonDID();
        if (file.exists()) {
            Log.i("file","存在证书");
            // The iKey client is built only once and stored statically, so later resumes take the
            // else branch and check the installed certificates instead.
            if (GlobalApp.client_ikey == null) {
                IkeyUtils iKeyUtil = new IkeyUtils();
                String uid=sharePreferenceUtil.getUid();
                clientForAndroid = iKeyUtil.getIntance(true, "", sharePreferenceUtil.getpersonDID(), "PC",
                        sharePreferenceUtil.getPhonenumber(), sharePreferenceUtil.getCertNo(), this,
                        sharePreferenceUtil.getPhonenumber(), "test@test.com", "test", "test", 256,
                        "SM2", uid, this);
                GlobalApp.client_ikey = clientForAndroid;
            }else if(GlobalApp.client_ikey!=null){
                //检查证书
                String[] certs = GlobalApp.client_ikey.filterCert("", "", "", 0, 0);
                Log.i("TAG", "Main_证书长度" + certs.length);
                if (certs.length < 2) {
                    showDialog("您的设备未安装证书，为保证您的证据不被篡改，请立即安装数字证书。","");

                }
            }
        } else {
            Log.i("file","不存在证书");
            // With no certificate file, the prompt appears only when the stored personDID is
            // anything other than "0", and the verify type is cleared first.
            if(!"0".equals(str_personDID)){
                sharePreferenceUtil.setVerifyType("");
                showDialog("您的设备未安装证书，为保证您的证据不被篡改，请立即安装数字证书。","");
            }
        }

        //获取通知
        getNotice();
    }


    /**
     * Shows an alert whose confirm button dismisses it and opens IdentityActivity with intent_flag
     * set to "home_fragment"; the dialog has no cancel button.
     */
    protected void showDialog(String str,final String flag){
        new SweetAlertDialog(this)
                .setTitleText("提示")
                .setContentText(str)
                .setConfirmText("立即安装")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        Intent intent=new Intent(MainActivity.this, IdentityActivity.class);
                        intent.putExtra("intent_flag","home_fragment");
                        startActivity(intent);
                        Constants.activityIn(MainActivity.this);
                    }
                })
                .show();
    }

    /**
     * "1" hides the tab bar and "0" shows it; any other value leaves it unchanged.
     */
    public static void setliner(String flag) {
        if ("1".equals(flag)) {
            tabsLayout.setVisibility(View.GONE);
        } else if ("0".equals(flag))
            tabsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // The back key is always consumed, on both down and up, so the default back handling never
        // finishes this activity; only the first down event (repeat count 0) counts, so holding
        // the key does not count as a second press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                openQiutDialog();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    // 两秒内再按一次返回键时回到桌面
    private void openQiutDialog() {
        // Resolves the device's default home activity, which is launched on the second press.
        final PackageManager pm = this.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcherInfo = pm.resolveActivity(homeIntent, 0);
        // Example: with mExitTime at 0, a press at 10000 ms gives 10000 > 2000, so the toast shows
        // and mExitTime becomes 10000; a press at 11500 ms gives 1500, so home opens; a press at
        // 12500 ms instead gives 2500 and shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            ActivityInfo ai = launcherInfo.activityInfo;
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_HOME);
            // Naming the resolved launcher's component starts that activity directly rather than
            // resolving the home intent again.
            startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
            startActivitySafely(startIntent);
        }
    }

    private void startActivitySafely(Intent intent) {
        // NEW_TASK starts the launcher in its own task, so this activity is sent to the background
        // instead of being finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both exceptions are caught so that a missing or blocked launcher shows a toast instead
        // of crashing the app.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is one of the four tab ids, so it chooses the tab directly.
        transactionFragment(v.getId());
    }


    /**
     * Each case highlights its own icon and resets the other three; an id outside the four cases
     * leaves every fragment hidden but still commits.
     */
    private void transactionFragment(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        hideFragment(fragmentTransaction);
        switch (index) {
            case R.id.img_btn1:
                img_btn1.setImageResource(R.drawable.ic_tab_bar_home_sel);
                img_btn2.setImageResource(R.mipmap.ic_tab_bar_evidence_normal);
                img_btn3.setImageResource(R.mipmap.ic_tab_bar_application_normal);
                img_btn4.setImageResource(R.mipmap.ic_tab_bar_user_normal);

                if (homeFragment == null) {
                    homeFragment = new HomeFramentActivity();
                    fragmentTransaction.add(R.id.layoutFragment, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;
            case R.id.img_btn2:
                img_btn1.setImageResource(R.mipmap.ic_tab_bar_home_normal);
                img_btn2.setImageResource(R.drawable.ic_tab_bar_evidence_sel);
                img_btn3.setImageResource(R.mipmap.ic_tab_bar_application_normal);
                img_btn4.setImageResource(R.mipmap.ic_tab_bar_user_normal);
                if (newenvidence == null) {
                    newenvidence = new EnvidenceFragment();
                    fragmentTransaction.add(R.id.layoutFragment, newenvidence);
                } else {
                    fragmentTransaction.show(newenvidence);
                    // The "1" marker written in onResume makes the already-created evidence
                    // fragment get a visible hint when it is shown again; the marker is cleared
                    // afterwards.
                    if ("1".equals(sharePreferenceUtil.getEvidenceFragment())) {
                        newenvidence.setUserVisibleHint(true);
                        sharePreferenceUtil.setEvidenceFragment("");
                    }
                }
                break;
            case R.id.img_btn3:
                img_btn1.setImageResource(R.mipmap.ic_tab_bar_home_normal);
                img_btn2.setImageResource(R.mipmap.ic_tab_bar_evidence_normal);
                img_btn3.setImageResource(R.drawable.ic_tab_bar_application_sel);
                img_btn4.setImageResource(R.mipmap.ic_tab_bar_user_normal);
                if (bidFragment == null) {
                    bidFragment = new NewBidFragment();
                    fragmentTransaction.add(R.id.layoutFragment, bidFragment);
                } else {
                    fragmentTransaction.show(bidFragment);
                    // Same one-shot marker handling as the evidence tab, using the bid preference
                    // written in onResume.
                    if ("1".equals(sharePreferenceUtil.getBidFragment())) {
                        bidFragment.setUserVisibleHint(true);
                        sharePreferenceUtil.setBidFragment("");
                    }
                }
                break;
            case R.id.img_btn4:
                img_btn1.setImageResource(R.mipmap.ic_tab_bar_home_normal);
                img_btn2.setImageResource(R.mipmap.ic_tab_bar_evidence_normal);
                img_btn3.setImageResource(R.mipmap.ic_tab_bar_application_normal);
                img_btn4.setImageResource(R.drawable.ic_tab_bar_user_sel);
                if (persiontFragment == null) {
                    persiontFragment = new PersionFragment();
                    fragmentTransaction.add(R.id.layoutFragment, persiontFragment);
                } else {
                    fragmentTransaction.show(persiontFragment);
                }
                break;
        }
        // commit schedules the hide, add and show operations together as a single transaction.
        fragmentTransaction.commit();
    }

    /**
     * Only fragments that have already been created are hidden; null ones were never added, so
     * they are skipped.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null)
            fragmentTransaction.hide(homeFragment);
        if (newenvidence != null)
            fragmentTransaction.hide(newenvidence);
        if (bidFragment != null)
            fragmentTransaction.hide(bidFragment);
        if (persiontFragment != null)
            fragmentTransaction.hide(persiontFragment);
    }

    /*********************
     * 定位
     ********************/
    AMapLocationListener locationListener = new AMapLocationListener() {

        // Every non-null fix saves its location string to preferences, even when that string is
        // empty; continuous updates stop after the first non-empty string.
        @Override
        public void onLocationChanged(AMapLocation loc) {

            if(loc!=null){

                LocationUtils.getLocationStr(loc);

                String str_location = LocationUtils.getlocation(loc);

                Log.i("str_location",str_location);
                // 取得位置后停止定位
                if(str_location!= null && !"" .equals(str_location)){
                    globalApp.locationClient.stopLocation();
                    Log.i("str_location","停止定位");
                }

                sharePreferenceUtil.setLocation(str_location);

            }
        }
    };

    /**
     * 初始化定位
     *
     */
    private void initLocation(){
        Log.i("locationClient","locationClient测试...");
        //初始化client
        globalApp.locationClient = new AMapLocationClient(getApplicationContext());
        // These default options are replaced when startLocation applies globalApp.locationOption,
        // so the interval and timeout in effect come from resetOption.
        globalApp.locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        globalApp.locationClient.setLocationListener(locationListener);
        // The client must already exist and have its listener attached, because startLocation
        // reconfigures that same shared client and starts it.
        startLocation();
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption(){
        // Configures high-accuracy mode without GPS priority, a 30-second network timeout,
        // reverse-geocoded addresses, continuous updates and Wi-Fi scanning.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        // 180 * 100 * 1000 = 18,000,000 ms, which is 5 hours; the product still fits in an int.
        mOption.setInterval(180 * 100 * 1000);//设置定位间隔为5小时
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        return mOption;
    }

    /**
     * 重新设置定位参数
     *
     */
    private void resetOption() {
        // Changes the application-wide locationOption in place, so that option object must already
        // exist when this runs.
        globalApp.locationOption.setNeedAddress(true);//是否返回地址信息
        globalApp.locationOption.setGpsFirst(false);//是否gps优先，只在高精度模式下有效
        globalApp.locationOption.setLocationCacheEnable(false);//是否使用缓存定位，只在高精度模式下有效。
        globalApp.locationOption.setOnceLocationLatest(false);//是否等待强制刷新wifi,默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        globalApp.locationOption.setSensorEnable(false);//是否使用传感器
        // "18000000" parses to 18,000,000 ms, the same 5-hour interval as the default option.
        String strInterval = "18000000";
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                globalApp.locationOption.setInterval(Long.valueOf(strInterval));//设置发起定位请求的间隔
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // "30000" parses to 30,000 ms, matching the 30-second timeout in the default option.
        String strTimeout = "30000";
        if (!TextUtils.isEmpty(strTimeout)) {
            try {
                globalApp.locationOption.setHttpTimeOut(Long.valueOf(strTimeout));//设置网络请求超时时间
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始定位
     *
     */
    private void startLocation(){
        // 设置定位参数
        resetOption();
        globalApp.locationOption.clone();
        // 设置定位参数
        globalApp.locationClient.setLocationOption(globalApp.locationOption);
        //启动定位
        globalApp.locationClient.startLocation();

    }

    /**
     * 销毁定位
     *
     */
    private void destroyLocation(){
        // Releases the client and then clears both shared fields, so a later initLocation starts
        // with a new client and option.
        if (null != globalApp.locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            globalApp.locationClient.onDestroy();
            globalApp.locationClient = null;
            globalApp.locationOption = null;
        }
    }

    /**
     * Requests the user's messages asynchronously and sends the title of the first item to the
     * home fragment.
     */
    private void getNotice(){

        Retrofit retrofit= RetrofitInstance.getNoVInstance();
        PersionMessageServices message=retrofit.create(PersionMessageServices.class);
        // The request carries page (1), 10, 0 and the numeric user id; parseLong throws if the
        // stored uid is not numeric.
        Call<PersionMessageReponse> rep=message.message(new PersionMessageRequest(page,10,0,Long.parseLong(sharePreferenceUtil.getUid())));
        rep.enqueue(new retrofit.Callback<PersionMessageReponse>() {
            @Override
            public void onResponse(Response<PersionMessageReponse> response, Retrofit retrofit) {

                // A notice is passed on only for HTTP 200 with a non-null body and at least one
                // data item; any other response does nothing.
                if(response.code() == 200){
                    PersionMessageReponse result = response.body();
                    if (result != null) {
                        if(result .getData().size()>0){
                            String notice = result .getData().get(0).getTitle();
                            Log.i("notice",notice);
                            Notice no=new Notice();
                            // homeFragment was created during onCreate, because the first tab is
                            // shown there, and is cast to NoticeInterface to receive the title.
                            no.getnotict((NoticeInterface) homeFragment,notice);
                        }
                        }
                    }

            }
            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only delegates to the superclass; no extra state is saved.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void getCallback(String value) {

    }
}
