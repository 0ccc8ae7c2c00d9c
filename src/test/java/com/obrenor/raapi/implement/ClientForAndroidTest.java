package com.obrenor.raapi.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.CertAuthority;

@RunWith(RobolectricTestRunner.class)
public class ClientForAndroidTest {

    Context context = RuntimeEnvironment.getApplication();
    String dir = new File(context.getFilesDir(), "u1").getAbsolutePath();
    ClientForAndroid client;
    CertAuthority.Issued issued;

    /** The first install as IkeyUtils runs it: PINs on a new store, request, enroll, imports. */
    @Before
    public void install() throws Exception {
        client = open();
        assertEquals(3, client.verifyUserPIN("admin"));
        assertEquals(0, client.setAdminPIN("", "admin"));
        assertEquals(0, client.initUserPIN("admin", "admin"));
        assertEquals(0, client.verifyUserPIN("admin"));
        issued = new CertAuthority().enroll(client.genCSR("13800000000", "test@qq.com", "test", "test", 256, "SM2"));
        assertEquals(0, client.importDEPrivateKey(client.enumKeyPair() - 1, issued.encryptedSecretKey, 4226, issued.iv, issued.encryptedPrivateKey));
        assertEquals(0, client.importCert(issued.encCert));
        assertEquals(0, client.importCert(issued.signCert));
    }

    ClientForAndroid open() {
        ClientForAndroid c = ClientForAndroid.getInstance(context);
        assertEquals(0, c.setLicense(Helper.getAppName(context)));
        assertEquals(0, c.setSystemDBDir(dir));
        return c;
    }

    @Test
    public void installedStoreHoldsBothCertificatesAfterReopening() {
        ClientForAndroid reopened = open();
        assertEquals(0, reopened.verifyUserPIN("admin"));
        assertEquals(2, reopened.filterCert("", "", "", 0, 0).length);
        assertEquals(issued.encSerial, reopened.getCertSerialNumber("0"));
        assertEquals(1, reopened.filterCert("", issued.encSerial, "", 0, 0).length);
        assertEquals(0, reopened.filterCert("", "abc", "", 0, 0).length);
        assertEquals(-1, reopened.verifyUserPIN("wrong"));
        assertNull(reopened.signMessage("x", "1", "SM3", 1));
    }

    @Test
    public void signedFileHashVerifiesAndAChangedOneFails() throws Exception {
        File file = new File(context.getFilesDir(), "evidence.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        String hash = client.sm3hash(file.getAbsolutePath());
        SM3Digest sm3 = new SM3Digest();
        sm3.update("abc".getBytes(StandardCharsets.UTF_8), 0, 3);
        byte[] expected = new byte[32];
        sm3.doFinal(expected, 0);
        assertEquals(Base64.toBase64String(expected), hash);

        String signature = client.signMessage(hash, "1", "SM3", 1);
        assertEquals(0, client.verifyMessage(hash, signature, "1", "SM3", 1));
        assertNotEquals(0, client.verifyMessage(hash + "x", signature, "1", "SM3", 1));
    }

    @Test
    public void encryptedSM4KeyDecrypts() {
        String key = Base64.toBase64String(client.getSM4Key());
        String sealed = client.encryptMessage(key, "0");
        assertNotEquals(key, sealed);
        assertEquals(key, client.decryptMessage(sealed, "0"));
    }
}
