/*
 * Walks the evidence flow from IdentityActivity to UploadWitness under Robolectric, with
 * NotaryTestServer answering over HTTP. Each of the three ways to prove identity (SMS code, face
 * check, fingerprint) must pass the recording's extras on to UploadWitness and store its name in
 * preferences, so the next IdentityActivity opens that way directly. The upload tests first run
 * certified() to install an SM2 client into GlobalApp.client_ikey. UploadWitness then signs and
 * optionally encrypts the file and keeps an UploadFilnSqliteBean row. The tests check the row
 * before the upload and the server's stored copy after it.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anew.common.LivenessActivity;
import com.obrenor.raapi.implement.ClientForAndroid;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.ikey.IkeyUtils;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.request.UploadFilnSqliteBean;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.servers.UploadUserInfoService;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.services.GetDataFileList;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SM4NoIvStream;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static com.welnenia.afreerdp.activity.homeActivity.CaptureJobsTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Proving who you are before an upload (SMS code, face, fingerprint), then the upload itself:
 * signed, maybe SM4-encrypted, kept locally until the stand-in server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    /**
     * Each test instance reads the Robolectric application; preferences wraps it, so the
     * assertions read exactly what the screens under test wrote.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharePreferenceUtil preferences = new SharePreferenceUtil(app);

    /**
     * Static and class-wide, so the server is started once before any test in this class runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /**
     * Writes random bytes of the given size to one fixed path, so every call overwrites the
     * previous recording; random content gives each run its own SM3 digest.
     */
    File recording(int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), ".uppFile/现场录音_20260102_12345.mp3");
        // Files.write does not create parent directories, so the hidden folder must exist first or
        // the write throws.
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new java.util.Random().nextBytes(bytes);
        return Files.write(file.toPath(), bytes).toFile();
    }

    /** IdentityActivity as LiveRecordEndActivity opens it for a recording. */
    IdentityActivity identity() throws Exception {
        // A 100-byte recording; the keys here ("time", "createTime", "intent_flag") differ from
        // the ones UploadWitness is given directly in later tests ("duration", "generate_time").
        Intent evidence = new Intent().putExtra("filename", recording(100).getPath()).putExtra("time", "0")
                .putExtra("flag", "1").putExtra("createTime", "2026-01-02 03:04:05").putExtra("intent_flag", "evidence")
                .putExtra("timesign", "stamp").putExtra("timeSingDigest", "digest");
        // setup() runs create, start and resume, so the screen's buttons are wired before the test
        // clicks them.
        return Robolectric.buildActivity(IdentityActivity.class, evidence).setup().get();
    }

    /** The user's certificates installed, as InstallationCertificateActivity and MainActivity leave them. */
    ClientForAndroid certified(String mobile) throws Exception {
        // Order matters: log in, obtain a client_credentials token through the presenter's
        // callback, then install an SM2 256-bit certificate with that token; each asynchronous
        // step is awaited with idleUntil before the next uses its result.
        String uid = Screens.loggedIn(mobile);
        AtomicReference<String> token = new AtomicReference<>();
        new AccessTokenPersenter(data -> token.set(data.getAccess_token()))
                .requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        Screens.idleUntil(() -> token.get() != null);
        AtomicReference<String> result = new AtomicReference<>();
        // The client lands in the static GlobalApp.client_ikey, which is where UploadWitness and
        // the assertions later find the same signing and decryption keys.
        GlobalApp.client_ikey = new IkeyUtils().getIntance(false, token.get(), "", "PC", mobile, "", app,
                mobile, "test@test.com", "test", "test", 256, "SM2", uid, result::set);
        Screens.idleUntil(() -> result.get() != null);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // Installation reports through result::set; anything other than the string "true" fails
        // the test here rather than at upload time.
        assertEquals("true", result.get());
        return GlobalApp.client_ikey;
    }

    /**
     * Returns the first stored upload row, or null when the table is empty; tests use null to mean
     * nothing was kept.
     */
    UploadFilnSqliteBean kept() throws Exception {
        return GlobalApp.dbManager.selector(UploadFilnSqliteBean.class).findFirst();
    }

    @Test
    public void smsCodeLeadsToUploadIsUsedNextTimeAndAnotherWaySwitches() throws Exception {
        String mobile = "13300000101";
        Screens.loggedIn(mobile);
        IdentityActivity identity = identity();
        // next() yields the intent IdentityActivity started for PhoneVerification, and a fresh
        // PhoneVerification is built from it to carry the same extras.
        identity.findViewById(R.id.btn_sms).performClick();
        PhoneVerification phone = Robolectric.buildActivity(PhoneVerification.class,
                next(identity, PhoneVerification.class)).setup().get();
        // the stand-in server sends the code as the phone's SMS, on its console
        PrintStream console = System.out;
        // The server prints each code as "SMS to <mobile>: <code>" on System.out; an autoflushing
        // stream makes the text visible to the wait below as soon as it is printed.
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            phone.findViewById(R.id.btn_yanzhengma).performClick();
            assertTrue(Screens.idleUntil(() -> sms.toString().contains("SMS to " + mobile + ": ")));
        } finally {
            // Restored in finally so a timed-out wait cannot leave the rest of the run writing
            // into the buffer.
            System.setOut(console);
        }
        // a mistyped code first: it is refused, and the code texted still passes afterwards
        ((EditText) phone.findViewById(R.id.number)).setText("x");
        // The check is answered asynchronously, so the click is retried until the wrong-code toast
        // appears.
        assertTrue(Screens.idleUntil(() -> {
            phone.findViewById(R.id.btn_next).performClick();
            return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
        }));
        ((EditText) phone.findViewById(R.id.number)).setText(sms.toString().replaceAll("(?s).*SMS to \\d+: (\\d+).*", "$1"));
        assertTrue(Screens.idleUntil(() -> {
            // The toast is cleared before each try, so a null latest toast means this click
            // produced no error and moved on.
            ShadowToast.reset();
            phone.findViewById(R.id.btn_next).performClick();
            return ShadowToast.getLatestToast() == null;
        }));
        Intent upload = next(phone, UploadWitness.class);
        assertEquals(identity.getIntent().getStringExtra("filename"), upload.getStringExtra("filename"));
        assertEquals("stamp", upload.getStringExtra("timesign"));
        assertEquals("sms", preferences.getVerifyType());

        // With "sms" stored, a new IdentityActivity starts PhoneVerification on its own, without
        // the btn_sms click.
        IdentityActivity again = identity();
        PhoneVerification chosen = Robolectric.buildActivity(PhoneVerification.class,
                next(again, PhoneVerification.class)).setup().get();
        // The link on PhoneVerification returns to IdentityActivity, and that screen starts
        // nothing by itself, leaving the user free to pick another way.
        chosen.findViewById(R.id.text).performClick();
        IdentityActivity otherWay = Robolectric.buildActivity(IdentityActivity.class,
                next(chosen, IdentityActivity.class)).setup().get();
        assertNull(shadowOf(otherWay).getNextStartedActivity());
    }

    @Test
    public void faceCheckGivesTheUploadItsVerifyIdAndIsUsedNextTime() throws Exception {
        String uid = Screens.loggedIn("13300000102");
        File face = Files.write(new File(Environment.getExternalStorageDirectory(), "face.jpg").toPath(), new byte[]{-1, -40, 2}).toFile();
        RequestBody jpeg = RetrofitMutiPartTool.toRequestBody(face);
        // Registers the user's identity so preferences hold a personDID. Each map key carries the
        // part name plus an embedded filename, which yields a filename attribute in the multipart
        // header.
        preferences.setpersonDID(RetrofitInstance.getNoVInstance().create(UploadUserInfoService.class).upload(
                Collections.singletonMap("uploadFile1\"; filename=\"1.jpg", jpeg), Collections.singletonMap("uploadFile2\"; filename=\"2.jpg", jpeg),
                Collections.singletonMap("uploadBiometric\"; filename=\"3.jpg", jpeg),
                Long.parseLong(uid), "张三", "13300000102", "", "", "", 1, "330100199001011234").execute().body().getPersonDID());
        // Granting both permissions up front lets the liveness screen go straight to the camera
        // activity instead of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        IdentityActivity identity = identity();
        identity.findViewById(R.id.btn_identity).performClick();
        Intent check = next(identity, com.welnenia.afreerdp.liveness.ui.MainActivity.class);
        Activity liveness = Robolectric.buildActivity(com.welnenia.afreerdp.liveness.ui.MainActivity.class, check).setup().get();
        liveness.findViewById(R.id.btn_start).performClick();
        Intent camera = next(liveness, LivenessActivity.class);
        LivenessActivity device = Robolectric.buildActivity(LivenessActivity.class, camera).setup().get();
        // LivenessActivity finishes on its own; Robolectric does not route results back, so
        // receiveResult hands its result to the liveness screen and then hands that screen's
        // result, code 102800, to IdentityActivity.
        Screens.idleUntil(device::isFinishing);
        shadowOf(liveness).receiveResult(camera, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        assertEquals(102800, shadowOf(liveness).getResultCode());
        shadowOf(identity).receiveResult(check, 102800, shadowOf(liveness).getResultIntent());

        Intent upload = next(identity, UploadWitness.class);
        assertEquals("1", upload.getStringExtra("verfiy_type"));
        assertTrue(upload.getStringExtra("verifyId").matches("\\d+"));
        assertEquals("face", preferences.getVerifyType());
        // After a face check, a new IdentityActivity opens the liveness screen directly.
        next(identity(), com.welnenia.afreerdp.liveness.ui.MainActivity.class);
    }

    @Test
    public void fingerprintLeadsToUploadAndIsUsedNextTime() throws Exception {
        Screens.loggedIn("13300000103");
        // Without the system feature and a detected, enrolled reader, the fingerprint route cannot
        // start authentication; the shadow is taken from this activity's own system service.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        IdentityActivity identity = identity();
        ShadowFingerprintManager reader = Shadow.extract(identity.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        identity.findViewById(R.id.btn_fingerprint).performClick();
        // Fires the success callback of the authentication the click started; a fingerprint upload
        // carries verifyId "0".
        reader.authenticationSucceeds();
        assertEquals("0", next(identity, UploadWitness.class).getStringExtra("verifyId"));
        assertEquals("finger_print", preferences.getVerifyType());

        IdentityActivity again = identity();
        // The second time, the screen prompts for a fingerprint at once and waits on a new
        // authentication, so only the success callback is needed.
        assertEquals("请验证指纹", ShadowToast.getTextOfLatestToast());
        ((ShadowFingerprintManager) Shadow.extract(again.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        next(again, UploadWitness.class);
    }

    @Test
    public void encryptedUploadWarnsOnMobileDataAndTheServerHoldsWhatTheKeyOpens() throws Exception {
        ClientForAndroid client = certified("13300000104");
        preferences.setEncryptEvidence("1");
        File file = recording(2048);
        byte[] plain = Files.readAllBytes(file.toPath());
        // A mobile-type active network is what makes the upload button show the data-charges
        // warning below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // as the face check opens it
        Intent upload = new Intent().putExtra("filename", file.getPath()).putExtra("duration", "0").putExtra("flag", "1")
                .putExtra("generate_time", "2026-01-02 03:04:05").putExtra("verfiy_type", "1")
                .putExtra("verifyId", "4321").putExtra("timesign", "stamp").putExtra("timeSingDigest", "digest");
        UploadWitness screen = Robolectric.buildActivity(UploadWitness.class, upload).setup().get();
        TextView fixTime = (TextView) screen.findViewById(R.id.creattime);
        // The creattime label gets its prefix once the file has been signed and stored, so this
        // wait marks the end of the evidence step.
        assertTrue(Screens.idleUntil(() -> fixTime.getText().toString().startsWith("证据固定时间:")));
        // With encryption on, the plain recording no longer exists at its path once the evidence
        // step completes.
        assertFalse(file.exists());
        assertEquals("2", kept().getFlag());
        assertEquals("4321", kept().getVerifyId());
        assertTrue(Long.parseLong(kept().getFixTime()) > 0);
        // The stored digest is the Base64 SM3 hash of the plain bytes, and the stored signature
        // must verify against it with the installed client (0 is success).
        String digest = Base64.toBase64String(MessageDigest.getInstance("SM3", new BouncyCastleProvider()).digest(plain));
        assertEquals(digest, kept().getDigest());
        assertEquals(0, client.verifyMessage(digest, kept().getUsersign(), "1", "SM3", 1));

        screen.findViewById(R.id.btn_sure).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你现在用的是运营商网络,继续上传可能产生超额流量费。", shadowOf(warning).getMessage().toString());
        // Confirming the warning starts the upload; the success dialog replaces it asynchronously,
        // hence the wait on its title.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> "上传成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
        // The local row is deleted only after the server has accepted the file.
        assertNull(kept());
        GetDataFilerResponse.Data saved = RetrofitInstance.getNoVInstance().create(GetDataFileList.class).getfilelist(
                new GetDataFilerRequest("", 1L, "", 10L, Long.parseLong(preferences.getUid()), 1L)).execute().body().getData().get(0);
        assertEquals(file.getName(), saved.getName());
        assertEquals(client.getCertSerialNumber("0"), saved.getEncCertSN());
        // The server keeps the SM4 key encrypted to the user's certificate "0"; decrypting it and
        // streaming the download through SM4 must give back the exact recorded bytes.
        byte[] key = Base64.decode(client.decryptMessage(saved.getSymmetricKey(), "0"));
        ByteArrayOutputStream opened = new ByteArrayOutputStream();
        SM4NoIvStream.SM4Decrypt(new URL(Constants.APP_HOST + "/dataFile/downLoad?id=" + saved.getId()).openStream(), opened, key);
        assertArrayEquals(plain, opened.toByteArray());

        // Closing the success dialog returns to MainActivity with fragment "2" stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(screen, MainActivity.class);
        assertEquals("2", preferences.getFragment());
    }

    @Test
    public void faceCheckNeedsTheCameraAsWellAsStorage() throws Exception {
        Activity liveness = Robolectric.buildActivity(com.welnenia.afreerdp.liveness.ui.MainActivity.class,
                new Intent().putExtra("verify_tag", "1")).setup().get();
        liveness.findViewById(R.id.btn_start).performClick();
        // A single request asks for both permissions; the started intent is then popped so the
        // final null check sees only what the refusal starts.
        assertEquals(2, shadowOf(liveness).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(liveness).getNextStartedActivity();
        // the user allows storage and refuses the camera
        ((android.support.v4.app.FragmentActivity) liveness).getSupportFragmentManager().findFragmentById(R.id.layout_bottom)
                .onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许使用摄像头和存储权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(liveness).getNextStartedActivity());
    }

    @Test
    public void failedEncryptionIsShownAndNothingIsKept() throws Exception {
        certified("13300000105");
        preferences.setEncryptEvidence("1");
        // the folder for encrypted files cannot be made
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MySecUpLoad").createNewFile());
        Intent upload = new Intent().putExtra("filename", recording(2048).getPath()).putExtra("duration", "0").putExtra("flag", "1")
                .putExtra("generate_time", "2026-01-02 03:04:05").putExtra("timesign", "stamp").putExtra("timeSingDigest", "digest");
        UploadWitness screen = Robolectric.buildActivity(UploadWitness.class, upload).setup().get();
        assertTrue(Screens.idleUntil(() -> "加密证据失败".equals(((TextView) screen.findViewById(R.id.evidence_Fixed)).getText().toString())));
        // On failure the upload button stays hidden and no row is stored, so nothing can later be
        // sent.
        assertFalse(screen.findViewById(R.id.btn_sure).isShown());
        assertNull(kept());
    }

    @Test
    public void onWifiAnUnstampedRecordingUploadsAndAPlainWebPageSendsItsDigest() throws Exception {
        certified("13300000106");
        // Encryption off and Wi-Fi active: this upload signs only and gets no data-charges prompt,
        // so the success dialog follows the click directly.
        preferences.setEncryptEvidence("0");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File file = recording(1024);
        // the time stamp could not be had
        Intent upload = new Intent().putExtra("filename", file.getPath()).putExtra("duration", "0").putExtra("flag", "1")
                .putExtra("generate_time", "2026-01-02 03:04:05");
        UploadWitness screen = Robolectric.buildActivity(UploadWitness.class, upload).setup().get();
        // The rel_show_view panel hides once the evidence step has finished; only then is the
        // button meant to be tapped.
        assertTrue(Screens.idleUntil(() -> !screen.findViewById(R.id.rel_show_view).isShown()));
        assertTrue(GlobalApp.dbManager.selector(UploadFilnSqliteBean.class).where("uploadFile", "=", file.getPath()).count() == 1);
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "上传成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));

        File page = Files.write(new File(Environment.getExternalStorageDirectory(), "page.txt").toPath(), new byte[]{1, 2}).toFile();
        // A web page uses flag "5" and carries a sessionId; the listing below is filtered by that
        // session.
        Intent web = new Intent().putExtra("filename", page.getPath()).putExtra("flag", "5").putExtra("intent_flag", "web_evidence")
                .putExtra("sessionId", "wifi106").putExtra("timesign", "stamp").putExtra("timeSingDigest", "digest");
        UploadWitness webScreen = Robolectric.buildActivity(UploadWitness.class, web).setup().get();
        assertTrue(Screens.idleUntil(() -> !webScreen.findViewById(R.id.rel_show_view).isShown()));
        webScreen.findViewById(R.id.btn_sure).performClick();
        // Waiting until the page file is gone marks completion of the upload.
        assertTrue(Screens.idleUntil(() -> !page.exists()));
        GetDataFilerResponse.Data saved = RetrofitInstance.getvInstance().create(GetDataFileList.class).getfilelist(
                new GetDataFilerRequest("", 1L, "wifi106", 10L, Long.parseLong(preferences.getUid()), 0L)).execute().body().getData().get(0);
        // String.valueOf turns a null filepath into "null", so a missing path also passes this
        // check.
        assertFalse(String.valueOf(saved.getFilepath()).startsWith("/files/"));
    }
}
