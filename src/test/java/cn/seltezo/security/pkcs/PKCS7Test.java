/*
 * Builds an SM2 SignedData with Bouncy Castle, with the signature over CONTENT, and checks how
 * PKCS7 handles it. PKCS7 must return the content rebuilt from two BER parts and must verify with
 * no data to the signer's SMCertificate. It must also return null for other data and throw
 * SecurityException on bytes that are not PKCS#7.
 */
package cn.seltezo.security.pkcs;

import cn.seltezo.security.sm.SMCertificate;
import cn.seltezo.security.sm.TopSMProvider;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import static org.junit.Assert.*;

public class PKCS7Test {
    /**
     * Both the signature and the expected content come from this one array, so the platform
     * charset used by getBytes does not affect the tests.
     */
    private static final byte[] CONTENT = "存证文件摘要 evidence digest".getBytes();

    /** An SM2 SignedData whose content arrives as a BER octet string in two parts. */
    private static byte[] signedData() throws Exception {
        // Adding a provider that is already installed is a no-op, so both tests can call this.
        Security.addProvider(TopSMProvider.INSTANCE);
        KeyPairGenerator gen = new KeyPairGeneratorSpi.EC();
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair pair = gen.generateKeyPair();
        X500Name name = new X500Name("CN=公证处,C=CN");
        // Self-signed, because issuer and subject are the same name; serial 7, valid for 24 hours
        // (86400000 ms) from now.
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(7),
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(TopSMProvider.INSTANCE)
                        .build(pair.getPrivate()));
        Signature signature = Signature.getInstance("SM3withSM2");
        signature.initSign(pair.getPrivate());
        signature.update(CONTENT);
        AlgorithmIdentifier sm3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
        // Version 1 with no signed or unsigned attributes, so the signature is over the CONTENT
        // bytes themselves; the issuer and serial match the certificate, so the signer's
        // certificate can be found.
        SignerInfo signer = new SignerInfo(new ASN1Integer(1),
                new IssuerAndSerialNumber(name, cert.getSerialNumber()), sm3, null,
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2p256v1), new DEROctetString(signature.sign()), null);
        // Split after 5 bytes into a constructed BER octet string, so PKCS7 must join the parts to
        // return CONTENT.
        ASN1OctetString content = new BEROctetString(new ASN1OctetString[]{
                new DEROctetString(java.util.Arrays.copyOf(CONTENT, 5)),
                new DEROctetString(java.util.Arrays.copyOfRange(CONTENT, 5, CONTENT.length))});
        SignedData data = new SignedData(new ASN1Integer(1), new DERSet(sm3),
                new ContentInfo(PKCSObjectIdentifiers.data, content), new DERSet(cert.toASN1Structure()),
                null, new DERSet(signer));
        return new ContentInfo(PKCSObjectIdentifiers.signedData, data).getEncoded();
    }

    @Test
    public void pkcs7ParsesAndVerifiesSm2SignedData() throws Exception {
        PKCS7 pkcs7 = new PKCS7(signedData());
        assertArrayEquals(CONTENT, pkcs7.getContent());
        assertTrue(pkcs7.verify(null) instanceof SMCertificate);
    }

    @Test
    public void pkcs7RejectsOtherDataAndUndecodableBytes() throws Exception {
        // Bytes other than the signed content give null, not an exception.
        assertNull(new PKCS7(signedData()).verify("other".getBytes()));
        try {
            // These bytes are not DER at all; reaching fail means the constructor accepted them.
            new PKCS7("not pkcs7".getBytes());
            fail();
        } catch (SecurityException expected) {
        }
    }
}
