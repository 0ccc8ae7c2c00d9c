/*
 * Hands out the SecureRandom that BouncyCastle's crypto services registrar supplies.
 */
package cn.seltezo.security.jca;

import org.bouncycastle.crypto.CryptoServicesRegistrar;

import java.security.SecureRandom;

public class JCAJCEUtil {
    public static SecureRandom getSecureRandom() {
        return CryptoServicesRegistrar.getSecureRandom();
    }
}
