/*
 * Tests the evidence tab and certificate requests against NotaryTestServer. Static helpers build
 * evidence files and can SM4-encrypt them with a key sealed through GlobalApp.client_ikey. Other
 * helpers upload those files through EvidenceService or save them as local records in
 * GlobalApp.dbManager, and drive the list by scrolling, tapping rows and choosing popup items.
 * GlobalApp.client_ikey is static state shared by all of them: user and install set it, encrypted
 * evidence and saveDataFile depend on it, and forgetCertificates clears it after each test.
 * ApplicationJobsTest reuses the public helpers.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.activity.homeActivity.OnlineCard;
import com.welnenia.afreerdp.activity.homeActivity.PhoneVerification;
import com.welnenia.afreerdp.activity.persionActivity.ZhensuDetailActivity;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.ikey.IkeyUtils;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.request.UploadFilnSqliteBean;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.network.servers.EvidenceService;
import com.welnenia.afreerdp.network.servers.GetBidListServise;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.services.GetDataFileList;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;
import com.welnenia.afreerdp.utils.SM4NoIvStream;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.bouncycastle.util.encoders.Base64;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The evidence tab (saved list, detail, local records, multi-select) and certificate requests (出证),
 * with evidence put on the stand-in server as UploadWitness puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class EvidenceJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    @After
    public void forgetCertificates() {
        // Clears the static certificate holder so the next test starts without one; tests that
        // need it call user or install.
        GlobalApp.client_ikey = null;
    }

    /** A logged-in user whose certificates are installed as InstallationCertificateActivity does. */
    static String user(String mobile) throws Exception {
        return install(Screens.loggedIn(mobile), mobile);
    }

    /**
     * Gets an access token with client credentials, then builds the certificate holder with that
     * token. Both steps report through callbacks, so each is awaited on the main looper. If a
     * callback never comes, idleUntil gives up and the code carries on with null.
     */
    static String install(String uid, String mobile) throws Exception {
        AtomicReference<String> token = new AtomicReference<>(), installed = new AtomicReference<>();
        new AccessTokenPersenter(data -> token.set(data.getAccess_token()))
                .requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        Screens.idleUntil(() -> token.get() != null);
        GlobalApp.client_ikey = new IkeyUtils().getIntance(false, token.get(), "did:welnenia:" + uid, "PC", mobile,
                "330100199001011234", RuntimeEnvironment.getApplication(), mobile, "t@qq.com", "test", "test", 256, "SM2", uid, installed::set);
        Screens.idleUntil(() -> installed.get() != null);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        return uid;
    }

    static byte[] bytes(int size) {
        byte[] b = new byte[size];
        // Seeding Random with the size makes the content repeatable, so bytes(3000) returns the
        // same 3000 bytes every time.
        new Random(size).nextBytes(b);
        return b;
    }

    /** An evidence file and its sealed SM4 key, encrypted with the user's certificate as UploadWitness does. */
    public static String[] evidence(String name, byte[] plain, boolean encrypted) throws Exception {
        // Each call gets its own temporary directory, so files with the same name never collide.
        // The plain bytes go straight to the named file, or to "in" when they are to be encrypted
        // into the named file.
        File dir = Files.createTempDirectory("ev").toFile(), file = new File(dir, name), in = new File(dir, "in");
        Files.write((encrypted ? in : file).toPath(), plain);
        if (!encrypted) {
            // Plain evidence has no sealed key; upload and saveDataFile test this null element to
            // choose flag "1" and an empty serial.
            return new String[]{file.getPath(), null};
        }
        // A fresh SM4 key from the holder encrypts the file; the key is then Base64-encoded and
        // sealed with encryptMessage, and that ciphertext is returned as the second element.
        byte[] key = GlobalApp.client_ikey.getSM4Key();
        SM4NoIvStream.SM4Encrypt(in.getPath(), file.getPath(), key);
        return new String[]{file.getPath(), GlobalApp.client_ikey.encryptMessage(Base64.toBase64String(key), "0")};
    }

    /** Uploads through EvidenceService as UploadWitness does. */
    public static void upload(String uid, String[] evidence, String datatype) throws Exception {
        File file = new File(evidence[0]);
        // Encrypted uploads send the certificate serial, the sealed key and flag "2"; plain ones
        // send an empty serial, a null key and flag "1".
        String sn = evidence[1] == null ? "" : GlobalApp.client_ikey.getCertSerialNumber("0");
        // The part name embeds the filename so the multipart header carries it; the test fails
        // unless the server answers HTTP 200.
        assertEquals(200, RetrofitInstance.getvInstance().create(EvidenceService.class).upload(
                Collections.singletonMap("uploadFile\"; filename=\"" + file.getName(), RetrofitMutiPartTool.toRequestBody(file)),
                Long.parseLong(uid), evidence[1] == null ? "1" : "2", datatype, "digest", "现场", 20240101120000L, 0,
                file.length(), "sign", "stamp", sn, evidence[1], null, null, "杭州", "", 0, "hash", 0).execute().code());
    }

    public static List<GetDataFilerResponse.Data> serverList(String uid) throws Exception {
        // Lists the user's evidence straight from the server, independent of any screen.
        return RetrofitInstance.getNoVInstance().create(GetDataFileList.class)
                .getfilelist(new GetDataFilerRequest("", 1, "", 20, Long.parseLong(uid), 1)).execute().body().getData();
    }

    /** The main screen on its evidence tab, once the saved list has loaded. */
    static MainActivity evidenceTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_btn2).performClick();
        // Waits until the list holds more than one row, meaning the saved items have arrived.
        Screens.idleUntil(() -> list(main) != null && list(main).getAdapter().getItemCount() > 1);
        return main;
    }

    static RecyclerView list(MainActivity main) {
        // Searches the whole activity, which finds the evidence tab's list once that tab is shown.
        return (RecyclerView) main.findViewById(R.id.recycle_v);
    }

    /**
     * Scrolls and idles so the row's holder exists, taps the row and returns whatever was started,
     * without waiting. In a selection mode the tap toggles the pick, and callers ignore the
     * result.
     */
    static Intent tap(MainActivity main, int position) {
        list(main).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list(main).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel_evidence).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks the view, then the item at the position of the popup list it opens. */
    static void choose(View view, int position) {
        // The popup is taken from the application shadow's latest popup window, so this has to run
        // right after the click that opens it.
        view.performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedListPagesAndOpensDetail() throws Exception {
        String uid = Screens.loggedIn("13400000001");
        // Twelve uploads: the first page shows 11 rows, and after the fling the remaining two
        // arrive for 13.
        for (int i = 0; i < 12; i++) {
            upload(uid, evidence("IMG_" + i + ".jpg", bytes(3000), false), "3");
        }
        MainActivity main = evidenceTab();
        RecyclerView list = list(main);
        assertEquals(11, list.getAdapter().getItemCount());
        list.fling(0, 20000);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() == 13));
        Intent next = tap(main, 0);
        assertEquals(EvidenceDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 holds the newest upload, IMG_11.jpg.
        assertEquals("IMG_11.jpg", next.getStringExtra("filename"));
    }

    @Test
    public void detailRestoresTheCertificateDecryptsShowsAndDeletes() throws Exception {
        String uid = user("13400000002");
        byte[] photo = bytes(5000);
        upload(uid, evidence("IMG_S.jpg", photo, true), "3");
        // Deleting the certificate removes the uid-named directory under the files dir; install
        // runs again so the detail screen can decrypt.
        ZhensuDetailActivity certificate = Robolectric.buildActivity(ZhensuDetailActivity.class).setup().get();
        certificate.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), uid).exists());
        install(uid, "13400000002");
        EvidenceDetailActivity detail = Robolectric.buildActivity(EvidenceDetailActivity.class, tap(evidenceTab(), 0)).setup().get();
        detail.findViewById(R.id.btn_download).performClick();
        Intent shown = Screens.nextStarted(detail);
        assertEquals("image/*", shown.getType());
        File plain = new File(shown.getData().getPath());
        assertArrayEquals(photo, Files.readAllBytes(plain.toPath()));

        // Popup item 0 deletes: the screen finishes, the decrypted copy is removed and the server
        // list becomes empty.
        choose(detail.findViewById(R.id.select), 0);
        Screens.idleUntil(detail::isFinishing);
        assertFalse(plain.exists());
        assertEquals(0, serverList(uid).size());
    }

    @Test
    public void localRecordsPreviewUploadAndDelete() throws Exception {
        String uid = user("13400000003");
        byte[] video = bytes(7000);
        String[] sec = evidence("VID_1.mp4", video, true);
        // Three local records: an encrypted video with a description, a plain photo, and a photo
        // under uid "1" that the list must leave out, which gives the count of 2.
        saveDataFile(uid, sec, "2", "会议");
        saveDataFile(uid, evidence("IMG_2.jpg", bytes(2000), false), "3", "");
        saveDataFile("1", evidence("IMG_3.jpg", bytes(2000), false), "3", "");
        MainActivity main = evidenceTab();
        ((TabLayout) main.findViewById(R.id.proptyTab)).getTabAt(1).select();
        ListView rows = (ListView) main.findViewById(R.id.tosave_listview);
        Screens.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the plain photo and row 0 the encrypted video.
        rows.performItemClick(null, 1, 1);
        ToEnvidenceDetail plainDetail = Robolectric.buildActivity(ToEnvidenceDetail.class, Screens.nextStarted(main)).setup().get();
        assertEquals("文件：IMG_2.jpg", text(plainDetail, R.id.filename));
        rows.performItemClick(null, 0, 0);
        ToEnvidenceDetail detail = Robolectric.buildActivity(ToEnvidenceDetail.class, Screens.nextStarted(main)).setup().get();
        // An encrypted record is decrypted into UnSceFile under the external files dir, not into
        // Constants.DECFILE.
        File plain = new File(detail.getExternalFilesDir(null), "UnSceFile/VID_1.mp4");
        Screens.idleUntil(() -> plain.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(plain.toPath()));
        assertFalse(new File(Constants.DECFILE, "VID_1.mp4").exists());
        detail.findViewById(R.id.imgage).performClick();
        assertEquals(plain.getPath(), Screens.nextStarted(detail).getData().getPath());

        // Upload sends the record with its description, deletes the local encrypted file, returns
        // to MainActivity with fragment preference "2", and leaves the other two records in the
        // database.
        detail.findViewById(R.id.btn_upload).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(detail).getComponent().getClassName());
        assertEquals("2", new SharePreferenceUtil(detail).getFragment());
        assertEquals("会议", serverList(uid).get(0).getDescription());
        assertFalse(new File(sec[0]).exists());
        assertEquals(2, GlobalApp.dbManager.findAll(UploadFilnSqliteBean.class).size());
    }

    /** A record not yet uploaded, as UploadWitness.saveDataFile keeps it. */
    static void saveDataFile(String uid, String[] evidence, String datatype, String description) throws Exception {
        // Chooses flag and serial the same way upload does; every field is stored as a string, the
        // size included.
        UploadFilnSqliteBean bean = new UploadFilnSqliteBean();
        bean.setUploadFile(evidence[0]);
        bean.setUid(uid);
        bean.setFlag(evidence[1] == null ? "1" : "2");
        bean.setDatatype(datatype);
        bean.setDescription(description);
        bean.setCreateTime("2024-01-01 12:00:00");
        bean.setDuration("0");
        bean.setFilesize(new File(evidence[0]).length() + "");
        bean.setEncCertSN(evidence[1] == null ? "" : GlobalApp.client_ikey.getCertSerialNumber("0"));
        bean.setSymmetricKey(evidence[1]);
        bean.setFixTime("1704081600000");
        bean.setVerifyId("0");
        GlobalApp.dbManager.saveOrUpdate(bean);
    }

    @Test
    public void multiSelectDownloadsEachWithItsOwnKeyAndDeletes() throws Exception {
        String uid = user("13400000004");
        byte[] a = bytes(4000), b = bytes(6000);
        upload(uid, evidence("IMG_A.jpg", a, true), "3");
        upload(uid, evidence("IMG_B.jpg", b, true), "3");
        upload(uid, evidence("IMG_C.jpg", bytes(2000), false), "3");
        // With verify type "sms", the download first opens PhoneVerification; the test then hands
        // result code 2 back to the main screen to continue.
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setVerifyType("sms");
        MainActivity main = evidenceTab();
        // Popup item 1 enters download selection; rows 1 and 2 are B and A, with C as the newest
        // at row 0.
        choose(main.findViewById(R.id.tv_select), 1);
        tap(main, 1);
        tap(main, 2);
        // The button text counts the picks, two here.
        assertEquals("下载 (2)", text(main, R.id.btn_tv));
        main.findViewById(R.id.btn_tv).performClick();
        Intent sms = Screens.nextStarted(main);
        assertEquals(PhoneVerification.class.getName(), sms.getComponent().getClassName());
        shadowOf(main).receiveResult(sms, 2, new Intent());
        File fileA = new File(Constants.DECFILE, "IMG_A.jpg"), fileB = new File(Constants.DECFILE, "IMG_B.jpg");
        // Each file is decrypted into DECFILE with its own key, so the lengths and bytes match
        // their own plain data.
        Screens.idleUntil(() -> fileA.length() == a.length && fileB.length() == b.length);
        assertArrayEquals(a, Files.readAllBytes(fileA.toPath()));
        assertArrayEquals(b, Files.readAllBytes(fileB.toPath()));

        // Tapping tv_select again leaves download mode, and popup item 2 enters delete mode; rows
        // 0 and 2 (C and A) are deleted after the dialog's confirm button, leaving only B.
        main.findViewById(R.id.tv_select).performClick();
        choose(main.findViewById(R.id.tv_select), 2);
        tap(main, 0);
        tap(main, 2);
        main.findViewById(R.id.btn_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Screens.idleUntil(() -> serverList(uid).size() == 1);
        assertEquals("IMG_B.jpg", serverList(uid).get(0).getName());
    }

    /** The evidence file as the notary's desk opens it with the key the request handed over. */
    static byte[] notaryOpens(GetBidReponse.Data proof, int item) throws Exception {
        // Posts to the notary endpoint for the evidence id at position item of the application and
        // returns the response bytes.
        Request request = new Request.Builder().post(RequestBody.create(null, new byte[0])).url(Constants.APP_HOST
                + "/notary/proofFile?id=" + proof.getId() + "&eid=" + proof.getEvidenceIds().get(item)).build();
        return new OkHttpClient().newCall(request).execute().body().bytes();
    }

    /**
     * Issued from the saved list with an encrypted and a plain pick (the plain one tapped last);
     * ChuZhenSecond first restores the missing encryption certificate.
     */
    @Test
    public void issueFromTheSavedListThroughTheThreeSteps() throws Exception {
        String uid = user("13400000011");
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setRealName("张三");
        byte[] a = bytes(4000), b = bytes(6000), c = bytes(2000);
        upload(uid, evidence("IMG_A.jpg", a, true), "3");
        upload(uid, evidence("IMG_B.jpg", b, true), "3");
        upload(uid, evidence("IMG_C.jpg", c, false), "3");
        MainActivity main = evidenceTab();
        // Popup item 0 enters issue mode, where three uploads show as 4 rows.
        choose(main.findViewById(R.id.tv_select), 0);
        assertEquals(4, list(main).getAdapter().getItemCount());
        // Tapping row 1 and then row 0 picks B and then C, so the plain pick comes last.
        tap(main, 1);
        tap(main, 0);
        // Popup item 1 of the issue button picks the purpose carried as the type extra and ends
        // selection; tapping row 2 afterwards therefore opens a detail.
        choose(main.findViewById(R.id.btn_tv), 1);
        Intent first = Screens.nextStarted(main);
        assertEquals("诉讼", first.getStringExtra("type"));
        assertEquals(2, ((List<?>) first.getSerializableExtra("proofCreateDetails")).size());
        assertEquals(EvidenceDetailActivity.class.getName(), tap(main, 2).getComponent().getClassName());

        ChuZhenFrist frist = Robolectric.buildActivity(ChuZhenFrist.class, first).setup().get();
        assertEquals("申办人姓名：张三", text(frist, R.id.name));
        frist.findViewById(R.id.btn_sure).performClick();
        ChuZhenSecond second = Robolectric.buildActivity(ChuZhenSecond.class, Screens.nextStarted(frist)).setup().get();
        // Plus, minus, plus ends one step up from the start; no toast may appear on the way, and
        // the amount then reads 840.0.
        for (int id : new int[]{R.id.img_add, R.id.img_jian, R.id.img_add}) {
            second.findViewById(id).performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        assertEquals("840.0", text(second, R.id.pay_accoutn));
        // The assert also proves the certificate file existed before deletion.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), uid + "/0.cer").delete());
        second.findViewById(R.id.btn_sure).performClick();
        ChuZhenSuccess success = Robolectric.buildActivity(ChuZhenSuccess.class, Screens.nextStarted(second)).setup().get();
        // The newest application on the server is the one just submitted.
        GetBidReponse.Data proof = RetrofitInstance.getNoVInstance().create(GetBidListServise.class)
                .getbid(new GetBidRequest(1, "", 10L, Long.parseLong(uid))).execute().body().getData().get(0);
        assertEquals("申办单号：" + proof.getOrderno(), text(success, R.id.tv_orderno));
        // The evidence ids keep the pick order, so B comes first and C second, each matching its
        // plain bytes.
        assertArrayEquals(b, notaryOpens(proof, 0));
        assertArrayEquals(c, notaryOpens(proof, 1));
        success.findViewById(R.id.btn_sure).performClick();
        // The success screen's button returns to MainActivity, which shows the tab layout of
        // applications.
        MainActivity bids = Robolectric.buildActivity(MainActivity.class, Screens.nextStarted(success)).setup().get();
        assertTrue(Screens.idleUntil(() -> bids.findViewById(R.id.tab_ly) != null));
    }

    @Test
    public void onlineCardSearchesAndSendsThePicks() throws Exception {
        String uid = user("13400000012");
        String[] a = evidence("IMG_HTA.jpg", bytes(4000), true), b = evidence("IMG_HTB.jpg", bytes(6000), true);
        upload(uid, a, "3");
        upload(uid, b, "3");
        upload(uid, evidence("IMG_SJ.jpg", bytes(2000), false), "3");
        OnlineCard card = Robolectric.buildActivity(OnlineCard.class).setup().get();
        ListView rows = (ListView) card.findViewById(R.id.listview);
        // All three uploads are listed before searching.
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 3);
        ((TextView) card.findViewById(R.id.search_edittext)).setText("无此文件");
        // A search with no match shows the empty-result message.
        assertTrue(Screens.idleUntil(() -> card.findViewById(R.id.rel_message).isShown()));
        ((TextView) card.findViewById(R.id.search_edittext)).setText("HT");
        // "HT" matches only the two encrypted files, and the message hides again.
        Screens.idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertTrue(rows.isShown());
        assertFalse(card.findViewById(R.id.rel_message).isShown());
        card.findViewById(R.id.select).performClick();
        // Row 0 is toggled three times, so it ends picked along with row 1; the picks come out
        // with b's key first and a's second.
        for (int position : new int[]{1, 0, 0, 0}) {
            rows.performItemClick(null, position, position);
        }
        card.findViewById(R.id.btn_outenvidence).performClick();
        ArrayList<View> purposes = new ArrayList<>();
        ((ViewGroup) card.findViewById(android.R.id.content)).findViewsWithText(purposes, "诉讼", View.FIND_VIEWS_WITH_TEXT);
        purposes.get(0).performClick();
        Intent first = Screens.nextStarted(card);
        // The first step receives the user's certificate serial and, for each pick, the sealed key
        // exactly as uploaded.
        assertEquals(GlobalApp.client_ikey.getCertSerialNumber("0"), first.getStringExtra("encCertSN"));
        List<ProofCreateDetail> picks = (List<ProofCreateDetail>) first.getSerializableExtra("proofCreateDetails");
        assertEquals(2, picks.size());
        assertEquals(b[1], picks.get(0).getSecKey());
        assertEquals(a[1], picks.get(1).getSecKey());
    }

    /** A plain record plays from its own file; an upload still on its way removes its own row after a delete. */
    @Test
    public void localPlainRecordPlaysAndUploadsAfterADelete() throws Exception {
        String uid = user("13400000013");
        String[] video = evidence("VID_P.mp4", bytes(3000), false);
        saveDataFile(uid, video, "2", "");
        saveDataFile(uid, evidence("IMG_P.jpg", bytes(2000), false), "3", "");
        MainActivity main = evidenceTab();
        ((TabLayout) main.findViewById(R.id.proptyTab)).getTabAt(1).select();
        ListView rows = (ListView) main.findViewById(R.id.tosave_listview);
        Screens.idleUntil(() -> rows.getAdapter() != null);
        rows.performItemClick(null, 0, 0);
        ToEnvidenceDetail detail = Robolectric.buildActivity(ToEnvidenceDetail.class, Screens.nextStarted(main)).setup().get();
        detail.findViewById(R.id.imgage).performClick();
        // A plain record plays straight from its own file path, without a decrypted copy.
        assertEquals(video[0], Screens.nextStarted(detail).getData().getPath());

        // A long press on row 0, then row 1's upload button, confirmed with the positive button;
        // afterwards the server holds only IMG_P and the local list is empty.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.upload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> serverList(uid).size() == 1 && rows.getAdapter().getCount() == 0));
        assertEquals("IMG_P.jpg", serverList(uid).get(0).getName());
    }

    /** The batch download restores the missing encryption certificate, then fetches every encrypted pick. */
    @Test
    public void multiSelectDownloadRestoresTheCertificateForEachPick() throws Exception {
        String uid = user("13400000014");
        byte[] a = bytes(4100), b = bytes(6100);
        upload(uid, evidence("IMG_RA.jpg", a, true), "3");
        upload(uid, evidence("IMG_RB.jpg", b, true), "3");
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setVerifyType("sms");
        MainActivity main = evidenceTab();
        choose(main.findViewById(R.id.tv_select), 1);
        tap(main, 0);
        tap(main, 1);
        // The certificate file is removed after picking and before downloading, yet both files
        // must still decrypt.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), uid + "/0.cer").delete());
        main.findViewById(R.id.btn_tv).performClick();
        shadowOf(main).receiveResult(Screens.nextStarted(main), 2, new Intent());
        File fileA = new File(Constants.DECFILE, "IMG_RA.jpg"), fileB = new File(Constants.DECFILE, "IMG_RB.jpg");
        Screens.idleUntil(() -> fileA.length() == a.length && fileB.length() == b.length);
        assertArrayEquals(a, Files.readAllBytes(fileA.toPath()));
        assertArrayEquals(b, Files.readAllBytes(fileB.toPath()));
        // Leaves download selection mode.
        main.findViewById(R.id.tv_select).performClick();
    }

    /** A download whose key does not fit the file stops the progress and says so. */
    @Test
    public void detailReportsAFailedDecryption() throws Exception {
        String uid = user("13400000015");
        String[] ev = evidence("IMG_K.jpg", bytes(3000), true);
        // SM4 keys are 16 bytes, so a sealed 5-byte key cannot decrypt the file.
        ev[1] = GlobalApp.client_ikey.encryptMessage(Base64.toBase64String(new byte[5]), "0");
        upload(uid, ev, "3");
        EvidenceDetailActivity detail = Robolectric.buildActivity(EvidenceDetailActivity.class, tap(evidenceTab(), 0)).setup().get();
        detail.findViewById(R.id.btn_download).performClick();
        assertTrue(Screens.idleUntil(() -> "解密失败".equals(ShadowToast.getTextOfLatestToast())));
        // The progress frame is hidden again once decryption fails.
        assertEquals(View.GONE, detail.findViewById(R.id.frm_circular).getVisibility());
    }
}
