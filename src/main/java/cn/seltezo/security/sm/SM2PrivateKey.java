/*
 * Builds a BouncyCastle EC private key from DER PKCS#8 bytes. The bytes are parsed with the EC key
 * factory, and the result goes to the BCECPrivateKey constructor under the name "EC".
 */
package cn.seltezo.security.sm;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi;

import java.io.IOException;

/**
 * SM2私钥，由DER编码的PKCS#8 PrivateKeyInfo构造。
 */
public class SM2PrivateKey extends BCECPrivateKey {
    public SM2PrivateKey(byte[] encoded) throws IOException {
        super("EC", (BCECPrivateKey) new KeyFactorySpi.EC()
                .generatePrivate(PrivateKeyInfo.getInstance(encoded)));
    }
}
