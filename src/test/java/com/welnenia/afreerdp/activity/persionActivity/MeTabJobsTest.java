/*
 * Exercises the Me tab and the screens it leads to under Robolectric, against NotaryTestServer.
 * Tests seed server state with desk() POSTs (notices, video tasks, feedback queries). They read
 * results back either through the app's own Retrofit services or through desk(). texted() captures
 * the SMS codes the server prints on System.out and waits for the screen to take in the reply.
 * drained() and opened() pop intents the screens queue, so each assertion sees only the activity
 * the last tap started. Each test logs in a different mobile number, so the server accounts do not
 * collide.
 */
package com.welnenia.afreerdp.activity.persionActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.LoginActivity;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.activity.homeActivity.IdentityActivity;
import com.welnenia.afreerdp.activity.homeActivity.PhoneVerification;
import com.welnenia.afreerdp.activity.homeActivity.VideoNoticeActivity;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetUserInfoRequest;
import com.welnenia.afreerdp.network.request.LoginRequest;
import com.welnenia.afreerdp.network.request.PersionMessageRequest;
import com.welnenia.afreerdp.network.response.PersionMessageReponse;
import com.welnenia.afreerdp.network.servers.GetUserInfoService;
import com.welnenia.afreerdp.network.servers.LoginService;
import com.welnenia.afreerdp.network.servers.PersionMessageServices;
import com.welnenia.afreerdp.notarization.myFragment.AccoutSaftActivity;
import com.welnenia.afreerdp.notarization.myFragment.FeedBackActivity;
import com.welnenia.afreerdp.notarization.myFragment.SettingActivity;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.PullToRefreshView;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's jobs through their screens against the stand-in server: the tab, notices, account
 * and security, changing the password, settings and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

    /**
     * Reads and writes the same shared preferences as the screens, so tests can preset stale
     * values or check what a tap stored.
     */
    SharePreferenceUtil preferences = new SharePreferenceUtil(RuntimeEnvironment.getApplication());

    /**
     * Started once per class; the server keeps its state between the tests that follow.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /** A POST to the notary's desk of the stand-in server; its JSON answer. */
    static JsonObject desk(String pathAndQuery) throws Exception {
        // A POST with an empty body and no media type; the reply must be a JSON object or parsing
        // throws.
        Request request = new Request.Builder().url(Constants.APP_HOST + pathAndQuery)
                .post(RequestBody.create(null, new byte[0])).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen, with what it started on coming up (a permission request, say) set aside. */
    static <T extends Activity> T drained(T activity) {
        // The empty loop pops every queued started intent, so a later nextStarted sees only what
        // the next tap starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /** Taps "获取验证码"; returns the code texted to the phone (the stand-in server prints it) once the screen holds the reply. */
    static String texted(final Activity screen, String mobile) throws Exception {
        // The private smsId field changes when the SMS reply arrives; comparing it with its value
        // before the tap makes a second call wait for its own reply, not an earlier one.
        final Field smsId = screen.getClass().getDeclaredField("smsId");
        smsId.setAccessible(true);
        final Object before = smsId.get(screen);
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            screen.findViewById(R.id.btn_yanzhengma).performClick();
            assertTrue(Screens.idleUntil(() -> smsId.get(screen) != null && !smsId.get(screen).equals(before)));
        } finally {
            System.setOut(console);
        }
        // The mobile is part of the pattern, so only that number's code is taken; if no such line
        // was printed, replaceAll matches nothing and returns the whole output.
        return sms.toString().replaceAll("(?s).*SMS to " + mobile + ": (\\d+).*", "$1");
    }

    static String opened(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return Screens.nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void meTabShowsNameAndPhoneFromTheServerAndOpensEachRow() throws Exception {
        Screens.loggedIn("13500000001");
        // What the tab shows before the server answers: names kept from an earlier login.
        preferences.setRealName("旧名");
        preferences.setphonenumber("13500000099");
        preferences.setpersonDID("0");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_btn4).performClick();
        assertTrue(Screens.idleUntil(() -> "13500000001".equals(text(main, R.id.user_phone))));
        assertEquals("", text(main, R.id.user_name));
        // Drained so the permission request MainActivity queues on start does not get mistaken for
        // a row's screen.
        drained(main);
        assertEquals(AccoutSaftActivity.class.getName(), opened(main, R.id.rel1));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.rel_setting));
        assertEquals(FeedBackActivity.class.getName(), opened(main, R.id.rel4));
        assertEquals(NoticeListMessageActivity.class.getName(), opened(main, R.id.message));
    }

    @Test
    public void latestNoticeOnHomeThenListAndDetailMarksItRead() throws Exception {
        final String uid = Screens.loggedIn("13500000002");
        preferences.setpersonDID("0");
        // Two notices; the home banner must show the later one, and it is also first in the list.
        desk("/notary/notice?uid=" + uid + "&title=旧通知&content=a");
        desk("/notary/notice?uid=" + uid + "&title=受理通知&content=您的申请已受理");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.idleUntil(() -> "受理通知".equals(text(main, R.id.tv_notice))));

        final NoticeListMessageActivity list = Robolectric.buildActivity(NoticeListMessageActivity.class).setup().get();
        final ListView listview = list.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> listview.getCount() == 2));
        listview.performItemClick(null, 0, 0);
        Intent detail = Screens.nextStarted(list);
        assertEquals(NoticeMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        NoticeMessageDetailActivity screen = Robolectric.buildActivity(NoticeMessageDetailActivity.class, detail).setup().get();
        assertEquals("受理通知", text(screen, R.id.message_name));
        assertEquals("您的申请已受理", text(screen, R.id.message_content));
        TextView rowTime = listview.getAdapter().getView(0, null, listview).findViewById(R.id.notice_time);
        // The detail screen's time must be formatted the same as the list row's.
        assertEquals(text(screen, R.id.message_creatTime), rowTime.getText().toString());
        // Opening the detail marks the notice read on the server (status "1") asynchronously,
        // hence the wait.
        assertTrue(Screens.idleUntil(() -> "1".equals(RetrofitInstance.getNoVInstance().create(PersionMessageServices.class)
                .message(new PersionMessageRequest(1, 10, 0, Long.parseLong(uid)))
                .execute().body().getData().get(0).getStatus())));
    }

    /**
     * pull(view, 0, 800): down at 0, the move at 400 must be intercepted, then move and release at
     * 800 pull down to refresh; pull(view, 800, 0) pulls up to load more. The looper is run for a
     * second so the refresh completes.
     */
    static void pull(PullToRefreshView view, int from, int to) {
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, from, 0));
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, (from + to) / 2, 0)));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void noticeListShowsEmptyStateThenReloadsAndAddsTheNextPage() throws Exception {
        String uid = Screens.loggedIn("13500000003");
        final NoticeListMessageActivity list = Robolectric.buildActivity(NoticeListMessageActivity.class).setup().get();
        final ListView listview = list.findViewById(R.id.listview);
        // With no notices the empty-state view shows and the list is hidden.
        assertTrue(Screens.idleUntil(() -> list.findViewById(R.id.rel_message).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, listview.getVisibility());
        for (int i = 1; i <= 12; i++) {
            desk("/notary/notice?uid=" + uid + "&title=通知" + i + "&content=c");
        }
        PullToRefreshView pullView = list.findViewById(R.id.main_pull_refresh_view);
        pull(pullView, 0, 800);
        // Twelve notices, but a refresh loads only the first page of 10.
        assertTrue(Screens.idleUntil(() -> listview.getCount() == 10));
        assertEquals(View.VISIBLE, listview.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rel_message).getVisibility());
        // Selecting the last row puts the list at its end, where pulling up loads page 2 and
        // brings the count to 12.
        listview.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, 800, 0);
        assertTrue(Screens.idleUntil(() -> listview.getCount() == 12));
        // Newest first: the twelfth notice posted sits at position 0 and the first at position 11.
        assertEquals("通知12", ((PersionMessageReponse.Data) listview.getItemAtPosition(0)).getTitle());
        assertEquals("通知1", ((PersionMessageReponse.Data) listview.getItemAtPosition(11)).getTitle());
    }

    @Test
    public void accountScreenShowsStatesSavesChoicesAndOpensEachRow() throws Exception {
        final String uid = Screens.loggedIn("13500000004");
        preferences.setpersonDID("did:welnenia:" + uid);
        preferences.setEncryptEvidence("0");
        final AccoutSaftActivity account = Robolectric.buildActivity(AccoutSaftActivity.class).setup().get();
        // Only the first three and last four digits of the phone show.
        assertEquals("135****0004", text(account, R.id.phone_num));
        // The label reads "not installed" because no certificate was installed for this account.
        assertEquals("未安装", text(account, R.id.tv_shuzhi));
        ImageView verified = account.findViewById(R.id.authentication_result_pic);
        // A personDID in preferences is what shows the verified badge.
        assertEquals(R.drawable.tag_verified, shadowOf(verified.getDrawable()).getCreatedFromResId());

        account.findViewById(R.id.rel_modify_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("短信验证", text(account, R.id.modify_type));
        Intent check = new Intent().putExtra("intent_flag", "home_fragment");
        IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class, check).setup().get();
        assertEquals(PhoneVerification.class.getName(), Screens.nextStarted(identity).getComponent().getClassName());

        account.findViewById(R.id.img_switch).performClick();
        // The preference flips at once, before the server confirms; the server copy is then
        // awaited separately.
        assertEquals("1", preferences.getEncryptEvidence());
        assertTrue(Screens.idleUntil(() -> "1".equals(RetrofitInstance.getNoVInstance().create(GetUserInfoService.class)
                .getuserinfo(new GetUserInfoRequest(Long.parseLong(uid), "XHCZ")).execute().body().getEncryptEvidence())));
        account.findViewById(R.id.touchID).performClick();
        // The touch ID switch stores its own flag and leaves the encryption setting as it was.
        assertEquals("1", preferences.getTouchID());
        assertEquals("1", preferences.getEncryptEvidence());

        assertEquals(VerifyDetailActivity.class.getName(), opened(account, R.id.rel1));
        assertEquals(ModifyPhone.class.getName(), opened(account, R.id.rel_modifyphone));
        assertEquals(ModifyEmail.class.getName(), opened(account, R.id.Rel_email));
        assertEquals(ModifyPassword.class.getName(), opened(account, R.id.rel_modifypassword));
        assertEquals(ZhensuDetailActivity.class.getName(), opened(account, R.id.shuzhizhengshu));
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        Screens.loggedIn("13500000005");
        final ModifyPassword modify = Robolectric.buildActivity(ModifyPassword.class).setup().get();
        ((EditText) modify.findViewById(R.id.phone)).setText("13500000005");
        String code = texted(modify, "13500000005");
        // tv_verifyCode is blank once the code is sent.
        assertEquals("", text(modify, R.id.tv_verifyCode));
        ((EditText) modify.findViewById(R.id.password)).setText("new12345");
        ((EditText) modify.findViewById(R.id.rev_password)).setText("new12345");
        modify.findViewById(R.id.btn_regist).performClick();
        // Submitting without a code is refused locally with a toast before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.registe_number)).setText("x");
        modify.findViewById(R.id.btn_regist).performClick();
        // A wrong code is refused by the server, so its toast arrives asynchronously.
        assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) modify.findViewById(R.id.registe_number)).setText(code);
        modify.findViewById(R.id.btn_regist).performClick();
        // A successful change sends the user back to LoginActivity, and the new password must then
        // log in.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(modify).getComponent().getClassName());

        LoginActivity login = drained(Robolectric.buildActivity(LoginActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.phone)).setText("13500000005");
        ((EditText) login.findViewById(R.id.password)).setText("new12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void changedPhoneLogsInAndATakenOneIsRefused() throws Exception {
        Screens.loggedIn("13500000008");
        // A second account holds the first number tried, so the change to it must be refused.
        Screens.register("13500000010", "other123");
        final ModifyPhone modify = Robolectric.buildActivity(ModifyPhone.class).setup().get();
        for (String[] attempt : new String[][]{{"13500000010", "该手机号已注册"}, {"13500000009", "修改成功"}}) {
            ((EditText) modify.findViewById(R.id.phone)).setText(attempt[0]);
            ((EditText) modify.findViewById(R.id.registe_number)).setText(texted(modify, attempt[0]));
            ShadowToast.reset();
            modify.findViewById(R.id.btn_regist).performClick();
            assertTrue(Screens.idleUntil(() -> ShadowToast.getLatestToast() != null));
            assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
            // The screen finishes only when the change succeeds; after a refusal it stays for
            // another try.
            assertEquals("修改成功".equals(attempt[1]), modify.isFinishing());
        }
        assertEquals("13500000009", preferences.getPhonenumber());
        LoginService logins = RetrofitInstance.getNoVInstance().create(LoginService.class);
        // The same password now logs in only under the new number, and the other account is
        // untouched.
        assertTrue(logins.login(new LoginRequest("13500000009", "abc12345")).execute().isSuccess());
        assertFalse(logins.login(new LoginRequest("13500000008", "abc12345")).execute().isSuccess());
        assertTrue(logins.login(new LoginRequest("13500000010", "other123")).execute().isSuccess());
    }

    @Test
    public void afterLogoutTheNextAccountGetsTheNotarysCall() throws Exception {
        Screens.loggedIn("13500000011");
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.next_btn).performClick();
        // In this dialog the negative button confirms the logout; the looper is idled so the
        // logout completes before the next login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final String uid = Screens.loggedIn("13500000012");
        final String taskno = desk("/notary/videoTask?uid=" + uid + "&matter=遗嘱&notaryId=1").get("taskno").getAsString();
        MainActivity main = drained(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The server's "sent" count rises once the logged-in app has been told of the call, so the
        // previous account's session must not receive it.
        assertTrue(Screens.idleUntil(
                () -> desk("/notary/call?uid=" + uid + "&taskno=" + taskno).get("sent").getAsInt() > 0));
        assertEquals(VideoNoticeActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void settingsShowAndClearTheCacheAndKeepTheSwitch() throws Exception {
        Screens.loggedIn("13500000006");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The 2048-byte cache file shows as 2048 / 1024 = "2.00KB".
        assertEquals("2.00KB", text(settings, R.id.filesize));
        settings.findViewById(R.id.crash_data).performClick();
        // The negative button confirms the clear, which empties the display and deletes the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0B", text(settings, R.id.filesize));
        assertFalse(cached.exists());

        settings.findViewById(R.id.img_switch).performClick();
        assertEquals("1", preferences.getflag());
        // A new screen reads the stored flag and shows the switch on, and tapping it turns the
        // flag back to "0".
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView on = again.findViewById(R.id.img_switch);
        assertEquals(R.drawable.swich_on, shadowOf(on.getDrawable()).getCreatedFromResId());
        on.performClick();
        assertEquals("0", preferences.getflag());
    }

    FeedBackActivity feedback(String content) {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_content)).setText(content);
        return screen;
    }

    @Test
    public void feedbackWithTextAloneOrPicturesIsKeptAndEmptyTextRefused() throws Exception {
        final String uid = Screens.loggedIn("13500000007");
        final FeedBackActivity empty = feedback("  ");
        empty.findViewById(R.id.btn_submit).performClick();
        // Text of only spaces counts as empty and is refused with a toast before any request.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        final FeedBackActivity text = feedback("上传太慢");
        text.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screens.idleUntil(text::isFinishing));

        final FeedBackActivity pictures = feedback("截图见附件");
        pictures.findViewById(R.id.btn_addpic).performClick();
        // The camera result is given as a bitmap in the "data" extra, the way a thumbnail capture
        // returns it.
        Intent camera = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        pictures.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screens.idleUntil(pictures::isFinishing));

        // The server lists exactly the two accepted submissions in order, with picture counts 0
        // and 1; the refused one was never sent.
        assertEquals("[{\"uid\":" + uid + ",\"content\":\"上传太慢\",\"pictures\":0},"
                + "{\"uid\":" + uid + ",\"content\":\"截图见附件\",\"pictures\":1}]",
                desk("/notary/feedback?uid=" + uid).get("data").toString());
    }

    @Test
    public void encryptionSwitchTurnsBackWhenTheServerDoesNotTakeIt() throws Exception {
        Screens.loggedIn("13500000031");
        preferences.setEncryptEvidence("0");
        // an account the server no longer holds: it answers retCode 1
        preferences.setUid("999999");
        final AccoutSaftActivity account = Robolectric.buildActivity(AccoutSaftActivity.class).setup().get();
        account.findViewById(R.id.img_switch).performClick();
        // The switch stores "1" at once, then, on the failure reply, shows a toast and puts both
        // the preference and the image back to off.
        assertEquals("1", preferences.getEncryptEvidence());
        assertTrue(Screens.idleUntil(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0", preferences.getEncryptEvidence());
        ImageView image = account.findViewById(R.id.img_switch);
        assertEquals(R.drawable.swich_off, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
