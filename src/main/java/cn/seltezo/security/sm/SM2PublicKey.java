/*
 * Builds a BouncyCastle EC public key from DER SubjectPublicKeyInfo bytes. The bytes are parsed
 * with the EC key factory, and the result goes to the BCECPublicKey constructor under the name
 * "EC".
 */
package cn.seltezo.security.sm;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi;

import java.io.IOException;

/**
 * SM2公钥，由DER编码的SubjectPublicKeyInfo构造。
 */
public class SM2PublicKey extends BCECPublicKey {
    public SM2PublicKey(byte[] encoded) throws IOException {
        super("EC", (BCECPublicKey) new KeyFactorySpi.EC()
                .generatePublic(SubjectPublicKeyInfo.getInstance(encoded)));
    }
}
