package stubserver;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's certificate authority, key management centre and time-stamp authority
 * (routes /openapi/cms/cert/enroll, /openapi/cms/cert/recover/random, /openapi/cms/cert/recover and
 * /openapi/tss/stamp), on BouncyCastle's SM2/SM3/SM4, kept in memory. Certificates are Base64 DER,
 * serial numbers hex. The encryption key pair travels in the envelope that
 * com.obrenor.raapi.implement.ClientForAndroid.importDEPrivateKey opens: encryptedSecretKey = SM2
 * (C1C3C2) of a fresh SM4 key for the request's public key, iv, encryptedPrivateKey = SM4/CBC of
 * the 32-byte private scalar, all Base64.
 */
public class CertAuthority {

    static final Provider BC = new BouncyCastleProvider();
    static final X500Name ISSUER = new X500Name("CN=Stand-in CA");

    /** What enroll and recover hand out; recover leaves the signing fields null. */
    public static class Issued {
        public String signSerial, signCert;
        public String encSerial, encCert, encAlg = "SM4/CBC", encryptedSecretKey, iv, encryptedPrivateKey;
    }

    private static class Kept {
        X509Certificate signCert;
        String encCert;
        BigInteger encKey;
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKey;
    public final X509Certificate root;
    private final X509Certificate tsaCert;
    private final Map<String, Kept> kept = new HashMap<>();
    private final Map<String, String> randoms = new HashMap<>();

    public CertAuthority() throws Exception {
        caKey = sm2KeyPair();
        root = issue(ISSUER, caKey.getPublic(), KeyUsage.keyCertSign | KeyUsage.cRLSign,
                new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded()));
        tsaCert = issue(new X500Name("CN=Stand-in TSA"), caKey.getPublic(), KeyUsage.digitalSignature,
                new Extension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded()));
    }

    /** A signing certificate for the CSR (Base64 DER PKCS#10) and a sealed encryption key pair; null if the CSR's signature fails. */
    public synchronized Issued enroll(String csr) throws Exception {
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csr));
        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(request.getSubjectPublicKeyInfo()))) {
            return null;
        }
        PublicKey publicKey = new JcaPKCS10CertificationRequest(request).setProvider(BC).getPublicKey();
        KeyPair enc = sm2KeyPair();
        Kept k = new Kept();
        k.signCert = issue(request.getSubject(), publicKey, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        X509Certificate encCert = issue(request.getSubject(), enc.getPublic(), KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
        k.encCert = Base64.toBase64String(encCert.getEncoded());
        k.encKey = ((ECPrivateKey) enc.getPrivate()).getD();
        String encSerial = encCert.getSerialNumber().toString(16);
        kept.put(encSerial, k);
        Issued issued = seal(k, publicKey);
        issued.signSerial = k.signCert.getSerialNumber().toString(16);
        issued.signCert = Base64.toBase64String(k.signCert.getEncoded());
        issued.encSerial = encSerial;
        return issued;
    }

    /** A fresh random (Base64) for the encryption certificate with this serial; null if none was issued. */
    public synchronized String random(String encSerial) {
        if (!kept.containsKey(encSerial)) {
            return null;
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        randoms.put(encSerial, Base64.toBase64String(bytes));
        return randoms.get(encSerial);
    }

    /**
     * The encryption key pair sealed again for the signing certificate whose key signed (SM3withSM2,
     * Base64) a pending random's text: any signing certificate issued to the same subject as the
     * encryption certificate, so a user who enrolled again gets the old key back. Null when no
     * pending random matches. Each random serves once.
     */
    public synchronized Issued recover(String signature) throws Exception {
        for (Iterator<Map.Entry<String, String>> it = randoms.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> pending = it.next();
            Kept k = kept.get(pending.getKey());
            for (Kept by : kept.values()) {
                if (!by.signCert.getSubjectX500Principal().equals(k.signCert.getSubjectX500Principal())) {
                    continue;
                }
                Signature verifier = Signature.getInstance("SM3withSM2", BC);
                verifier.initVerify(by.signCert.getPublicKey());
                verifier.update(pending.getValue().getBytes(StandardCharsets.UTF_8));
                boolean ok;
                try {
                    ok = verifier.verify(Base64.decode(signature));
                } catch (Exception e) {
                    ok = false;
                }
                if (ok) {
                    it.remove();
                    Issued issued = seal(k, by.signCert.getPublicKey());
                    issued.encSerial = pending.getKey();
                    return issued;
                }
            }
        }
        return null;
    }

    /** An RFC 3161 time-stamp token (Base64 DER, signed SM3withSM2) over a hex hash made with hashAlg, e.g. "SHA1". */
    public synchronized String stamp(String hashAlg, String hashData) throws Exception {
        ASN1ObjectIdentifier alg = new DefaultDigestAlgorithmIdentifierFinder().find(hashAlg).getAlgorithm();
        TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC).build("SM3withSM2", caKey.getPrivate(), tsaCert),
                new JcaDigestCalculatorProviderBuilder().setProvider(BC).build().get(new AlgorithmIdentifier(GMObjectIdentifiers.sm3)),
                new ASN1ObjectIdentifier("2.5.29.32.0"));
        return Base64.toBase64String(generator.generate(new TimeStampRequestGenerator().generate(alg, Hex.decode(hashData)),
                new BigInteger(64, random), new Date()).getEncoded());
    }

    private Issued seal(Kept k, PublicKey to) throws Exception {
        byte[] secretKey = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(secretKey);
        random.nextBytes(iv);
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(to), random));
        Cipher sm4 = Cipher.getInstance("SM4/CBC/NoPadding", BC);
        sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "SM4"), new IvParameterSpec(iv));
        Issued issued = new Issued();
        issued.encCert = k.encCert;
        issued.encryptedSecretKey = Base64.toBase64String(sm2.processBlock(secretKey, 0, secretKey.length));
        issued.iv = Base64.toBase64String(iv);
        issued.encryptedPrivateKey = Base64.toBase64String(sm4.doFinal(BigIntegers.asUnsignedByteArray(32, k.encKey)));
        return issued;
    }

    private KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        return generator.generateKeyPair();
    }

    private X509Certificate issue(X500Name subject, PublicKey publicKey, int usage, Extension... more) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(ISSUER, new BigInteger(64, random),
                new Date(now - 60000L), new Date(now + 365L * 86400000L), subject, publicKey)
                .addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        for (Extension extension : more) {
            builder.addExtension(extension);
        }
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(
                builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate())));
    }
}
