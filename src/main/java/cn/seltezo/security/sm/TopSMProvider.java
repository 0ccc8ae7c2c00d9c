/*
 * Maps three JCA service names to BouncyCastle implementation class names, all held in one shared
 * instance. JCA lookups that name this provider load those classes by reflection.
 */
package cn.seltezo.security.sm;

import java.security.Provider;

/**
 * 国密算法提供者"TopSM"：SM4加解密、SM4密钥生成、SM3withSM2签名，算法实现来自BouncyCastle。
 */
public final class TopSMProvider extends Provider {
    public static final TopSMProvider INSTANCE = new TopSMProvider();

    private TopSMProvider() {
        super("TopSM", 1.0, "TopSM provider (SM4, SM3withSM2)");
        // bare "SM4" is ECB with PKCS#7 padding and no IV
        put("Cipher.SM4", "org.bouncycastle.jcajce.provider.symmetric.SM4$ECB");
        put("KeyGenerator.SM4", SM4KeyGenerator.class.getName());
        // The class name uses '$' because the JCA loads nested classes by their binary name.
        put("Signature.SM3withSM2", "org.bouncycastle.jcajce.provider.asymmetric.ec.GMSignatureSpi$sm3WithSM2");
    }
}
