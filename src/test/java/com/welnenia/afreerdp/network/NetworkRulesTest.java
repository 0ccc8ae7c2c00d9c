/*
 * Runs the app's Retrofit services, modules and presenters against the NotaryTestServer to check
 * the rules the server applies. These cover login and repeated registration, one-time SMS codes,
 * paging and filtering of the evidence list, and protection of evidence bound into a certificate
 * request until it is revoked. They also cover a token-guarded open API and how failed calls are
 * reported. Helpers register users, upload photos through EvidenceService and read evidence and
 * bid lists through EvidenceMoudle and GetBidModule; those callbacks land on the main looper and
 * are collected with await. The static mobiles counter is shared by every test in the class, so
 * each newUser call gets a mobile number no other test uses.
 */
package com.welnenia.afreerdp.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.activity.bidActivity.newBidFragment.GetBidModule;
import com.welnenia.afreerdp.activity.evidenceFragment.EvidenceMoudle;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.base.bean.AccessToken;
import com.welnenia.afreerdp.base.bean.TimestampRequest;
import com.welnenia.afreerdp.base.service.AccessTokenService;
import com.welnenia.afreerdp.base.service.AuthenticationAuthority;
import com.welnenia.afreerdp.listener.DefaultProgressListener;
import com.welnenia.afreerdp.network.request.DeleteFileRequest;
import com.welnenia.afreerdp.network.request.GetBidRequest;
import com.welnenia.afreerdp.network.request.GetDataFilerRequest;
import com.welnenia.afreerdp.network.request.LoginRequest;
import com.welnenia.afreerdp.network.request.ProofCreateRequest;
import com.welnenia.afreerdp.network.request.RegisterRequest;
import com.welnenia.afreerdp.network.request.RevokeRequest;
import com.welnenia.afreerdp.network.request.SmsCheckRequest;
import com.welnenia.afreerdp.network.request.TimesRequest;
import com.welnenia.afreerdp.network.response.BaseDataResponse;
import com.welnenia.afreerdp.network.response.GetBidReponse;
import com.welnenia.afreerdp.network.response.GetDataFilerResponse;
import com.welnenia.afreerdp.network.response.LoginResponse;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.network.response.SmsResponse;
import com.welnenia.afreerdp.network.response.TimesReponse;
import com.welnenia.afreerdp.network.servers.DeleteFileService;
import com.welnenia.afreerdp.network.servers.EvidenceService;
import com.welnenia.afreerdp.network.servers.LoginService;
import com.welnenia.afreerdp.network.servers.ProofCreateService;
import com.welnenia.afreerdp.network.servers.RegisterServers;
import com.welnenia.afreerdp.network.servers.RevokeService;
import com.welnenia.afreerdp.network.servers.SmsService;
import com.welnenia.afreerdp.network.servers.SmscheckServers;
import com.welnenia.afreerdp.network.servers.TimesServices;
import com.welnenia.afreerdp.network.timeStamp.TimeStampContract;
import com.welnenia.afreerdp.network.timeStamp.TimeStampPresenter;
import com.welnenia.afreerdp.notarization.verify.AccessTokenContract;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.RetrofitMutiPartTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the app's jobs rest on, through the app's own services against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * Incremented before use, so the first generated number ends in 0001; the fixed numbers used
     * by single tests start with 1380 and cannot collide with the 1390000 prefix.
     */
    private static int mobiles;

    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /**
     * Most calls go through getNoVInstance; uploads use getvInstance and the token-bearing stamp
     * call uses getTimeInstance.
     */
    private static Retrofit retrofit() {
        return RetrofitInstance.getNoVInstance();
    }

    private static String register(String mobile) throws Exception {
        // Every user gets the same password; execute runs the call on this thread and the returned
        // id is a string.
        return retrofit().create(RegisterServers.class).Register(new RegisterRequest(mobile, "abc12345")).execute().body().getId();
    }

    private static String newUser() throws Exception {
        // %04d pads the counter to four digits, so the third call registers 13900000003.
        return register("1390000" + String.format("%04d", ++mobiles));
    }

    private static <T> T errorBody(Response<?> response, Class<T> type) throws Exception {
        // A non-2xx reply has no body(), so errorBody is converted with the same Retrofit
        // converters to read the server's message.
        return retrofit().<T>responseConverter(type, new Annotation[0]).convert(response.errorBody());
    }

    /** Lets the main looper run until a callback has filled the reference. */
    private static <T> T await(AtomicReference<T> ref) throws Exception {
        // Up to 500 rounds of 20 ms, idling the main looper so callbacks run; on timeout it
        // returns null and the caller fails.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }

    /** Uploads a photo as UploadWitness does, with a progress listener. */
    private static void upload(String uid, String description, String sessionId, DefaultProgressListener listener) throws Exception {
        // A 20,000-byte file of zeros, named like a camera photo, makes up the uploaded part.
        File file = File.createTempFile("IMG_", ".jpg");
        Files.write(file.toPath(), new byte[20000]);
        Map<String, RequestBody> params = new HashMap<>();
        // The map key carries the filename into the part's Content-Disposition, so the server sees
        // a file named like the temp file. With a listener, UploadFileRequestBody reports progress
        // through it; without one, a plain body is sent.
        params.put("uploadFile\"; filename=\"" + file.getName(), listener == null
                ? RetrofitMutiPartTool.toRequestBody(file) : new UploadFileRequestBody(file, listener));
        // Only uid, description and sessionId vary between uploads; the list filters below match
        // on description and sessionId.
        Response<?> response = RetrofitInstance.getvInstance().create(EvidenceService.class).upload(params,
                Long.parseLong(uid), "1", "3", "digest", description, 20240101120000L, 0, file.length(), "sign",
                "stamp", "", null, null, null, "杭州", sessionId, 0, "hash", 0).execute();
        // Any status other than 200 fails the calling test at once.
        assertEquals(200, response.code());
    }

    private static List<GetDataFilerResponse.Data> evidenceList(GetDataFilerRequest request) throws Exception {
        final AtomicReference<List<GetDataFilerResponse.Data>> list = new AtomicReference<>();
        // getEvidenceList is asynchronous; OnFailure leaves the reference null, so await times out
        // after about ten seconds and the caller fails when it reads the list.
        new EvidenceMoudle().getEvidenceList(request, new EvidenceMoudle.OnEvidenceListener() {
            @Override
            public void OnSuccess(Response<GetDataFilerResponse> response) {
                list.set(response.body().getData());
            }

            @Override
            public void OnFailure(Throwable t) {
            }
        });
        return await(list);
    }

    private static List<GetBidReponse.Data> bidList(String uid, String type) throws Exception {
        final AtomicReference<List<GetBidReponse.Data>> list = new AtomicReference<>();
        // Asks for page 1 of up to 10 bids of the given binding type for uid.
        new GetBidModule().getBidProofList(new GetBidRequest(1, type, 10L, Long.parseLong(uid)), new GetBidModule.OnBidProofListener() {
            @Override
            public void OnSuccess(Response<GetBidReponse> response) {
                list.set(response.body().getData());
            }

            @Override
            public void OnFailure(Throwable t) {
            }
        });
        return await(list);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        String uid = register("13800000001");
        LoginService login = retrofit().create(LoginService.class);
        Response<LoginResponse> wrong = login.login(new LoginRequest("13800000001", "abc99999")).execute();
        // A wrong password gets 401, and the reason comes only from the error body.
        assertEquals(401, wrong.code());
        assertEquals("手机号或密码错误", errorBody(wrong, LoginResponse.class).getMessage());
        // The right password returns the same id that registration returned.
        assertEquals(uid, login.login(new LoginRequest("13800000001", "abc12345")).execute().body().getId());
        // Registering the same mobile again is refused, whatever password is given.
        Response<LoginResponse> again = retrofit().create(RegisterServers.class).Register(new RegisterRequest("13800000001", "x1234567")).execute();
        assertEquals("该手机号已注册", errorBody(again, LoginResponse.class).getMessage());
    }

    @Test
    public void smsCodeIsCheckedOnce() throws Exception {
        // The server prints the SMS code on standard output, so System.out is captured only around
        // this call and restored in finally even if the call throws.
        PrintStream console = System.out;
        ByteArrayOutputStream texted = new ByteArrayOutputStream();
        System.setOut(new PrintStream(texted, true));
        SmsResponse sms;
        try {
            sms = retrofit().create(SmsService.class).smsverify("13800000002").execute().body();
        } finally {
            System.setOut(console);
        }
        // Neither code field of the reply is filled, so the code can only be taken from the
        // printed line.
        assertNull(sms.getCode());
        assertNull(sms.getVerifyCode());
        SmscheckServers check = retrofit().create(SmscheckServers.class);
        SmsCheckRequest request = new SmsCheckRequest(Long.parseLong(sms.getSmsId()),
                texted.toString().replaceAll("(?s).*SMS to 13800000002: (\\d+).*", "$1"));
        assertEquals("0", check.SmsCheck(request).execute().body().getResultCode());
        // Sending the same smsId and code a second time no longer returns "0".
        assertNotEquals("0", check.SmsCheck(request).execute().body().getResultCode());
    }

    @Test
    public void evidenceListPagesAndFilters() throws Exception {
        String uid = newUser();
        final List<Integer> percents = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages carrying arg1 1, the id given to the listener below, hold the upload
                // percentage in what.
                if (msg.arg1 == 1) {
                    percents.add(msg.what);
                }
            }
        };
        upload(uid, "会议录音", "web-1", new DefaultProgressListener(handler, 1));
        // Progress messages are posted to the main looper, so they are delivered only here, before
        // the last percentage is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // With the recording, the user ends with 12 items, 3 of whose descriptions contain the
        // keyword used below.
        for (int i = 0; i < 11; i++) {
            upload(uid, i < 2 ? "会议照片" : "现场照片", "", null);
        }
        long id = Long.parseLong(uid);
        // At 10 rows a page, 12 items give 10 on page 1 and 2 on page 2.
        assertEquals(10, evidenceList(new GetDataFilerRequest("", 1, "", 10, id, 1)).size());
        assertEquals(2, evidenceList(new GetDataFilerRequest("", 2, "", 10, id, 1)).size());
        assertEquals(3, evidenceList(new GetDataFilerRequest("会议", 1, "", 10, id, 1)).size());
        // Filtering by the session id given to the first upload returns only that recording.
        List<GetDataFilerResponse.Data> session = evidenceList(new GetDataFilerRequest("", 1, "web-1", 10, id, 0));
        assertEquals("会议录音", session.get(0).getDescription());
        assertEquals(1, session.size());
        // A fresh user sees none of these uploads.
        assertEquals(0, evidenceList(new GetDataFilerRequest("", 1, "", 10, Long.parseLong(newUser()), 1)).size());
    }

    @Test
    public void evidenceInACertificateRequestCannotBeDeletedUntilRevoked() throws Exception {
        String uid = newUser();
        upload(uid, "合同", "", null);
        upload(uid, "收据", "", null);
        List<GetDataFilerResponse.Data> list = evidenceList(new GetDataFilerRequest("", 1, "", 10, Long.parseLong(uid), 1));
        // The first listed item is bound into the request and the second stays free; which upload
        // each is does not matter.
        long certified = Long.parseLong(list.get(0).getId());
        long free = Long.parseLong(list.get(1).getId());
        ProofCreateRequest proof = new ProofCreateRequest(20, 1, "浙江省杭州市西湖公证处",
                new ProofCreateDetail[]{new ProofCreateDetail(certified, "")}, "中文", "保全证据出证", 800,
                Long.parseLong(uid), "诉讼", 820, "中国");
        // A created request returns an order number starting with "XH".
        assertTrue(retrofit().create(ProofCreateService.class).proofcreate(proof).execute().body().getOrderno().startsWith("XH"));

        DeleteFileService delete = retrofit().create(DeleteFileService.class);
        Response<?> refused = delete.delete(new DeleteFileRequest(certified)).execute();
        // Evidence named in a certificate request is refused with 409 and a message, while the
        // unbound item deletes normally.
        assertEquals(409, refused.code());
        assertEquals("已出证的证据不能删除", errorBody(refused, LoginResponse.class).getMessage());
        assertEquals(200, delete.delete(new DeleteFileRequest(free)).execute().code());

        // A new request appears under BINDING_TYPES[0] and not yet under [1].
        String proofId = bidList(uid, Constants.BINDING_TYPES[0]).get(0).getId();
        assertEquals(0, bidList(uid, Constants.BINDING_TYPES[1]).size());
        // Posting resultCode 1 and payStatus 1 to /notary/proof accepts the request, which then
        // lists under [1] with the bound evidence id and not under [3].
        Request accept = new Request.Builder().url(Constants.APP_HOST + "/notary/proof?id=" + proofId + "&resultCode=1&payStatus=1")
                .post(RequestBody.create(null, new byte[0])).build();
        assertEquals(200, new OkHttpClient().newCall(accept).execute().code());
        GetBidReponse.Data accepted = bidList(uid, Constants.BINDING_TYPES[1]).get(0);
        assertEquals(String.valueOf(certified), accepted.getEvidenceIds().get(0));
        assertEquals(0, bidList(uid, Constants.BINDING_TYPES[3]).size());

        // Revoking returns "820", one of the amounts given in the request, and afterwards the
        // once-bound evidence can be deleted.
        assertEquals("820", retrofit().create(RevokeService.class).revoke(new RevokeRequest(Long.parseLong(proofId))).execute().body().getTotalCost());
        assertEquals(200, delete.delete(new DeleteFileRequest(certified)).execute().code());
    }

    @Test
    public void openApiNeedsAClientToken() throws Exception {
        TimesRequest stamp = new TimesRequest("did:welnenia:1", "SHA1", "00");
        // Without a token the stamp call gets 401 and the error body is flagged as an invalid
        // token.
        Response<?> refused = retrofit().create(TimesServices.class).times(stamp).execute();
        assertEquals(401, refused.code());
        assertTrue(errorBody(refused, BaseDataResponse.class).isInvalidToken());

        AccessTokenService tokens = retrofit().create(AccessTokenService.class);
        // A wrong client secret is refused with 401.
        assertEquals(401, tokens.getAccessToken("client_credentials", Constants.CLIENTID, "wrong").execute().code());
        final AtomicReference<AccessToken> token = new AtomicReference<>();
        AccessTokenContract.View view = new AccessTokenContract.View() {
            @Override
            public void getToken(AccessToken data) {
                token.set(data);
            }
        };
        new AccessTokenPersenter(view).requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        String accessToken = await(token).getAccess_token();
        // Only access is checked here: any status other than 401 shows the token was accepted.
        Response<?> allowed = RetrofitInstance.getTimeInstance(accessToken).create(TimesServices.class).times(stamp).execute();
        assertNotEquals(401, allowed.code());
    }

    @Test
    public void failedCallsAndRefusedTimeStampsAreReported() throws Exception {
        int closedPort;
        // Closing the socket at once leaves a port with nothing listening, so the call fails to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closedPort).addConverterFactory(GsonConverterFactory.create())
                .build().create(SmsService.class).smsverify("13800000003")
                .enqueue(new RetrofitCallback<SmsResponse>(RuntimeEnvironment.getApplication(), null));
        // RetrofitCallback reports the failure as a toast; idleUntil runs the main looper until
        // one is shown.
        assertTrue(Screens.idleUntil(() -> ShadowToast.getLatestToast() != null));

        final AtomicReference<Object> shown = new AtomicReference<>();
        TimeStampPresenter presenter = new TimeStampPresenter(new TimeStampContract.View() {
            @Override
            public void showTimeStamp(TimesReponse reponse) {
                // String.valueOf keeps a success, even with a null reply, from looking like a
                // failure to the check below.
                shown.set(String.valueOf(reponse));
            }

            @Override
            public void showFailure(Throwable t) {
                shown.set(t);
            }
        });
        presenter.getTimeStamp(new TimestampRequest("did", "hash", "SM3"), "no-such-token");
        // A token the server does not know must end in showFailure.
        assertTrue(await(shown) instanceof Throwable);
        presenter.detachView();
        presenter.getTimeStamp(new TimestampRequest("did", "hash", "SM3"), "no-such-token");
        // After detachView, the second reply arrives about one second later with no view attached;
        // an exception while delivering it would surface from idle and fail the test.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only checks that getResult, given the class's URL and a token, returns an object.
        assertNotNull(retrofit().create(AuthenticationAuthority.class).getResult(AuthenticationAuthority.AUTHENTICATION_URL, "t"));
    }
}
