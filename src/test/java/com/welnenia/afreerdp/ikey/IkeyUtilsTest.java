/*
 * Exercises the key store through IkeyUtils.getIntance against the NotaryTestServer started once
 * for the class. Before each test, install stores the uid, fetches a client-credentials token
 * through AccessTokenPersenter and enrolls. It then waits on the main looper until the result
 * callback reports "true" and two certificates exist, and the tests use that shared client. They
 * cover reopening the store, SM3 hashing with signing and verifying, sealing an SM4 key,
 * recovering a deleted encryption certificate, keeping identity data out of the log, and
 * enrollment that gets an unreadable reply. After each test the VM policy is reset to LAX.
 */
package com.welnenia.afreerdp.ikey;

import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;

import com.obrenor.raapi.implement.ClientForAndroid;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.notarization.verify.AccessTokenPersenter;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.HttpDownLoadUtil;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The key store as the screens use it: installed through IkeyUtils against the stand-in server,
 * reopened, signing, sealing an SM4 key, and restoring a missing encryption certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class IkeyUtilsTest {

    /**
     * The key files live under this context's files directory, in a folder named by uid, which is
     * why the recovery test deletes uid + "/0.cer".
     */
    Context context = RuntimeEnvironment.getApplication();
    String uid = "1001";
    ClientForAndroid client;

    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /** Lets the main looper run until a callback has filled the reference. */
    static <T> T await(AtomicReference<T> ref) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round so
        // posted callbacks run; on timeout it returns null and the caller's own assertion fails.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }

    /**
     * Only firstCert, token and the result callback vary; false with a token enrolls, as in
     * install, while the reopen test passes true, an empty token and no callback.
     */
    ClientForAndroid getIntance(boolean firstCert, String token, IkeyUtils.ReturnType returnType) {
        return new IkeyUtils().getIntance(firstCert, token, "did:welnenia:1001", "PC", "13800000000", "330100199001011234",
                context, "13800000000", "test@qq.com", "test", "test", 256, "SM2", uid, returnType);
    }

    /** The first install as InstallationCertificateActivity runs it once its token has come. */
    @Before
    public void install() throws Exception {
        new SharePreferenceUtil(context).setUid(uid);
        AtomicReference<String> token = new AtomicReference<>();
        new AccessTokenPersenter(data -> token.set(data.getAccess_token()))
                .requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        AtomicReference<String> result = new AtomicReference<>();
        // The token must arrive before enrolling; the install outcome comes back as a string
        // through result::set.
        client = getIntance(false, await(token), result::set);
        assertEquals("true", await(result));
        // Empty filters and zeros list every certificate: the encryption one used as "0" and the
        // signing one used as "1" below.
        assertEquals(2, client.filterCert("", "", "", 0, 0).length);
    }

    /** IkeyUtils sets a process-wide penaltyDeath policy; later tests in this JVM must not inherit it. */
    @After
    public void laxPolicy() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void reopenedStoreFindsBothCertificates() {
        // Reopening with firstCert true and no token reads the files the install wrote, so the
        // same two certificates appear.
        ClientForAndroid reopened = getIntance(true, "", null);
        String encCertSN = client.getCertSerialNumber("0");
        assertEquals(2, reopened.filterCert("", "", "", 0, 0).length);
        // Filtering by the encryption serial narrows the list to one, and the signing certificate
        // carries a different serial.
        assertEquals(1, reopened.filterCert("", encCertSN, "", 0, 0).length);
        assertNotEquals(encCertSN, reopened.getCertSerialNumber("1"));
    }

    /** As UploadWitness: the SM3 of the evidence file, signed with the signing certificate. */
    @Test
    public void signedFileHashVerifiesAndAChangedOneFails() throws Exception {
        File file = new File(context.getFilesDir(), "evidence.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        String hash = client.sm3hash(file.getAbsolutePath());
        // The expected digest of the written bytes is given in hex and re-encoded as Base64,
        // because that is the form sm3hash returns.
        assertEquals(Base64.toBase64String(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0")), hash);
        String signature = client.signMessage(hash, "1", "SM3", 1);
        // verifyMessage returns 0 when the signature matches and any other value once the signed
        // text changes.
        assertEquals(0, client.verifyMessage(hash, signature, "1", "SM3", 1));
        assertNotEquals(0, client.verifyMessage(hash + "x", signature, "1", "SM3", 1));
    }

    @Test
    public void sealedSM4KeyOpens() {
        // getSM4Key returns raw bytes, so they are Base64-encoded before being sealed as text with
        // certificate "0".
        String key = Base64.toBase64String(client.getSM4Key());
        String sealed = client.encryptMessage(key, "0");
        assertNotEquals(key, sealed);
        assertEquals(key, client.decryptMessage(sealed, "0"));
    }

    /** As EvidenceDetailActivity.recocverKMC: no certificate for the evidence's serial, so it is recovered. */
    @Test
    public void removedEncryptionCertificateIsRecovered() throws Exception {
        String encCertSN = client.getCertSerialNumber("0");
        // Sealed before the deletion, so the final decrypt shows that the recovered certificate
        // opens data made with the old one.
        String sealed = client.encryptMessage("sm4key", "0");
        assertTrue(new File(context.getFilesDir(), uid + "/0.cer").delete());
        assertEquals(0, client.filterCert("", encCertSN, "", 0, 0).length);

        AtomicReference<Boolean> unknown = new AtomicReference<>();
        // An unknown serial must not produce a successful "dencCert" callback; the lambda always
        // sets a Boolean, so await returns as soon as the callback runs.
        HttpDownLoadUtil.AccessToken("abc", context, (ok, type) -> unknown.set(ok && "dencCert".equals(type)));
        assertEquals(false, await(unknown));

        AtomicReference<Boolean> restored = new AtomicReference<>();
        HttpDownLoadUtil.AccessToken(encCertSN, context, (ok, type) -> restored.set(ok && "dencCert".equals(type)));
        assertEquals(true, await(restored));
        // The recovered certificate is back under the same serial.
        assertEquals(1, client.filterCert("", encCertSN, "", 0, 0).length);
        assertEquals("sm4key", client.decryptMessage(sealed, "0"));
    }

    /** The enrollment in install() has run: the ID card number, mobile and name stay out of the log. */
    @Test
    public void enrollmentKeepsPersonalDataOutOfTheLog() {
        // ShadowLog holds the log calls made during this test, including those from install, which
        // runs first as @Before.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("330100199001011234") || item.msg.contains("13800000000"));
        }
    }

    /** A certificate request that gets no readable reply (a broken gateway on the way) reports "false". */
    @Test
    public void enrollmentWithoutAReplyReportsFalse() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        new AccessTokenPersenter(data -> token.set(data.getAccess_token()))
                .requestToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET);
        // The token is fetched before the proxy selector is replaced, so only the enrollment
        // request goes through the broken gateway.
        await(token);
        // Port 0 takes a free port; the thread answers one connection with text that is not an
        // HTTP status line and then closes it.
        ServerSocket gateway = new ServerSocket(0);
        Thread answer = new Thread(() -> {
            try (Socket s = gateway.accept(); OutputStream out = s.getOutputStream()) {
                out.write("no reply\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException ignored) {
            }
        });
        answer.start();
        ProxySelector direct = ProxySelector.getDefault();
        // Every URI is sent through that local proxy, so the enrollment request reads the
        // unreadable reply; connectFailed does nothing.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", gateway.getLocalPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            AtomicReference<String> result = new AtomicReference<>();
            getIntance(false, token.get(), result::set);
            assertEquals("false", await(result));
        } finally {
            // Restoring the default selector and closing the socket lets later tests in this JVM
            // connect directly; closing also ends a pending accept.
            ProxySelector.setDefault(direct);
            gateway.close();
        }
    }
}
