/*
 * Drives the remote-session evidence flows end to end under Robolectric, from the screen where a
 * session is requested to the screens that sign and upload its evidence. Each test logs in with
 * its own mobile number, builds one activity, triggers a click, takes the intent that activity
 * started through Screens.nextStarted, and opens the next screen from that intent. What the server
 * holds for a session is checked with the same file-list service the app calls, run synchronously.
 * Shared state between tests is the server started once for the class, GlobalApp's session
 * registry and client_ikey, and the "remote.host" system property, which only one test sets and
 * which is always cleared.
 */
package com.welnenia.afreerdp.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.activity.evidenceFragment.ChuZhenSecond;
import com.welnenia.afreerdp.activity.homeActivity.IdentityActivity;
import com.welnenia.afreerdp.activity.homeActivity.LiveRecordEndActivity;
import com.welnenia.afreerdp.activity.homeActivity.UploadWitness;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.ikey.IkeyUtils;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.services.GetDataFileList;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote-session evidence through the screens: the session runs on the native library's stand-in
 * (stubs/native) against the remote host stand-in, which records what the session opened as the
 * session's evidence on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionJobsTest {

    /**
     * The Robolectric application context, used here for preferences and for the fingerprint
     * system service.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test in the class, so the server is not restarted between tests; the
     * tests use different mobile numbers (…1501 to …1504).
     */
    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /** The user's evidence of a session, as LiveRecordEndActivity lists it. */
    static List<GetDataFilerResponse.Data> sessionFiles(String uid, String sessionId) throws Exception {
        // execute() makes the call synchronously, so no looper idling is needed before reading the
        // result. uid must be a decimal long or parseLong throws NumberFormatException, and a
        // reply without a body fails with a NullPointerException instead of returning an empty
        // list.
        return RetrofitInstance.getvInstance().create(GetDataFileList.class).getfilelist(
                new GetDataFilerRequest("", 1L, sessionId, 10L, Long.parseLong(uid), 0L)).execute().body().getData();
    }

    /** The session screen that the bookmark screen starts for the intent. */
    static SessionActivity session(Intent toBookmark) throws Exception {
        // setup() runs create, start and resume, so the bookmark screen has already started the
        // session screen by the time nextStarted is read.
        BookmarkActivity bookmark = Robolectric.buildActivity(BookmarkActivity.class, toBookmark).setup().get();
        Intent next = Screens.nextStarted(bookmark);
        // Fails early if the bookmark screen routed somewhere else, before a SessionActivity is
        // built from an unrelated intent.
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        return open(SessionActivity.class, next);
    }

    /** xUtils drops an @Event click that comes within 300 ms of the one before, as a double tap. */
    static void click(View view) throws Exception {
        Thread.sleep(300);
        view.performClick();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // The returned activity is already resumed, so its views and any work started in onCreate
        // or onResume exist when the caller inspects it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.idleUntil(() -> true);
        return activity;
    }

    static String text(Activity activity, int id) {
        // Throws NullPointerException if the id is not in the layout, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typedWebPageIsRecordedTimestampedAndUploaded() throws Exception {
        String uid = Screens.loggedIn("13700001501");
        // Written before any screen is opened, so every screen in this flow reads the value "0"
        // for encrypted evidence.
        new SharePreferenceUtil(context).setEncryptEvidence("0");
        QRActivity qr = open(QRActivity.class, new Intent());
        ((EditText) qr.findViewById(R.id.result)).setText("https://example.org/news?id=7");
        // Goes through click() rather than performClick() so the 300 ms gap applies to the submit
        // button.
        click(qr.findViewById(R.id.summit));
        Intent toBookmark = Screens.nextStarted(qr);
        assertEquals("https://example.org/news?id=7", toBookmark.getStringExtra("url"));

        SessionActivity session = session(toBookmark);
        assertEquals("已连接，请在远程桌面中完成存证", text(session, R.id.tv_state));
        String sessionId = session.getIntent().getStringExtra("sessionId");
        // The session already has one evidence file before it is ended: what the remote host
        // recorded when the session connected.
        assertEquals(1, sessionFiles(uid, sessionId).size());
        session.findViewById(R.id.btn_end).performClick();
        Intent toEnd = Screens.nextStarted(session);
        // The end screen receives flag "5" for this kind of evidence.
        assertEquals("5", toEnd.getStringExtra("flag"));

        LiveRecordEndActivity end = open(LiveRecordEndActivity.class, toEnd);
        // The downloaded record's path depends only on the session id, so the test can work it out
        // before the end screen finishes.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "seltezo/远程存证_" + sessionId + ".txt");
        // The status view exists only while the progress HUD is attached, so it is checked for
        // null before its text is read; the wait ends when the HUD shows 签发成功.
        assertTrue(Screens.idleUntil(() -> end.findViewById(R.id.svprogresshud_status) != null
                && "签发成功".equals(text(end, R.id.svprogresshud_status))));
        String record = new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8);
        // The record is newline-separated key=value lines that begin with type, url and user; the
        // message argument prints the whole record if the check fails.
        assertTrue(record, record.startsWith("type=1\nurl=https://example.org/news?id=7\nuser=" + uid + "\n"));
        end.findViewById(R.id.btn_sure).performClick();
        Intent toIdentity = Screens.nextStarted(end);
        assertEquals("web_evidence", toIdentity.getStringExtra("intent_flag"));
        // The digest handed to the identity screen is the lowercase hex SHA-1 of the record's
        // UTF-8 bytes, always 40 characters.
        assertEquals(Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(record.getBytes(StandardCharsets.UTF_8))),
                toIdentity.getStringExtra("timeSingDigest"));
        assertTrue(toIdentity.getStringExtra("timesign").length() > 0);

        IdentityActivity identity = open(IdentityActivity.class, toIdentity);
        // Hardware and one enrolled fingerprint are set before the button is clicked.
        // authenticationSucceeds comes after the click because it answers the authentication that
        // the click starts.
        ShadowFingerprintManager finger = Shadow.extract(context.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        identity.findViewById(R.id.btn_fingerprint).performClick();
        finger.authenticationSucceeds();
        Intent toUpload = Screens.nextStarted(identity);

        // Sets GlobalApp.client_ikey before UploadWitness is created, so the upload screen finds
        // the user's certificate when it is built.
        installCertificate(uid);
        UploadWitness upload = open(UploadWitness.class, toUpload);
        // Waits until the rel_show_view overlay is hidden before pressing the upload button.
        assertTrue(Screens.idleUntil(() -> !upload.findViewById(R.id.rel_show_view).isShown()));
        upload.findViewById(R.id.btn_sure).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two files for the session: the one recorded at connect time plus the one just uploaded.
        assertTrue(Screens.idleUntil(() -> sessionFiles(uid, sessionId).size() == 2));
    }

    @Test
    public void scannedWebPageOpensTheSession() throws Exception {
        QRActivity qr = open(QRActivity.class, new Intent());
        click(qr.findViewById(R.id.capture));
        // The raw shadow call is used here because the scanner's result is fed back through that
        // same intent in the next step.
        Intent scan = shadowOf(qr).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // Delivers the scan result to QRActivity's onActivityResult as if the capture screen had
        // returned RESULT_OK with that text.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://example.org/qr"));
        Intent toBookmark = Screens.nextStarted(qr);
        // Type "1" marks web-page evidence, the same type the typed-URL flow records.
        assertEquals("1", toBookmark.getStringExtra("type"));
        assertEquals("https://example.org/qr", toBookmark.getStringExtra("url"));
    }

    @Test
    public void mailQqAndWeChatSessionsAndOneStartedFromOutsideAreRecorded() throws Exception {
        String uid = Screens.loggedIn("13700001502");
        String[] titles = {"电子邮件存证", "QQ聊天存证", "微信聊天存证"};
        // titles is indexed by type - 2, so type 2 gives 电子邮件存证, 3 gives QQ聊天存证 and 4 gives
        // 微信聊天存证.
        for (int type = 2; type <= 4; type++) {
            SessionActivity session = session(new Intent().putExtra("type", String.valueOf(type)));
            assertEquals(titles[type - 2], text(session, R.id.title_id));
            // No url extra is passed for these types, so the record's url line is empty.
            assertTrue(record(uid, session.getIntent().getStringExtra("sessionId")).startsWith("type=" + type + "\nurl=\n"));
        }
        // The session id comes in from outside as an extra, and the record is then looked up under
        // that same id.
        IndexActivity index = open(IndexActivity.class, new Intent().putExtra("sessionId", "outside1502").putExtra("type", "3"));
        SessionActivity outside = open(SessionActivity.class, Screens.nextStarted(index));
        assertEquals("已连接，请在远程桌面中完成存证", text(outside, R.id.tv_state));
        assertTrue(record(uid, "outside1502").contains("user=" + uid + "\nsessionId=outside1502\n"));
    }

    @Test
    public void unreachableHostEndsInFailureWithTheSessionFreed() throws Exception {
        String uid = Screens.loggedIn("13700001503");
        // Port 0 gets a free port, and try-with-resources closes the socket at once. The port is
        // then known but has no listener, so connecting to it fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("remote.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The property is cleared in finally so that a failed assertion here cannot leave the
        // remaining tests pointing at the dead port.
        try {
            SessionActivity session = session(new Intent().putExtra("type", "1").putExtra("url", "https://example.org"));
            assertEquals("连接失败", text(session, R.id.tv_state));
            // After a failed connect, no session is left registered in GlobalApp and nothing is
            // recorded on the server.
            assertTrue(GlobalApp.getSessions().isEmpty());
            assertTrue(sessionFiles(uid, session.getIntent().getStringExtra("sessionId")).isEmpty());
            session.onBackPressed();
            assertTrue(session.isFinishing());
            // Pressing back after a failure finishes the screen without starting the evidence-end
            // screen.
            assertNull(shadowOf(session).getNextStartedActivity());
        } finally {
            System.clearProperty("remote.host");
        }
    }

    /** The text of the one evidence file the server holds for the session. */
    static String record(String uid, String sessionId) throws Exception {
        List<GetDataFilerResponse.Data> files = sessionFiles(uid, sessionId);
        // Exactly one file is expected; more or fewer fails here instead of returning the wrong
        // record.
        assertEquals(1, files.size());
        // Downloads the file by its list id over a plain URL connection; readAllBytes needs Java 9
        // or later.
        try (InputStream in = new URL(Constants.APP_HOST + "/dataFile/downLoad?id=" + files.get(0).getId()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user's certificates, installed as InstallationCertificateActivity does. */
    void installCertificate(String uid) throws Exception {
        // One-element arrays because the callback lambdas can only capture effectively final
        // locals; the callbacks fill them in and the waits poll them.
        String[] token = new String[1];
        new AccessTokenPersenter(data -> token[0] = data.getAccess_token())
                .requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        // The token request answers asynchronously, so the certificate step starts only after the
        // looper has delivered the token.
        Screens.idleUntil(() -> token[0] != null);
        String[] installed = new String[1];
        GlobalApp.client_ikey = new IkeyUtils().getIntance(false, token[0], "did:welnenia:" + uid, "PC", "13700001501",
                "330100199001011234", context, "13700001501", "test@qq.com", "test", "test", 256, "SM2", uid,
                result -> installed[0] = result);
        Screens.idleUntil(() -> installed[0] != null);
        // Sets a process-wide VM policy, which stays in force for whatever runs after this method.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void aConnectedSessionOutlastsTheCertificateRequestScreen() throws Exception {
        Screens.loggedIn("13700001504");
        SessionActivity session = session(new Intent().putExtra("type", "2"));
        assertEquals("已连接，请在远程桌面中完成存证", text(session, R.id.tv_state));
        // The connected session is registered once; opening the certificate-request screen leaves
        // the count at 1.
        assertEquals(1, GlobalApp.getSessions().size());
        open(ChuZhenSecond.class, new Intent().putExtra("dept", "公证处").putExtra("matter", "保全证据"));
        assertEquals(1, GlobalApp.getSessions().size());
    }
}
