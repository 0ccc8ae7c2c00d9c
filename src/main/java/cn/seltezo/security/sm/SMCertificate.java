/*
 * Wraps a parsed X.509 structure in BouncyCastle's certificate object and replaces its public key.
 * The constructor re-encodes the SubjectPublicKeyInfo and builds an SM2PublicKey from those bytes.
 * getPublicKey then returns that same instance on every call.
 */
package cn.seltezo.security.sm;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.provider.X509CertificateObject;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;

/**
 * 国密证书，公钥为SM2PublicKey。
 */
public class SMCertificate extends X509CertificateObject {
    private final PublicKey publicKey;

    public SMCertificate(X509CertificateStructure x509) throws CertificateParsingException, IOException {
        super(Certificate.getInstance(x509));
        publicKey = new SM2PublicKey(x509.getSubjectPublicKeyInfo().getEncoded());
    }

    @Override
    public PublicKey getPublicKey() {
        return publicKey;
    }
}
