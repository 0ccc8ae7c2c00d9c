/*
 * Application class that loads the native library in its constructor, registers itself as the
 * library's event listener, and in onCreate sets up the xUtils database, StrictMode, ID card
 * service activation, the crash handler, the bookmark and history gateways, settings and a screen
 * on/off receiver. Remote sessions live in a synchronized map keyed by native instance id:
 * createSession adds them, freeSession removes them and frees the native instance, and library
 * connection events turn into broadcasts on ACTION_EVENT_WELNENIA. An optional timer disconnects
 * every session after a set number of minutes. web opens a websocket to the notary server, sends a
 * registration message when it opens, and reacts to the first incoming message by opening one of
 * two video screens.
 */
package com.welnenia.afreerdp.application;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.welnenia.afreerdp.activity.homeActivity.VideoNoticeActivity;
import com.welnenia.afreerdp.crash.CrashHandler;
import com.welnenia.afreerdp.domain.BookmarkBase;
import com.welnenia.afreerdp.network.request.WebSocketRequest;
import com.welnenia.afreerdp.notarization.videoQuery.VideoQueryActivity;
import com.welnenia.afreerdp.services.BookmarkDB;
import com.welnenia.afreerdp.services.HistoryDB;
import com.welnenia.afreerdp.services.LibWelneNia;
import com.welnenia.afreerdp.services.ManualBookmarkGateway;
import com.welnenia.afreerdp.services.QuickConnectHistoryGateway;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;
import com.obrenor.raapi.implement.ClientForAndroid;
import com.sensetime.service.STService;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Application object. It loads the WelneNia native library, keeps the session registry, turns
 * LibWelneNia events into broadcasts and runs the notary websocket.
 */
public class GlobalApp extends MultiDexApplication implements LibWelneNia.EventListener {
    public static final String ACTION_EVENT_WELNENIA = "com.welnenia.welnenia.event.welnenia";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String EVENT_STATUS = "EVENT_STATUS";
    public static final String EVENT_PARAM = "EVENT_PARAM";
    public static final String EVENT_ERROR = "EVENT_ERROR";
    public static final int WELNENIA_EVENT_CONNECTION_SUCCESS = 1;
    public static final int WELNENIA_EVENT_CONNECTION_FAILURE = 2;
    public static final int WELNENIA_EVENT_DISCONNECTED = 3;
    /**
     * A single message object whose fields web() overwrites before serializing it for the
     * websocket handshake.
     */
    public WebSocketRequest webSocket = new WebSocketRequest();

    /**
     * Static and built in the constructor, so it exists before onCreate runs; getSessions returns
     * a copy so callers never iterate the live map.
     */
    private static Map<Integer, SessionState> sessionMap;
    private static ManualBookmarkGateway manualBookmarkGateway;
    private static BookmarkDB bookmarkDB;
    private static HistoryDB historyDB;
    private static QuickConnectHistoryGateway quickConnectHistoryGateway;
    private static GlobalApp instance;
    private static Timer disconnectTimer = null;
    private long myuid;
    private long receiverid;
    /**
     * Set in onCreate, so it is null until then and sendRDPNotification cannot be used before it.
     */
    public static Context context;
    private TimeCount time;
    public WebSocketConnection webSocketConnection;
    /**
     * Stays "0" until the first websocket text message, then becomes "1" so that only that first
     * message opens a screen; the shown code never resets it.
     */
    public String web_isfrist_flag= "0";

    public static DbManager dbManager;

    private String web_tskno;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    public static ClientForAndroid client_ikey;
    public static String signCert = "";
    public static String encCert = "";
    private static final String IDCARD_APP_ID = "YOUR_IDCARD_APP_ID";
    private static final String IDCARD_APP_SECRET = "YOUR_IDCARD_APP_SECRET";
    public static boolean ConnectedTo3G = false;
    /**
     * Each construction loads the native library again and replaces the library's event listener
     * with the new object.
     */
    public GlobalApp() {
        locationOption = new AMapLocationClientOption();
        sessionMap = Collections.synchronizedMap(new HashMap<Integer, SessionState>());
        load();
        LibWelneNia.setEventListener(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                // 数据库的名字
                .setDbName("uappDB")
                // 允许开启事务
                .setAllowTransaction(true)
                // 数据库版本，注意在你改变表结构的时候改变这个参数
                .setDbVersion(1);
        dbManager = x.getDb(daoConfig);
        if (dbManager == null) {
            Log.i("TGA", "初始化数据库为空");
        } else {
            Log.i("TGA", "初始化数据库不为空");
        }

        // The VM policy set here, with penaltyDeath, is replaced later in onCreate by an empty
        // one, so only the thread policy, which only logs, stays in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(GlobalApp.this);
        // Written as "1" on every process start.
        sharePreferenceUtil.setApplication_is_Destroy("1");

        STService.getInstance(this)
                .activateInBackground(IDCARD_APP_ID, IDCARD_APP_SECRET);



        //重置VmPolicy，避免通过Intent暴露file:// Uri时抛出异常
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // build() is called before detectFileUriExposure, so the policy installed here has no
        // checks at all; the call after it only changes the builder.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //crash
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // The gateways are created only here, so their static getters return null before onCreate
        // has run.
        bookmarkDB = new BookmarkDB(this);
        manualBookmarkGateway = new ManualBookmarkGateway(bookmarkDB);
        historyDB = new HistoryDB(this);
        quickConnectHistoryGateway = new QuickConnectHistoryGateway(historyDB);
        GlobalSettings.init(this);
        //当前网络是否为3G
        ConnectedTo3G = NetworkStateReceiver.isConnectedTo3G(this);

        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);

        ScreenReceiver screenListener = new ScreenReceiver();
        this.registerReceiver(screenListener, theFilter);
    }

    public static Context getAppContext() {
        return GlobalApp.context;
    }
    /**
     * 加载freerdp组件
     */
    private static void load() {
        // Only logged, to help trace which path was searched when loading fails.
        String LD_PATH = System.getProperty("java.library.path");

        Log.v("LibWelneNia", "Trying to load library welnenia-android from LD_PATH: " + LD_PATH);

            // A missing library is only logged and startup goes on. Native LibWelneNia calls then
            // throw UnsatisfiedLinkError.
            try {
                System.loadLibrary("welnenia-android");
            } catch (UnsatisfiedLinkError e) {
                Log.e("LibWelneNia", e.toString());
            }
    }



    /**
     * notaryId must parse as a long. The frame marks this client as sender in group 2 and the
     * notary as receiver in group 1, with expire time 6000 * 10 = 60000 and the task number as
     * content.
     */
    public void web(long myuid,String notaryId,String taskno) {
        String  wsuri = Constants.WEBRETC_Main_HOST + "/websocket/2/"+myuid;
        Log.i("payload", wsuri);
        web_tskno = taskno;
        receiverid = Long.parseLong(notaryId);
        webSocketConnection = new WebSocketConnection();
        webSocket.setSenderGroup(2L);
        webSocket.setSenderId(myuid);
        webSocket.setReceiveGroup(1L);
        webSocket.setReceiverId(receiverid);
        webSocket.setMsgType(1L);
        webSocket.setProducerType("2");
        webSocket.setConsumeType("1");
        webSocket.setLiveType("2");
        webSocket.setExpireTime(6000 * 10L);
        webSocket.setContent(taskno);
        // Serialized once before connecting, so onOpen sends this snapshot even if webSocket is
        // changed before the socket opens.
        final String openMessage = JSON.toJSONString(webSocket);
        try {
            webSocketConnection.connect(wsuri, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    //content 公证的taskno
                    Log.i("payload", "连接websocket");
                    webSocketConnection.sendTextMessage(openMessage);
                }

                @Override
                public void onClose(int code, String reason) {
                    super.onClose(code, reason);
                }

                @Override
                public void onTextMessage(String payload) {
                    Log.v("payload", payload);
                    // Each payload is expected to be a JSON object with "content" (the task
                    // number) and "msgType".
                    JSONObject jsonObject = JSON.parseObject(payload);
                    //content 中为taskno
                    String taskno = jsonObject.getString("content");
                    Log.v("payload", taskno);
                    String msgtype = jsonObject.getString("msgType");
                    Log.v("payload", msgtype);
                    // msgType "1" opens the video notice screen for that task; "10" starts a 3000
                    // ms countdown whose onFinish opens the video query screen; any other type
                    // uses up the first-message slot without opening anything.
                    if ("0".equals(web_isfrist_flag)){
                        web_isfrist_flag = "1";
                        if (msgtype.equals("1")) {

                            Intent vediointent = new Intent(getApplicationContext(), VideoNoticeActivity.class);
                            vediointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            vediointent.putExtra("room", taskno);
                            vediointent.putExtra("flag", "main_query");
                            startActivity(vediointent);
                        } else if ("10".equals(msgtype)) {
                            time = new TimeCount(3000, 1000);
                            time.start();
                        }
                    }
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }

    }

    public static GlobalApp getInstance() {
        // When called before the system has set instance, this creates an object that has not run
        // onCreate, so its statics such as the gateways and context stay unset.
        if (GlobalApp.instance == null)
            GlobalApp.instance = new GlobalApp();

        return GlobalApp.instance;
    }

    public static ManualBookmarkGateway getManualBookmarkGateway() {
        return manualBookmarkGateway;
    }

    public static QuickConnectHistoryGateway getQuickConnectHistoryGateway() {
        return quickConnectHistoryGateway;
    }

    /**
     * 开始计时器，超过一定时间，就会取消连接并关闭远程连接
     */
    public static void startDisconnectTimer() {
        // The setting is in minutes: 5 gives 5 * 60 * 1000 = 300000 ms; zero or a negative value
        // schedules nothing.
        int timeout = GlobalSettings.getDisconnectTimeout();

        if (timeout > 0) {
            disconnectTimer = new Timer();
            disconnectTimer.schedule(new DisconnectTask(), timeout * 60 * 1000);
        }
    }

    /**
     * 关闭计时器并清理掉
     */
    public static void cancelDisconnectTimer() {
        // cancel stops the pending task, purge drops it from the queue, and nulling the field lets
        // startDisconnectTimer build a fresh timer.
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer.purge();
            disconnectTimer = null;
        }
    }

    /**
     * 创建一个新的session返回，让libfreerdp创建一个新的instance，并且保存全局的sessionMap
     * @param bookmark 连接的基本信息
     */
    public static SessionState createSession(BookmarkBase bookmark) {
        // The native layer returns an int handle, which serves as the map key and as the inst
        // value in every later event.
        SessionState session = new SessionState(LibWelneNia.newInstance(), bookmark);

        sessionMap.put(session.getInstance(), session);

        return session;
    }

    public static SessionState getSession(int inst) {
        return sessionMap.get(inst);
    }

    public static Collection<SessionState> getSessions() {
        return new ArrayList<>(sessionMap.values());
    }

    /**
     * 从全局的sessionMap中清除掉当前的session
     */
    public static void freeSession(int inst) {
        // The native instance is freed only when it is still registered, so a second call for the
        // same id, for example from both failure and disconnect events, does nothing.
        if (sessionMap.containsKey(inst)) {
            sessionMap.remove(inst);

            LibWelneNia.freeInstance(inst);
        }
    }

    /**
     * Callers pass the instance id as status, so receivers read it from EVENT_PARAM.
     */
    private void sendRDPNotification(int type, int status) {
        final Intent intent = new Intent(ACTION_EVENT_WELNENIA);

        intent.putExtra(EVENT_TYPE, type);
        intent.putExtra(EVENT_PARAM, status);

        context.sendBroadcast(intent);
    }

    @Override
    public void OnConnectionSuccess(int inst) {
        android.util.Log.v("LibWelneNia", "OnConnectionSuccess");

        sendRDPNotification(WELNENIA_EVENT_CONNECTION_SUCCESS, inst);
    }

    @Override
    public void OnConnectionFailure(int inst) {
        android.util.Log.v("LibWelneNia", "OnConnectionFailure");
        // The session is removed before the broadcast, so receivers cannot get it back through
        // getSession.
        GlobalApp.freeSession(inst);
        sendRDPNotification(WELNENIA_EVENT_CONNECTION_FAILURE, inst);
    }

    @Override
    public void OnDisconnecting(int inst) {
        android.util.Log.v("LibWelneNia", "OnDisconnecting");

        // Reported as DISCONNECTED while the session is still registered; it is removed only in
        // OnDisconnected, which sends no broadcast.
        sendRDPNotification(WELNENIA_EVENT_DISCONNECTED, inst);
    }

    @Override
    public void OnDisconnected(int inst) {
        android.util.Log.v("LibWelneNia", "OnDisconnected");

        GlobalApp.freeSession(inst);
    }

    @Override
    public void onTerminate() {
        Log.d("TAG", "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d("TAG", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("TAG", "onTrimMemory");
        super.onTrimMemory(level);
    }

    private static class DisconnectTask extends TimerTask {
        @Override
        public void run() {
            android.util.Log.v("DisconnectTask", "Doing action");

            // Iterates a copy, so sessions freed by disconnect events during the loop do not
            // change the collection being walked.
            Collection<SessionState> sessions = GlobalApp.getSessions();

            for (SessionState session : sessions) {
                LibWelneNia.disconnect(session.getInstance());
            }
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // With onTick empty, this runs once about 3000 ms after start and opens the query
            // screen.
            time.cancel();

            Message msg = new Message();
            msg.what = 0;
            Intent queryIntent = new Intent(getApplicationContext(), VideoQueryActivity.class);
            queryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses the task number saved by the most recent call to web().
            queryIntent.putExtra("room", web_tskno);
            startActivity(queryIntent);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
