/*
 * Drives the account screens under Robolectric against NotaryTestServer, which is started once for
 * the class. Verification codes are read from the server's console output: startServer tees
 * System.out into the SMS buffer, getCode taps the code button and pulls the latest code for a
 * number from it, and restoreConsole puts the console back when the class ends. Each test builds
 * activities directly, clicks their views, follows the intents they start through
 * Screens.nextStarted, and then checks the server's state with direct Retrofit calls.
 */
package com.welnenia.afreerdp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetUserInfoRequest;
import com.welnenia.afreerdp.network.request.LoginRequest;
import com.welnenia.afreerdp.network.servers.GetUserInfoService;
import com.welnenia.afreerdp.network.servers.LoginService;
import com.welnenia.afreerdp.network.servers.UploadUserInfoService;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.TakingPictureActivity;
import com.welnenia.afreerdp.notarization.myFragment.SettingActivity;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through their screens: register, log in (with the platform agreement),
 * forgotten password and log out, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** What the stand-in server prints, where it "sends" each SMS: "SMS to <mobile>: <code>". */
    private static final ByteArrayOutputStream SMS = new ByteArrayOutputStream();
    /**
     * The System.out in place before the tee, so every byte still reaches the console and can be
     * put back afterwards.
     */
    private static PrintStream console;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server has to be up before any test or helper makes a call.
        NotaryTestServer.start();
        console = System.out;
        // Autoflush is on, so each println lands in SMS immediately; SMS is static and never
        // cleared, so it collects the output of every test in the class.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Each byte goes to both places, which keeps the codes visible in the test log.
                console.write(b);
                SMS.write(b);
            }
        }, true));
    }

    @AfterClass
    public static void restoreConsole() {
        // Without this, later classes in the same JVM would keep writing into SMS.
        System.setOut(console);
    }

    /** Taps "获取验证码"; returns the code texted to the phone, once the screen keeps the reply in its field. */
    private static String getCode(final Activity screen, String field, String mobile) throws Exception {
        // The screen keeps the server's reply to a code request in a private field, read here by
        // reflection. Its value before the tap is kept so that a second request on the same screen
        // is only recognised once the field changes.
        final Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        final Object before = f.get(screen);
        screen.findViewById(R.id.btn_yanzhengma).performClick();
        // A non-null value that differs from the earlier one means the reply has arrived; the
        // assert fails once idleUntil gives up.
        assertTrue(Screens.idleUntil(() -> f.get(screen) != null && !f.get(screen).equals(before)));
        // SMS holds every message of the run, so the loop keeps the last match for this mobile;
        // two requests for the same number yield the newer code. If no message names the number,
        // the method returns null.
        Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d+)").matcher(SMS.toString("UTF-8"));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits until the latest alert dialog shows exactly this message, and passes the message as
     * the assert text so that a failure names the dialog it expected.
     */
    private static AlertDialog dialogSaying(final String message) throws Exception {
        assertTrue(message, Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Calls the server directly, bypassing the screens, to check which password an account really
     * has.
     */
    private static LoginService logins() {
        return RetrofitInstance.getNoVInstance().create(LoginService.class);
    }

    /**
     * Advances the main looper's clock, which lets the 60-second code countdown run out.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void registerFromTheLoginScreenOffersRealNameVerification() throws Exception {
        // From the login screen, the register button leads to RegisteredActivity, which is then
        // built from that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_regist).performClick();
        Intent next = Screens.nextStarted(login);
        assertEquals(RegisteredActivity.class.getName(), next.getComponent().getClassName());
        RegisteredActivity screen = Robolectric.buildActivity(RegisteredActivity.class, next).setup().get();

        screen.findViewById(R.id.tv_herf).performClick();
        Intent agreement = Screens.nextStarted(screen);
        // Flag "1" makes UserAgreement load the terms page asserted just below.
        assertEquals("1", agreement.getStringExtra("flag"));
        UserAgreement tos = Robolectric.buildActivity(UserAgreement.class, agreement).setup().get();
        assertEquals("file:///android_asset/tos.html",
                shadowOf((WebView) tos.findViewById(R.id.webview)).getLastLoadedUrl());

        type(screen, R.id.phone, "13100000001");
        // The code field gets the real code taken from the SMS output.
        type(screen, R.id.registe_number, getCode(screen, "smsId", "13100000001"));
        TextView countdown = (TextView) screen.findViewById(R.id.btn_yanzhengma);
        // Right after a code request, the button shows the countdown starting at 60s.
        assertEquals("60s", countdown.getText().toString());
        type(screen, R.id.password, "abc12345");
        type(screen, R.id.rev_password, "abc12345");
        EditText password = (EditText) screen.findViewById(R.id.password);
        // The eye toggle shows the password as plain text, and a second tap hides it again.
        screen.findViewById(R.id.eyes).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.eyes).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.btn_regist).performClick();

        // The positive button of the success dialog opens real-name verification, carrying the new
        // account's mobile and uid.
        dialogSaying("账号注册成功，为方便你办理业务，请进行实名验证。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next = Screens.nextStarted(screen);
        assertEquals(TakingPictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13100000001", next.getStringExtra("mobile"));
        // The uid handed on must equal the id the server returns for a login with the new
        // credentials.
        assertEquals(logins().login(new LoginRequest("13100000001", "abc12345")).execute().body().getId(),
                next.getStringExtra("uid"));
        // 61 seconds is past the 60-second countdown, so the button returns to its label.
        idleFor(61);
        assertEquals("获取验证码", countdown.getText().toString());
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenPhone() throws Exception {
        // The number is registered through the server first, so that the second submit below meets
        // the taken-number case.
        Screens.register("13100000002", "abc12345");
        RegisteredActivity screen = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(screen, R.id.phone, "13100000002");
        type(screen, R.id.password, "xyz12345");
        type(screen, R.id.rev_password, "xyz12345");
        String code = getCode(screen, "smsId", "13100000002");
        // Chooses a code that cannot match: if the real code is 000000, 111111 is sent instead.
        type(screen, R.id.registe_number, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_regist).performClick();
        // A wrong code is reported in a toast, not a dialog.
        assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        // Waiting out the countdown re-enables the code button, so a fresh code can be requested.
        idleFor(61);
        type(screen, R.id.registe_number, getCode(screen, "smsId", "13100000002"));
        screen.findViewById(R.id.btn_regist).performClick();
        // With a correct code, the server still refuses because the number is already registered.
        dialogSaying("该手机号已注册");
        // The refused registration must not change the password, so a login with the new one
        // returns no body.
        assertNull(logins().login(new LoginRequest("13100000002", "xyz12345")).execute().body());
    }

    @Test
    public void loginKeepsTheUserAndAsksForThePlatformAgreementFirst() throws Exception {
        String uid = Screens.register("13100000003", "abc12345");
        Map<String, RequestBody> face = new HashMap<>();
        // Each map key embeds the multipart filename inside the part name. Together, the face
        // image, the ID front and back, and the real name and certificate number give the account
        // the profile that login later stores.
        face.put("uploadBiometric\"; filename=\"image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}));
        Map<String, RequestBody> front = new HashMap<>();
        front.put("uploadFile1\"; filename=\"front_pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{2}));
        front.put("uploadFile2\"; filename=\"back_pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{3}));
        RetrofitInstance.getNoVInstance().create(UploadUserInfoService.class).upload(front, face, new HashMap<>(),
                Long.parseLong(uid), "张三", "13100000003", "", "", "", 1, "11010519491231002X").execute();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity requests permissions during setup; clearing that intent keeps nextStarted
        // from returning it.
        shadowOf(login).clearNextStartedActivities(); // its permission request
        type(login, R.id.phone, "13100000003");
        type(login, R.id.password, "wrong123");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password shows the error dialog and starts no activity.
        dialogSaying("手机号或密码错误");

        type(login, R.id.password, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = Screens.nextStarted(login);
        assertEquals(UserAgreement.class.getName(), next.getComponent().getClassName());
        // Flag "3" with request code 3 means the platform agreement is requested for a result
        // before the main screen opens.
        assertEquals("3", next.getStringExtra("flag"));
        assertEquals(uid, next.getStringExtra("uid"));
        assertEquals(3, shadowOf(login).getNextStartedActivityForResult().requestCode);
        // A successful login stores the uid, the real name, the certificate number, a DID built
        // from the uid, and "0" as the evidence-encryption setting.
        SharePreferenceUtil preferences = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        assertEquals(uid, preferences.getUid());
        assertEquals("张三", preferences.getRealName());
        assertEquals("11010519491231002X", preferences.getCertNo());
        assertEquals("did:welnenia:" + uid, preferences.getpersonDID());
        assertEquals("0", preferences.getEncryptEvidence());

        UserAgreement agreement = Robolectric.buildActivity(UserAgreement.class, next).setup().get();
        assertEquals("file:///android_asset/platform.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        // Agreeing opens the main screen and records the confirmation on the server, where
        // protocolConfirm reads "1".
        agreement.findViewById(R.id.tv_agreed).performClick();
        next = Screens.nextStarted(agreement);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", RetrofitInstance.getNoVInstance().create(GetUserInfoService.class)
                .getuserinfo(new GetUserInfoRequest(Long.parseLong(uid), "XHCZ")).execute().body().getProtocolConfirm());

        // A new login screen pre-fills the phone number kept from the last login.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13100000003", ((TextView) login.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        Screens.register("13100000004", "old12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgetpsd).performClick();
        Intent next = Screens.nextStarted(login);
        assertEquals(Forgotassword.class.getName(), next.getComponent().getClassName());
        // Clears any other pending starts of the login screen, so later checks only see new
        // intents.
        shadowOf(login).clearNextStartedActivities();
        Forgotassword screen = Robolectric.buildActivity(Forgotassword.class, next).setup().get();
        type(screen, R.id.phone, "13100000004");
        String code = getCode(screen, "smsId", "13100000004");
        // The same rule as in registration gives a code that is certain to be wrong, which
        // triggers the toast.
        type(screen, R.id.registe_number, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.password, "new12345");
        type(screen, R.id.rev_password, "new12345");
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The real code from the same request is still accepted after the failed attempt.
        type(screen, R.id.registe_number, code);
        screen.findViewById(R.id.btn_sure).performClick();
        next = Screens.nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // On success, the screen finishes and starts the login screen.
        assertTrue(screen.isFinishing());
        // Only the new password works afterwards.
        assertTrue(logins().login(new LoginRequest("13100000004", "new12345")).execute().isSuccess());
        assertFalse(logins().login(new LoginRequest("13100000004", "old12345")).execute().isSuccess());
    }

    @Test
    public void logoutGoesBackToLoginAndClosesTheOpenScreens() throws Exception {
        // The logged-in state comes only from the preferences that Screens.loggedIn writes.
        Screens.loggedIn("13100000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.next_btn).performClick();
        // This dialog confirms the exit with its NEGATIVE button.
        dialogSaying("确定退出当前账号?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent next = Screens.nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP must be set; the mask ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both the main screen and the settings screen finish, not just the one that logged out.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void permissionsGrantedOnceAreNotAskedAgain() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Grants exactly the permissions the first login screen asked for; a second login screen
        // then asks for none.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(shadowOf(first).getLastRequestedPermission().requestedPermissions);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
