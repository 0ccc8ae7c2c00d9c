/*
 * Drives the real-name and certificate screens under Robolectric against the local notary server,
 * which is started once per class. Each test seeds a logged-in user and a personDID in the shared
 * preferences. For scanning, it writes card and face images plus text files to external storage.
 * Screens are chained by hand: open builds the screen a starter launched last, and answer waits
 * for that screen to finish and delivers its result back. The helpers scanned, faceChecked and
 * install combine these steps. Tests share the application, its preferences and the static
 * GlobalApp.client_ikey, so later steps read what earlier screens stored.
 */
package com.welnenia.afreerdp.notarization;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.UserAgreement;
import com.welnenia.afreerdp.activity.evidenceFragment.ChuZhenFrist;
import com.welnenia.afreerdp.activity.persionActivity.VerifyDetailActivity;
import com.welnenia.afreerdp.activity.persionActivity.ZhensuDetailActivity;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetUserInfoRequest;
import com.welnenia.afreerdp.network.response.GetUserInfoReponse;
import com.welnenia.afreerdp.network.servers.GetUserInfoService;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.AuthenticationResultActivity;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.InstallationCertificateActivity;
import com.welnenia.afreerdp.notarization.identityAuthentication.widget.TakingPictureActivity;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name verification over the ID-card and liveness stand-ins, the certificate install against the
 * stand-in CA, and the certificate check of the main screen and the certificate management screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {

    /**
     * The same application backs the preferences below, so values the test seeds and values the
     * screens write meet in one store.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Read after a flow to see which personDID the screens stored, and written by loggedIn before
     * any screen is built.
     */
    SharePreferenceUtil preferences = new SharePreferenceUtil(app);

    /**
     * Runs before any screen of the class is built, so the server's address property is in place
     * before app classes read it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /** IkeyUtils sets a process-wide penaltyDeath policy; later tests in this JVM must not inherit it. */
    @After
    public void laxPolicy() {
        // LAX carries no penalties, so a violation in a later test is reported no more harshly
        // than the platform default.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    /** A user logged in as LoginActivity leaves one: personDID "0" until verified. */
    String loggedIn(String mobile, String personDID) throws Exception {
        // The personDID is written after Screens.loggedIn returns, so the value the test passes is
        // the one the screens read.
        String uid = Screens.loggedIn(mobile);
        preferences.setpersonDID(personDID);
        return uid;
    }

    /** Places what the cameras see: the card's two sides and a face. */
    static void placeCard(String validity) throws IOException {
        // The files go into the external storage root and are overwritten on each call, so a scan
        // sees the validity of the latest call.
        File dir = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"idcard_front.jpg", "idcard_back.jpg", "face.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // A blank 40x25 bitmap compressed to JPEG at quality 90 gives each file valid JPEG
                // content; its pixels carry nothing the screens check.
                Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The front's text file supplies the name and ID number that the scan fills into the form,
        // encoded as UTF-8 so non-ASCII characters keep their bytes.
        Files.write(new File(dir, "idcard_front.txt").toPath(),
                "name=张三\nid=330100199001011234\n".getBytes(StandardCharsets.UTF_8));
        // The back's file holds only the validity range "start-end"; a range ending in 2015
        // produces the expired-card dialog, and one ending in 2035 passes.
        Files.write(new File(dir, "idcard_back.txt").toPath(),
                ("validity=" + validity + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Builds the screen that `from` started last. */
    static Activity open(Activity from) throws Exception {
        // The activity class named in the intent's component is loaded and built with that same
        // intent, so the new screen gets the starter's extras; setup runs create, start and
        // resume.
        Intent started = Screens.nextStarted(from);
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get();
    }

    /** Lets the started screen run until it ends, and hands its result back to `from`. */
    static void answer(Activity from, Activity screen) throws Exception {
        // Fails the test if idleUntil gives up before the screen is finishing.
        assertTrue(Screens.idleUntil(screen::isFinishing));
        // The screen's own launch intent is passed as the request, so the starter's
        // onActivityResult receives the request code it started with, along with the result code
        // and data the screen set.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A picture screen for the user with both sides of the card scanned. */
    TakingPictureActivity scanned(String uid, String mobile, String validity) throws Exception {
        // The files are placed before the screen is built, so both scan clicks find them.
        placeCard(validity);
        Intent intent = new Intent(app, TakingPictureActivity.class).putExtra("uid", uid).putExtra("mobile", mobile);
        TakingPictureActivity pictures = Robolectric.buildActivity(TakingPictureActivity.class, intent).setup().get();
        // Front first, then back: each click launches a scanning screen that is opened and
        // answered before the next side is clicked.
        pictures.findViewById(R.id.ID_front).performClick();
        answer(pictures, open(pictures));
        pictures.findViewById(R.id.ID_back).performClick();
        answer(pictures, open(pictures));
        return pictures;
    }

    /** The face check started from the picture screen, passed over the liveness stand-in. */
    static void faceChecked(TakingPictureActivity pictures) throws Exception {
        // next_btn launches the liveness screen only once both sides are scanned, as
        // nextWaitsForBothSidesOfTheCard shows.
        pictures.findViewById(R.id.next_btn).performClick();
        Activity liveness = open(pictures);
        // The inner screen started by btn_start is answered into the liveness screen first, and
        // only then is the liveness screen answered into the picture screen.
        liveness.findViewById(R.id.btn_start).performClick();
        answer(liveness, open(liveness));
        answer(pictures, liveness);
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a text view under the view shows the text (the HUD's status among them). */
    static boolean shows(View view, String text) {
        // Depth-first search that returns on the first match, so a status text nested deep inside
        // a dialog's decor view is still found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Compares the whole text exactly, so a text that only contains the wanted string does not
        // count.
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    /** The install screen as its starter opens it, run until the store holds the certificates. */
    static void install(Activity starter, String uid) throws Exception {
        // The cast fails unless the last screen the starter launched is the install screen.
        InstallationCertificateActivity install = (InstallationCertificateActivity) open(starter);
        assertTrue(Screens.idleUntil(() -> install.findViewById(R.id.install_finish).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, install.findViewById(R.id.install_inpress).getVisibility());
        // A successful install leaves a directory named after the uid in the app's files
        // directory; the delete test checks that it is gone afterwards.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), uid).isDirectory());
        // Empty filters and zeros are expected to return exactly two certificates from the key
        // store.
        assertEquals(2, GlobalApp.client_ikey.filterCert("", "", "", 0, 0).length);
        install.findViewById(R.id.install_finish).performClick();
        // The finish button leads to the main screen.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(install).getComponent().getClassName());
    }

    @Test
    public void cardsAndFaceVerifyTheUser() throws Exception {
        // A personDID of "0" marks the user as not yet verified.
        String uid = loggedIn("13200000001", "0");
        // Permissions are granted before any scan; refusalsShowOnTheirScreens covers a scan made
        // without them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VerifyDetailActivity detail = Robolectric.buildActivity(VerifyDetailActivity.class).setup().get();
        // The unverified title here is compared with the verified title this test reads at its
        // end.
        assertEquals("未实名验证", text(detail, R.id.tv_title));
        detail.findViewById(R.id.btn_sure).performClick();
        Intent next = Screens.nextStarted(detail);
        assertEquals(TakingPictureActivity.class.getName(), next.getComponent().getClassName());
        // The uid travels to the picture screen as an extra, and the server requests use it later.
        assertEquals(uid, next.getStringExtra("uid"));

        // This validity ends in 2035, so the card is not expired.
        TakingPictureActivity pictures = scanned(uid, "13200000001", "2015.01.01-20350101");
        // Both fields are filled from the front's text file by the scan alone.
        assertEquals("张三", text(pictures, R.id.ed_name));
        assertEquals("330100199001011234", text(pictures, R.id.ed_idno));
        faceChecked(pictures);

        Intent result = Screens.nextStarted(pictures);
        assertEquals(AuthenticationResultActivity.class.getName(), result.getComponent().getClassName());
        String personDID = result.getStringExtra("personDID");
        // verifyMessage is the assertion message, so a server's refusal shows up in the failure
        // output; the type must be "success".
        assertEquals(result.getStringExtra("verifyMessage"), "success", result.getStringExtra("type"));
        // The screens stored the new personDID in the same preferences the test reads.
        assertEquals(personDID, preferences.getpersonDID());
        // No log line may contain the full ID number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("330100199001011234"));
        }
        // The user is read straight from the server, bypassing the screens; the uid is parsed as a
        // long and "XHCZ" is passed as it stands.
        GetUserInfoReponse user = RetrofitInstance.getNoVInstance().create(GetUserInfoService.class)
                .getuserinfo(new GetUserInfoRequest(Long.parseLong(uid), "XHCZ")).execute().body();
        assertEquals(personDID, user.getPersonDID());
        assertEquals("张三", user.getRealName());
        assertEquals("330100199001011234", user.getCertNo());
        // A different screen built from scratch shows the verified name and ID number, so they
        // reached the state it reads from.
        ChuZhenFrist apply = Robolectric.buildActivity(ChuZhenFrist.class, new Intent().putExtra("type", "诉讼")).setup().get();
        assertEquals("申办人姓名：张三", text(apply, R.id.name));
        assertEquals("申办人身份证号：330100199001011234", text(apply, R.id.id_card));

        // Built from the same intent the picture screen started, so it sees the same type and
        // personDID extras.
        AuthenticationResultActivity done = Robolectric.buildActivity(AuthenticationResultActivity.class, result).setup().get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_success).getVisibility());
        done.findViewById(R.id.tv_herf).performClick();
        next = Screens.nextStarted(done);
        assertEquals(UserAgreement.class.getName(), next.getComponent().getClassName());
        // The agreement screen is opened with flag "2".
        assertEquals("2", next.getStringExtra("flag"));
        // A new detail screen reads the stored personDID and now shows the verified title.
        detail = Robolectric.buildActivity(VerifyDetailActivity.class).setup().get();
        assertEquals("已实名验证", text(detail, R.id.tv_title));
    }

    @Test
    public void resultScreenInstallsTheCertificate() throws Exception {
        // A non-zero personDID marks the user as verified, so the result screen can install
        // directly.
        String uid = loggedIn("13200000002", "did:welnenia:2");
        // Built by hand with the extras the picture screen would send on success.
        Intent result = new Intent(app, AuthenticationResultActivity.class).putExtra("type", "success")
                .putExtra("name", "李四").putExtra("IDNO", "330100199001015678").putExtra("uid", uid)
                .putExtra("mobile", "13200000002").putExtra("personDID", "did:welnenia:2");
        AuthenticationResultActivity done = Robolectric.buildActivity(AuthenticationResultActivity.class, result).setup().get();
        // On success this button launches the install screen.
        done.findViewById(R.id.btn_installCRS).performClick();
        install(done, uid);
    }

    @Test
    public void mainScreenAsksForTheCertificateUntilItIsInstalled() throws Exception {
        String uid = loggedIn("13200000003", "did:welnenia:3");
        // The controller is kept so the main screen can be paused and resumed later to re-check
        // the certificate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A verified user with no certificate gets a SweetAlertDialog prompt as soon as the main
        // screen is set up.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof SweetAlertDialog && prompt.isShowing());
        // Dismissed so that, after the install, a prompt still showing could only be a new one.
        prompt.dismiss();

        ZhensuDetailActivity certificate = Robolectric.buildActivity(ZhensuDetailActivity.class).setup().get();
        assertEquals("未安装数字证书", text(certificate, R.id.tv_title));
        // btn_sure launches the install screen.
        certificate.findViewById(R.id.btn_sure).performClick();
        install(certificate, uid);
        // Resuming makes the main screen check again; the latest dialog is the dismissed one, so
        // no new prompt was shown.
        main.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        certificate = Robolectric.buildActivity(ZhensuDetailActivity.class).setup().get();
        assertEquals("已安装数字证书", text(certificate, R.id.tv_title));
        // Delete removes the uid's directory, and the title switches back without rebuilding the
        // screen.
        certificate.findViewById(R.id.btn_delete).performClick();
        assertEquals("未安装数字证书", text(certificate, R.id.tv_title));
        assertFalse(new File(app.getFilesDir(), uid).exists());
        main.pause().resume();
        // With the certificate gone, resuming shows a fresh prompt.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** An expired card, a denied camera, a number the register refuses, and an account the server refuses. */
    @Test
    public void refusalsShowOnTheirScreens() throws Exception {
        String uid = loggedIn("13200000004", "0");
        // An expired range is placed before any permission is granted.
        placeCard("2005.01.01-20150101");
        Intent intent = new Intent(app, TakingPictureActivity.class).putExtra("uid", uid).putExtra("mobile", "13200000004");
        TakingPictureActivity pictures = Robolectric.buildActivity(TakingPictureActivity.class, intent).setup().get();
        pictures.findViewById(R.id.ID_front).performClick();
        // With no camera permission, the scan returns and the camera-permission toast is shown.
        answer(pictures, open(pictures));
        assertEquals("相机授权失败，请在设置中打开相机权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, the same expired card scans and raises the expired-card
        // dialog.
        scanned(uid, "13200000004", "2005.01.01-20150101");
        assertEquals("抱歉，身份证过期无法使用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The card is valid, but the ID number is cut to 14 digits, which the register refuses.
        TakingPictureActivity refused = scanned(uid, "13200000004", "2015.01.01-20350101");
        ((TextView) refused.findViewById(R.id.ed_idno)).setText("33010019900101");
        faceChecked(refused);
        // The refusal appears as the status text of an overlay inside the window, which is found
        // by searching the decor view.
        assertTrue(Screens.idleUntil(() -> shows(refused.getWindow().getDecorView(), "认证失败")));
        // A refused check leaves the user unverified.
        assertEquals("0", preferences.getpersonDID());

        // The uid 999999999 has no account on the server, so the result screen reports the
        // refusal.
        pictures = scanned("999999999", "13200000004", "2015.01.01-20350101");
        faceChecked(pictures);
        Intent result = Screens.nextStarted(pictures);
        AuthenticationResultActivity done = Robolectric.buildActivity(AuthenticationResultActivity.class, result).setup().get();
        assertEquals("用户不存在", text(done, R.id.tv_content));
        // On failure the install button is relabelled for uploading again.
        assertEquals("重新上传", text(done, R.id.btn_installCRS));
        // Clicking the relabelled button ends the result screen; answering it back leaves the
        // picture screen without launching anything new.
        done.findViewById(R.id.btn_installCRS).performClick();
        answer(pictures, done);
        assertNull(shadowOf(pictures).getNextStartedActivity());
    }

    @Test
    public void nextWaitsForBothSidesOfTheCard() throws Exception {
        // Only the front side is scanned here.
        String uid = loggedIn("13200000005", "0");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        placeCard("2015.01.01-20350101");
        Intent intent = new Intent(app, TakingPictureActivity.class).putExtra("uid", uid).putExtra("mobile", "13200000005");
        TakingPictureActivity pictures = Robolectric.buildActivity(TakingPictureActivity.class, intent).setup().get();
        pictures.findViewById(R.id.ID_front).performClick();
        answer(pictures, open(pictures));
        // next_btn does nothing but show a toast while the back side is missing.
        pictures.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(pictures).getNextStartedActivity());
        assertEquals("请先扫描身份证正反面", ShadowToast.getTextOfLatestToast());
    }

    /** Opened to download the certificate (isAnthentication false) before any install animation ran. */
    @Test
    public void downloadModeInstallsWithoutTheAnimation() throws Exception {
        String uid = loggedIn("13200000006", "did:welnenia:6");
        // The static animationDrawable is cleared by reflection, so the screen runs with none left
        // over from earlier tests.
        Field animation = InstallationCertificateActivity.class.getDeclaredField("animationDrawable");
        animation.setAccessible(true);
        animation.set(null, null);
        // The key store is cleared so the screen has to create one; the wait below checks for a
        // non-null store holding two certificates.
        GlobalApp.client_ikey = null;
        Intent intent = new Intent(app, InstallationCertificateActivity.class).putExtra("isAnthentication", false)
                .putExtra("name", "王五").putExtra("IDNO", "330100199001019012").putExtra("uid", uid)
                .putExtra("mobile", "13200000006").putExtra("personDID", "did:welnenia:6");
        InstallationCertificateActivity install = Robolectric.buildActivity(InstallationCertificateActivity.class, intent).setup().get();
        assertTrue(Screens.idleUntil(() -> GlobalApp.client_ikey != null && GlobalApp.client_ikey.filterCert("", "", "", 0, 0).length == 2));
        // Advancing the main looper by 21 seconds runs any delayed steps, after which the finish
        // button must show with no alert dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.VISIBLE, install.findViewById(R.id.install_finish).getVisibility());
        assertEquals(View.GONE, install.findViewById(R.id.install_inpress).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The key store reports failed installs (the stand-in CA refuses none of the app's requests). */
    @Test
    public void reinstallGetsItsOwnRetries() throws Exception {
        String uid = loggedIn("13200000007", "did:welnenia:7");
        Intent intent = new Intent(app, InstallationCertificateActivity.class)
                .putExtra("name", "赵六").putExtra("IDNO", "330100199001013456").putExtra("uid", uid)
                .putExtra("mobile", "13200000007").putExtra("personDID", "did:welnenia:7");
        InstallationCertificateActivity install = Robolectric.buildActivity(InstallationCertificateActivity.class, intent).setup().get();
        // Three failed install callbacks in a row raise the failure dialog.
        for (int i = 0; i < 3; i++) {
            install.getCallback("false");
        }
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("数字证书安装失败，请重新安装！", shadowOf(failed).getMessage().toString());
        // The positive button starts a reinstall; idling the looper runs the work it posts.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Another three failures raise a new dialog rather than reusing the first, so the
        // reinstall starts its own count of failed attempts.
        for (int i = 0; i < 3; i++) {
            install.getCallback("false");
        }
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(failed, again);
        assertEquals("数字证书安装失败，请重新安装！", shadowOf(again).getMessage().toString());
    }
}
