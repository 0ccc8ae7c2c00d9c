/*
 * Hands out JCA/JCE engine objects (ciphers, MACs, digests, signatures, key factories and so on)
 * through one shared JcaJceHelper that is set once in the constructor. Most create methods forward
 * straight to the helper and let its exceptions reach the caller. For ciphers and key generators
 * the result is wrapped in CipherAgent or KeyGeneratorAgent, and any helper failure falls back to
 * that agent's own getInstance. The two unwrapper methods never consult the helper and build
 * BouncyCastle JCE unwrappers directly.
 */
package cn.seltezo.security.bc.jcajce;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.util.JcaJceHelper;
import org.bouncycastle.operator.AsymmetricKeyUnwrapper;
import org.bouncycastle.operator.SymmetricKeyUnwrapper;
import cn.seltezo.security.sm.CipherAgent;
import cn.seltezo.security.sm.KeyGeneratorAgent;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 算法提供者代理
 */
public class JcaJceHelperAgent {
    /**
     * Read by every create method except the two unwrapper ones; assigned only in the constructor.
     */
    private JcaJceHelper helper;

    /**
     * Stored without a null check; a null helper makes the plain forwarding methods throw
     * NullPointerException, while createCipher and createKeyGenerator catch it and fall back.
     */
    public JcaJceHelperAgent(JcaJceHelper helper) {
        this.helper = helper;
    }

    /*
     * 通过helper创建失败时改用CipherAgent.getInstance创建
     */
    public CipherAgent createCipher(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        CipherAgent cipherAgent;
        // Catching Exception also traps runtime failures from the helper or the CipherAgent
        // constructor; the first exception is dropped.
        try {
            cipherAgent = new CipherAgent(helper.createCipher(algorithm));
        } catch (Exception e) {
            // Only exceptions from this fallback reach the caller, so an algorithm the helper's
            // provider rejects can still succeed here.
            cipherAgent = CipherAgent.getInstance(algorithm);
        }
        return cipherAgent;
    }

    public Mac createMac(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // Unlike createCipher, there is no fallback, so a helper exception goes straight to the
        // caller.
        return helper.createMac(algorithm);
    }

    public KeyAgreement createKeyAgreement(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createKeyAgreement(algorithm);
    }

    public AlgorithmParameterGenerator createAlgorithmParameterGenerator(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createAlgorithmParameterGenerator(algorithm);
    }

    public AlgorithmParameters createAlgorithmParameters(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createAlgorithmParameters(algorithm);
    }

    public KeyGeneratorAgent createKeyGenerator(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGeneratorAgent agent;
        // Same fallback pattern as createCipher: wrap the helper's generator, else try
        // KeyGeneratorAgent.getInstance.
        try {
            agent = new KeyGeneratorAgent(helper.createKeyGenerator(algorithm));
        } catch (Exception e) {
            agent = KeyGeneratorAgent.getInstance(algorithm);
        }
        return agent;
    }

    public KeyFactory createKeyFactory(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createKeyFactory(algorithm);
    }

    public KeyPairGenerator createKeyPairGenerator(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createKeyPairGenerator(algorithm);
    }

    public MessageDigest createDigest(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createDigest(algorithm);
    }

    public Signature createSignature(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return helper.createSignature(algorithm);
    }

    public CertificateFactory createCertificateFactory(
            String algorithm)
            throws NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // The string is passed on as the certificate type, and CertificateException can also
        // escape.
        return helper.createCertificateFactory(algorithm);
    }

    public AsymmetricKeyUnwrapper createAsymmetricUnwrapper(
            AlgorithmIdentifier keyEncryptionAlgorithm,
            PrivateKey keyEncryptionKey) {
        // The helper is bypassed, so no provider choice made through it applies to this unwrapper.
        return new org.bouncycastle.operator.jcajce.JceAsymmetricKeyUnwrapper(keyEncryptionAlgorithm, keyEncryptionKey);
    }

    public SymmetricKeyUnwrapper createSymmetricUnwrapper(
            AlgorithmIdentifier keyEncryptionAlgorithm,
            SecretKey keyEncryptionKey) {
        // Same as the asymmetric case: the unwrapper is built directly from the algorithm
        // identifier and key.
        return new org.bouncycastle.operator.jcajce.JceSymmetricKeyUnwrapper(keyEncryptionAlgorithm, keyEncryptionKey);
    }

}
