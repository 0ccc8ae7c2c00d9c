/*
 * Drives key generation through either a JCE KeyGenerator or a bare KeyGeneratorSpi called by
 * reflection. Exactly one of gen and spi is set, and every init and generateKey call branches on
 * gen being null. The getInstance factories pick the mode: SM4 names go to the local
 * SM4KeyGenerator under TopSMProvider.INSTANCE, and a provider-specific lookup falls back to the
 * provider's service when the JCE path throws. The init overloads without a SecureRandom take one
 * from JCAJCEUtil.
 */
package cn.seltezo.security.sm;

import cn.seltezo.security.jca.JCAJCEUtil;
import cn.seltezo.security.x509.AlgorithmId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class KeyGeneratorAgent {
    private final KeyGeneratorSpi spi;
    private final KeyGenerator gen;
    /**
     * Name returned by getAlgorithm: the generator's own name in JCE mode, or the name passed to
     * the SPI constructor.
     */
    private final String algroithm;
    private final Provider provider;

    public KeyGeneratorAgent(KeyGenerator keyGenerator) {
        this.spi = null;
        this.gen = keyGenerator;
        this.algroithm = keyGenerator.getAlgorithm();
        this.provider = keyGenerator.getProvider();
    }

    /**
     * Reflection mode: gen stays null, so every call routes through invokeSpi.
     */
    private KeyGeneratorAgent(KeyGeneratorSpi keyGeneratorSpi,
                              String algroithm,
                              Provider provider) {
        this.gen = null;
        this.spi = keyGeneratorSpi;
        this.algroithm = algroithm;
        this.provider = provider;
    }

    /**
     * Resolves the name through AlgorithmId, keeping the input if that throws, so an alias
     * AlgorithmId maps to an SM4 name also reaches the SM4 generator. Other names are looked up in
     * JCE by the original string, not the resolved one.
     */
    public static KeyGeneratorAgent getInstance(String algorithm) throws NoSuchAlgorithmException {
        String altAlgorithm;
        try {
            altAlgorithm = AlgorithmId.get(algorithm).getName();
        } catch (NoSuchAlgorithmException e) {
            altAlgorithm = algorithm;
        }
        if (altAlgorithm.startsWith("SM4")) {
            return new KeyGeneratorAgent(new SM4KeyGenerator(), altAlgorithm,
                    TopSMProvider.INSTANCE);
        } else {
            return new KeyGeneratorAgent(KeyGenerator.getInstance(algorithm));
        }
    }

    /**
     * Any exception from the standard lookup, not only NoSuchAlgorithmException, leads to asking
     * the provider for its KeyGenerator service and creating the SPI directly.
     */
    public static KeyGeneratorAgent getInstance(String algorithm, Provider provider)
            throws NoSuchAlgorithmException {
        KeyGeneratorAgent ret;
        try {
            KeyGenerator gen = KeyGenerator.getInstance(algorithm, provider);
            ret = new KeyGeneratorAgent(gen);
        } catch (Exception e) {
            Provider.Service service = provider.getService("KeyGenerator", algorithm);
            // A missing service yields null and ends in NoSuchAlgorithmException; an object that
            // is not a KeyGeneratorSpi fails the cast, and newInstance failures propagate.
            KeyGeneratorSpi spi = service == null ? null : (KeyGeneratorSpi) service.newInstance(null);
            if (spi == null) {
                throw new NoSuchAlgorithmException(algorithm);
            }
            ret = new KeyGeneratorAgent(spi, algorithm, provider);
        }
        return ret;
    }

    public static KeyGeneratorAgent getInstance(String algorighm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // An unregistered provider name throws NoSuchProviderException before any algorithm
        // lookup.
        Provider p = Security.getProvider(provider);
        if (p == null) {
            throw new NoSuchProviderException(provider);
        }
        return getInstance(algorighm, p);
    }

    public final Provider getProvider() {
        return provider;
    }

    public final String getAlgorithm() {
        return algroithm;
    }

    public final void init(SecureRandom random) {
        if (gen != null) {
            gen.init(random);
        } else {
            invokeSpi("engineInit", new Class<?>[]{SecureRandom.class}, random);
        }
    }

    public final void init(AlgorithmParameterSpec params)
            throws InvalidAlgorithmParameterException {
        init(params, JCAJCEUtil.getSecureRandom());
    }

    public final void init(AlgorithmParameterSpec params,
                           SecureRandom random) throws InvalidAlgorithmParameterException {
        if (gen != null) {
            gen.init(params, random);
        } else {
            try {
                invokeSpi("engineInit", new Class<?>[]
                        {AlgorithmParameterSpec.class, SecureRandom.class},
                        params, random);
            } catch (ProviderException e) {
                // invokeSpi wraps a checked engine exception in ProviderException, so an
                // InvalidAlgorithmParameterException from engineInit arrives as the cause and is
                // rethrown as itself, as KeyGenerator.init would; other ProviderExceptions pass
                // through unchanged.
                if (e.getCause() instanceof InvalidAlgorithmParameterException) {
                    throw (InvalidAlgorithmParameterException) e.getCause();
                }
                throw e;
            }
        }
    }

    public final void init(int keysize) {
        init(keysize, JCAJCEUtil.getSecureRandom());
    }

    public final void init(int keysize, SecureRandom random) {
        if (gen != null) {
            gen.init(keysize, random);
        } else {
            invokeSpi("engineInit", new Class<?>[]{int.class, SecureRandom.class},
                    keysize, random);
        }
    }

    public final SecretKey generateKey() {
        // In SPI mode, null parameter types select the no-argument engineGenerateKey, and the
        // empty varargs array supplies no arguments.
        return gen != null ? gen.generateKey()
                : (SecretKey) invokeSpi("engineGenerateKey", null);
    }

    // Calls a protected engine method of the SPI, falling back to public lookup if it is not declared directly.
    private Object invokeSpi(String methodName, Class<?>[] parameterTypes,
                             Object... args) {
        Method method = null;
        try {
            try {
                // getDeclaredMethod sees only methods declared on the SPI's own class, protected
                // ones included, which setAccessible makes callable here.
                method = spi.getClass().getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
            } catch (NoSuchMethodException notDeclared) {
                // getMethod sees only public methods, inherited ones included; a protected engine
                // method declared only in a superclass is found by neither lookup and ends in
                // ProviderException.
                method = spi.getClass().getMethod(methodName, parameterTypes);
            }
            return method.invoke(spi, args);
        } catch (NoSuchMethodException e) {
            throw new ProviderException(e);
        } catch (IllegalAccessException e) {
            throw new ProviderException(e);
        } catch (InvocationTargetException e) {
            // the engine's own exception, as KeyGenerator would throw it
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new ProviderException(e.getCause());
        }
    }

}
