package com.welnenia.afreerdp.utils;

import android.app.Activity;
import android.os.Environment;

import com.welnenia.afreerdp.R;

/**
 * 公共常量: 服务器地址、客户端凭据、本地目录、申办列表的筛选值和页面切换动画。
 */
public class Constants {

    /**
     * 公证服务器地址, 取自系统属性 notary.host (如 http://127.0.0.1:8080), 默认本机。
     */
    public static final String APP_HOST = System.getProperty("notary.host", "http://127.0.0.1:8080");

    /**
     * 通知 websocket 的地址, 与 APP_HOST 同一主机, 不以 "/" 结尾。
     */
    public static final String WEBRETC_Main_HOST = APP_HOST.replaceFirst("^http", "ws");

    /**
     * 视频通话信令 websocket 的地址。
     */
    public static final String WEBRETC_HOST = WEBRETC_Main_HOST + "/webrtc";

    /**
     * 开放接口 (令牌、时间戳、证书) 的客户端凭据。
     */
    public static final String CLIENTID = "afreerdp-android";
    public static final String CLIENTSECRET = "afreerdp-android-secret";

    /**
     * 从服务器下载的证据文件目录。
     */
    public static final String SERVELT_DOWNLOAD = Environment.getExternalStorageDirectory().getPath() + "/ServeltDownload/";

    /**
     * 解密后的证据文件目录。
     */
    public static final String DECFILE = Environment.getExternalStorageDirectory().getPath() + "/DecFile/";

    /**
     * 申办列表的四个筛选值, 依次为 全部、已受理、待审查、出证, 与申办的 resultCode 对应。
     */
    public static final String[] BINDING_TYPES = {"", "1", "2", "6"};

    /**
     * 打开新页面时的切换动画, 在 startActivity 之后调用。
     */
    public static void activityIn(Activity activity) {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 关闭页面时的切换动画, 在 finish 之后调用。
     */
    public static void activityOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
