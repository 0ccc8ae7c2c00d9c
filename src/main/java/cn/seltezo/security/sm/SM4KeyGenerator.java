/*
 * Makes SM4 secret keys through BouncyCastle's SM4.KeyGen. Each override only calls the
 * superclass, so key size and randomness follow BouncyCastle's rules. TopSMProvider registers this
 * class under KeyGenerator.SM4.
 */
package cn.seltezo.security.sm;

import org.bouncycastle.jcajce.provider.symmetric.SM4;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

/**
 * SM4密钥生成器（128位）。引擎方法在本类声明，KeyGeneratorAgent按名称调用它们。
 */
public final class SM4KeyGenerator extends SM4.KeyGen {
    @Override
    protected void engineInit(SecureRandom random) {
        super.engineInit(random);
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        super.engineInit(params, random);
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
        super.engineInit(keySize, random);
    }

    @Override
    protected SecretKey engineGenerateKey() {
        return super.engineGenerateKey();
    }
}
