/*
 * Implements the certificate client as files in one folder, with settings held in memory in props
 * and rewritten to disk by save. setSystemDBDir must run first: it sets the folder, loads the
 * settings and clears PIN verification. verifyUserPIN sets verified, which genCSR,
 * importDEPrivateKey, signMessage and decryptMessage require through checkPIN. Keys and
 * certificates are linked by an id derived from the public point, so a nickname leads to a
 * certificate, then to an id, then to a .key file. Failures become -1 or null through fail, which
 * records the text for getLastErrInfo.
 */
package com.obrenor.raapi.implement;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Software key store on BouncyCastle's SM2/SM3/SM4; no device is needed. It lives in the folder
 * given to setSystemDBDir:
 * <ul>
 * <li>ikey.properties: SM3 (hex) of the admin and user PINs, and keyPair.N = id of the N-th key
 * pair genCSR made;</li>
 * <li>&lt;id&gt;.key: a private key, PKCS#8 DER; id is the hex SM3 of its public point
 * (uncompressed), so a certificate finds its key;</li>
 * <li>&lt;nickname&gt;.cer: a certificate, DER. "0" is the encryption certificate (key usage
 * keyEncipherment or dataEncipherment), "1" the signing certificate.</li>
 * </ul>
 * The envelope importDEPrivateKey reads, as the enroll and recover replies carry it (IkeyUtils
 * passes it as: key pair N, encryptedSecretKey, 4226, iv, encryptedPrivateKey; the 4226 is not
 * needed):
 * <ul>
 * <li>encryptedSecretKey: Base64 of the SM2 ciphertext (C1C3C2) of a 16-byte SM4 key, made for
 * the public key of key pair N (the key of the certificate request);</li>
 * <li>iv: Base64 of 16 bytes;</li>
 * <li>encryptedPrivateKey: Base64 of SM4/CBC/NoPadding, under that key and iv, of the 32-byte
 * private scalar d of the encryption key pair.</li>
 * </ul>
 * Signatures are SM3withSM2 (default user id) over the UTF-8 message, Base64 DER; encryption is
 * SM2 (C1C3C2) of the UTF-8 message, Base64; sm3hash gives the Base64 SM3 of a file; serial
 * numbers are hex. Results: 0 done, 3 user PIN not set yet, -1 failed (see getLastErrInfo).
 */
public class ClientForAndroid extends ClientForiKey {

    /**
     * One provider instance is passed to each JCA lookup here, so nothing depends on BouncyCastle
     * being registered globally.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Used to generate key pairs and to rebuild an imported private key from its scalar d.
     */
    private static final ECNamedCurveParameterSpec SM2 = ECNamedCurveTable.getParameterSpec("sm2p256v1");
    private static final String PROPERTIES = "ikey.properties";

    /**
     * Shared by key generation, the randomness of SM2 encryption and getSM4Key.
     */
    private final SecureRandom random = new SecureRandom();
    private String license;
    private File dir;
    /**
     * In-memory copy of ikey.properties; each change must be followed by save, which rewrites the
     * whole file.
     */
    private Properties props = new Properties();
    /**
     * True only after verifyUserPIN matched. It is cleared by setSystemDBDir and by any wrong PIN.
     */
    private boolean verified;
    /**
     * Success does not clear it, so getLastErrInfo can return the message of an earlier failure.
     */
    private String lastErr = "";

    public static ClientForAndroid getInstance(Context context) {
        // Each call makes a new, separate client with no folder, so setSystemDBDir must be called
        // before anything that touches files.
        return new ClientForAndroid();
    }

    @Override
    public int setLicense(String license_context) {
        license = license_context;
        return 0;
    }

    @Override
    public int setSystemDBDir(String SystemDBDir) {
        dir = new File(SystemDBDir);
        // Changing the folder drops the settings and the PIN verification of the previous store.
        props = new Properties();
        verified = false;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return fail("无法创建证书库目录:" + SystemDBDir);
        }
        File file = new File(dir, PROPERTIES);
        // With no file, props stays empty: no PINs and no key pairs, so verifyUserPIN answers 3.
        if (file.exists()) {
            try {
                // The stored values are hex digits and numbers, so the byte-based Properties
                // loader reads them back unchanged.
                props.load(new ByteArrayInputStream(read(file)));
            } catch (IOException e) {
                return fail(e);
            }
        }
        return 0;
    }

    @Override
    public int verifyUserPIN(String userpin) {
        String pin = props.getProperty("userPIN");
        if (pin == null) {
            lastErr = "用户PIN未初始化";
            return 3;
        }
        // A wrong PIN sets verified to false, so a failed attempt cancels an earlier successful
        // one.
        verified = pin.equals(pinHash(userpin));
        return verified ? 0 : fail("用户PIN错误");
    }

    @Override
    public int setAdminPIN(String oldpin, String newpin) {
        String pin = props.getProperty("adminPIN");
        // While no admin PIN is stored, oldpin is not checked and newpin becomes the first admin
        // PIN.
        if (pin != null && !pin.equals(pinHash(oldpin))) {
            return fail("管理员PIN错误");
        }
        props.setProperty("adminPIN", pinHash(newpin));
        return save();
    }

    @Override
    public int initUserPIN(String adminpin, String userpin) {
        // With no admin PIN stored, getProperty gives null and equals is false, so setAdminPIN has
        // to come first.
        if (!pinHash(adminpin).equals(props.getProperty("adminPIN"))) {
            return fail("管理员PIN错误");
        }
        props.setProperty("userPIN", pinHash(userpin));
        return save();
    }

    /** A new SM2 key pair, kept as the next key pair, and its PKCS#10 request (Base64 DER) with CN=Subject. */
    @Override
    public String genCSR(String Subject, String ExtLaw, String Algorithm, String Sign_Nickname, int KeyUsage, String oid) {
        try {
            // Without a verified PIN this throws; the catch turns it into fail and a null result.
            checkPIN();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(SM2, random);
            KeyPair pair = generator.generateKeyPair();
            // enumKeyPair returns the first free index, so with keyPair.0 and keyPair.1 set, the
            // new pair becomes keyPair.2. Its value is the id under which saveKey wrote the
            // private key.
            props.setProperty("keyPair." + enumKeyPair(), saveKey(pair.getPrivate(), ((ECPublicKey) pair.getPublic()).getQ()));
            // The key file and its index are saved before the request is built, so a later failure
            // still leaves the pair recorded.
            if (save() != 0) {
                return null;
            }
            JcaPKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(
                    new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, Subject).build(), pair.getPublic());
            // The request is signed with the new pair's own private key, using SM3withSM2 through
            // the BouncyCastle provider.
            return Base64.toBase64String(builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC)
                    .build(pair.getPrivate())).getEncoded());
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    /** The number of key pairs genCSR has made. */
    @Override
    public int enumKeyPair() {
        int n = 0;
        // Counting stops at the first missing index. If keyPair.1 were absent, keyPair.2 would not
        // be counted, and the next genCSR would take index 1.
        while (props.containsKey("keyPair." + n)) {
            n++;
        }
        return n;
    }

    /** Opens the envelope described at the top of this class with the key pair numbered keyPair and keeps the private key. */
    @Override
    public int importDEPrivateKey(int keyPair, String encryptedSecretKey, int EnvelopeLength, String iv, String encryptedPrivateKey) {
        // The index is checked before the PIN, so an unknown pair is reported even when the PIN is
        // not verified.
        String id = props.getProperty("keyPair." + keyPair);
        if (id == null) {
            return fail("密钥对不存在:" + keyPair);
        }
        try {
            checkPIN();
            // SM2 decryption with the private key of that request pair recovers the SM4 key.
            byte[] secretKey = sm2(false, loadKey(id), Base64.decode(encryptedSecretKey));
            // With NoPadding the ciphertext must be a whole number of 16-byte blocks; the 32-byte
            // scalar fills exactly two.
            Cipher cipher = Cipher.getInstance("SM4/CBC/NoPadding", BC);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "SM4"), new IvParameterSpec(Base64.decode(iv)));
            // Signum 1 reads the plaintext as unsigned big-endian, so a first byte of 0x80 or more
            // does not make d negative.
            BigInteger d = new BigInteger(1, cipher.doFinal(Base64.decode(encryptedPrivateKey)));
            // Q = d times G is recomputed only to derive the file id, which matches the id
            // importCert later computes from the certificate. The id is not added to props.
            saveKey(KeyFactory.getInstance("EC", BC).generatePrivate(new ECPrivateKeySpec(d, SM2)), SM2.getG().multiply(d));
            return 0;
        } catch (Exception e) {
            return fail(e);
        }
    }

    /** Keeps a certificate (Base64 or PEM) whose private key is in the store, under nickname "0" or "1". */
    @Override
    public int importCert(String Certificate) {
        try {
            // parseCert accepts PEM or bare Base64 DER.
            X509Certificate cert = parseCert(Certificate);
            // Accepted only when a .key file exists for the SM3 id of the certificate's public
            // point, that is, a key stored by genCSR or importDEPrivateKey.
            if (!new File(dir, keyId(cert) + ".key").exists()) {
                return fail("证书没有对应的私钥");
            }
            // Indexes 2 and 3 are keyEncipherment and dataEncipherment. With no key usage
            // extension getKeyUsage gives null and the nickname is "1". A certificate already
            // under that nickname is overwritten.
            boolean[] usage = cert.getKeyUsage();
            write(new File(dir, (usage != null && (usage[2] || usage[3]) ? "0" : "1") + ".cer"), cert.getEncoded());
            return 0;
        } catch (Exception e) {
            return fail(e);
        }
    }

    /** The installed certificates (Base64), only the one with that hex serial number where one is given. */
    @Override
    public String[] filterCert(String SerialOrSubject, String extValue, String extOID, int Criticality_Flag, int Validation_Flag) {
        // The callers give the serial number as extValue.
        String serial = TextUtils.isEmpty(SerialOrSubject) ? extValue : SerialOrSubject;
        List<String> certs = new ArrayList<>();
        // Only these two nicknames can hold certificates in this store.
        for (String nickname : new String[]{"0", "1"}) {
            try {
                X509Certificate cert = cert(nickname);
                // The serial is compared as toString(16) output: no leading zeros, case ignored.
                // Serial 0x0A1B gives "a1b", so "A1B" matches but "0A1B" does not.
                if (cert != null && (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(cert.getSerialNumber().toString(16)))) {
                    certs.add(Base64.toBase64String(cert.getEncoded()));
                }
            } catch (Exception e) {
                // A failure on one nickname is recorded and the other is still tried; the result
                // can be empty but is never null.
                fail(e);
            }
        }
        return certs.toArray(new String[0]);
    }

    @Override
    public String getCertSerialNumber(String certNickName) {
        try {
            // The serial is given in the same hex form that filterCert compares against.
            return certOf(certNickName).getSerialNumber().toString(16);
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    /** SM3 of the file at the path origin, Base64. */
    @Override
    public String sm3hash(String origin) {
        SM3Digest sm3 = new SM3Digest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(origin)) {
            // The file is hashed in 8192-byte chunks, so it is never held whole in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                sm3.update(buffer, 0, n);
            }
        } catch (IOException e) {
            fail(e);
            return null;
        }
        byte[] hash = new byte[sm3.getDigestSize()];
        sm3.doFinal(hash, 0);
        return Base64.toBase64String(hash);
    }

    @Override
    public String signMessage(String Message, String certNickName, String password, int Hash_Algorithm) {
        try {
            Signature signature = Signature.getInstance("SM3withSM2", BC);
            // privateKey checks the PIN and fails if no certificate is stored under that nickname.
            signature.initSign(privateKey(certNickName));
            signature.update(Message.getBytes(StandardCharsets.UTF_8));
            return Base64.toBase64String(signature.sign());
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    /** PEMBuf is a certificate's nickname or the certificate itself. */
    @Override
    public int verifyMessage(String Message, String signature, String PEMBuf, String hashedbase64Message, int Hash_Algorithm) {
        try {
            // PEMBuf is first taken as a nickname; only when no such .cer file exists is it parsed
            // as a certificate.
            X509Certificate cert = cert(PEMBuf);
            Signature verifier = Signature.getInstance("SM3withSM2", BC);
            verifier.initVerify((cert != null ? cert : parseCert(PEMBuf)).getPublicKey());
            verifier.update(Message.getBytes(StandardCharsets.UTF_8));
            // A signature that does not verify gives -1 with "验签失败"; bad input throws and reaches
            // fail instead.
            return verifier.verify(Base64.decode(signature)) ? 0 : fail("验签失败");
        } catch (Exception e) {
            return fail(e);
        }
    }

    @Override
    public byte[] getSM4Key() {
        // 16 random bytes form one 128-bit SM4 key; it is not stored anywhere.
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    /** Certificate is a certificate's nickname or the certificate itself. */
    @Override
    public String encryptMessage(String Message, String Certificate) {
        try {
            // Only a public key is used, so no PIN is needed. The nickname-then-certificate lookup
            // works as in verifyMessage.
            X509Certificate cert = cert(Certificate);
            return Base64.toBase64String(sm2(true, (cert != null ? cert : parseCert(Certificate)).getPublicKey(),
                    Message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    @Override
    public String decryptMessage(String Message, String certNickName) {
        try {
            // Reverses encryptMessage: Base64 decode, then SM2 decrypt with the key of the
            // nickname's certificate, then read the bytes as UTF-8.
            return new String(sm2(false, privateKey(certNickName), Base64.decode(Message)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    @Override
    public String getLastErrInfo() {
        return lastErr;
    }

    private int fail(String message) {
        // Always returns -1, so int methods can return fail directly; methods that return objects
        // call it and return null.
        lastErr = message;
        Log.e("ClientForAndroid", message);
        return -1;
    }

    private int fail(Exception e) {
        // toString gives the exception class name followed by its message.
        return fail(e.toString());
    }

    private void checkPIN() throws GeneralSecurityException {
        if (!verified) {
            // Thrown instead of returned, so the caller's catch turns it into fail.
            throw new GeneralSecurityException("用户PIN未校验");
        }
    }

    private int save() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole property set is written each time, so the file always matches props.
            props.store(out, null);
            write(new File(dir, PROPERTIES), out.toByteArray());
            return 0;
        } catch (IOException e) {
            return fail(e);
        }
    }

    private static String pinHash(String pin) {
        // The stored form is the 64-hex-character SM3 of the PIN's UTF-8 bytes.
        return Hex.toHexString(sm3(pin.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] sm3(byte[] data) {
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        byte[] hash = new byte[sm3.getDigestSize()];
        sm3.doFinal(hash, 0);
        return hash;
    }

    private static String keyId(ECPoint q) {
        // The uncompressed encoding is always used, so one key gives one id whether the
        // certificate's encoded point is compressed or not.
        return Hex.toHexString(sm3(q.getEncoded(false)));
    }

    private static String keyId(X509Certificate cert) {
        // The cast works because toCert parses with the BouncyCastle provider, whose EC public
        // keys implement this interface.
        return keyId(((ECPublicKey) cert.getPublicKey()).getQ());
    }

    private String saveKey(PrivateKey key, ECPoint q) throws IOException {
        String id = keyId(q);
        // An existing file with the same id is overwritten.
        write(new File(dir, id + ".key"), key.getEncoded());
        return id;
    }

    private PrivateKey loadKey(String id) throws IOException, GeneralSecurityException {
        // Reads the PKCS#8 bytes that saveKey wrote with getEncoded.
        return KeyFactory.getInstance("EC", BC).generatePrivate(new PKCS8EncodedKeySpec(read(new File(dir, id + ".key"))));
    }

    private PrivateKey privateKey(String certNickName) throws IOException, GeneralSecurityException {
        checkPIN();
        return loadKey(keyId(certOf(certNickName)));
    }

    /** The certificate kept under this nickname, or null. */
    private X509Certificate cert(String nickname) throws IOException, GeneralSecurityException {
        File file = new File(dir, nickname + ".cer");
        // Returns null instead of throwing, so callers can fall back to parsing the argument as a
        // certificate.
        return file.isFile() ? toCert(read(file)) : null;
    }

    private X509Certificate certOf(String nickname) throws IOException, GeneralSecurityException {
        X509Certificate cert = cert(nickname);
        if (cert == null) {
            throw new GeneralSecurityException("证书不存在:" + nickname);
        }
        return cert;
    }

    private static X509Certificate parseCert(String certificate) throws GeneralSecurityException {
        // The pattern removes each "-----...-----" marker, such as the BEGIN and END lines; the
        // decoder skips the line breaks left behind.
        return toCert(Base64.decode(certificate.replaceAll("-----[^-]*-----", "")));
    }

    private static X509Certificate toCert(byte[] der) throws GeneralSecurityException {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
    }

    private byte[] sm2(boolean encrypt, java.security.Key key, byte[] data) throws GeneralSecurityException, InvalidCipherTextException {
        // C1C3C2 is the order the envelope's encrypted SM4 key uses. A tampered or wrong-key
        // ciphertext makes processBlock throw InvalidCipherTextException.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        if (encrypt) {
            // This ECUtil is BouncyCastle's, not the cn.seltezo class. Encryption needs
            // randomness, so random is attached; decryption needs none.
            engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter((java.security.PublicKey) key), random));
        } else {
            engine.init(false, ECUtil.generatePrivateKeyParameter((PrivateKey) key));
        }
        return engine.processBlock(data, 0, data.length);
    }

    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = new FileInputStream(file)) {
            // Reads until read returns -1, collecting the whole file in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        // Creates the file or truncates an existing one before writing.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    // Members of the contract that the app does not call.

    @Override
    public String getSystemDBDir() {
        return null;
    }

    @Override
    public String enumKey() {
        return null;
    }

    @Override
    public int connect(String deviceName, String password) {
        return -1;
    }

    @Override
    public int changeUserPIN(String oldpin, String newpin) {
        return -1;
    }

    @Override
    public void destory() {
    }

    @Override
    public String getCertBuf(String certNickname) {
        return null;
    }

    @Override
    public String getCertNickName(String Certificate) {
        return null;
    }

    @Override
    public String getCertSubject(String Certificate) {
        return null;
    }

    @Override
    public int importCertWithNickname(String Certificate, String CertNickname) {
        return -1;
    }

    @Override
    public int importPfxCert(String b64pfx, String password) {
        return -1;
    }

    @Override
    public String signMessageBYTE(byte[] Message, String certNickName, String password, int Hash_Algorithm) {
        return null;
    }

    @Override
    public String signMessageBYTEWithLength(byte[] Message, int message_length, String certNickName, String password, int Hash_Algorithm) {
        return null;
    }

    @Override
    public String encryptMessageWithTWEnvelopedData(String Message, String cert_b64) {
        return null;
    }

    @Override
    public String encryptMessageWithP7EnvelopedData(String Message, String cert_b64) {
        return null;
    }

    @Override
    public String decryptMessageWithP7EnvelopedData(String Message, String certNickName) {
        return null;
    }

    @Override
    public String decryptMessageWithTWEnvelopedData(String Message, String certNickName) {
        return null;
    }

    @Override
    public String isRemovableDevice() {
        return null;
    }

    @Override
    public CertInfo getCertAttribute(String certBuf) {
        return null;
    }

    @Override
    public int deleteCertBySerialNumber(String hashedBase64SN) {
        return -1;
    }

    @Override
    public int deleteCertByNickname(String nickname) {
        return -1;
    }

    @Override
    public int fileCrypt(String filepath, int mode) {
        return -1;
    }

    @Override
    public byte[] sm4_enc_ecb(byte[] input, byte[] alg_buf) {
        return null;
    }

    @Override
    public byte[] sm4_dec_ecb(byte[] input, byte[] alg_buf) {
        return null;
    }

    @Override
    public String genCSRWithCertID(String Subject, String ExtLaw, String Algorithm, String Sign_Nickname, String wrapped_priKey) {
        return null;
    }

    @Override
    public int certExpireRemind(String Cert_Nickname) {
        return -1;
    }
}
