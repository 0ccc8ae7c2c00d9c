/*
 * Tests SM2 signing, SM4 key generation and SM4 stream encryption. SM2 key pairs come from Bouncy
 * Castle's EC generator and reach SM2Sign as encoded bytes. Signatures are checked in three forms:
 * the default DER form, the form chosen when the cn.seltezo.sm2 property is old, and raw r and s.
 * SM4 ciphers come from two lookup helpers and run through CipherOutputStreamAgent.
 */
package cn.seltezo.security.sm;

import cn.seltezo.security.bc.jcajce.JcaJceHelperAgent;
import cn.seltezo.security.util.DerInputStream;
import cn.seltezo.security.util.DerValue;

import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi;
import org.bouncycastle.jcajce.util.NamedJcaJceHelper;
import org.bouncycastle.jcajce.util.ProviderJcaJceHelper;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import static org.junit.Assert.*;

public class SMTest {
    /**
     * Each call gives a new sm2p256v1 pair, so a second call serves as an unrelated key in the
     * wrong-key checks.
     */
    static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator gen = new KeyPairGeneratorSpi.EC();
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        return gen.generateKeyPair();
    }

    /**
     * The keys are set straight on the fields; nothing else is prepared before engineSign or
     * engineVerify.
     */
    private static SM2Sign sm2Sign(KeyPair pair) throws Exception {
        SM2Sign sm2 = new SM2Sign();
        sm2.privateKey = new SM2PrivateKey(pair.getPrivate().getEncoded());
        sm2.publicKey = new SM2PublicKey(pair.getPublic().getEncoded());
        return sm2;
    }

    /**
     * Output is read only after close, so any bytes the stream emits on close are included.
     */
    private static byte[] pump(CipherAgent agent, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream stream = new CipherOutputStreamAgent(out, agent);
        stream.write(data);
        stream.close();
        return out.toByteArray();
    }

    @Test
    public void sm2SignSignsAndVerifies() throws Exception {
        SM2Sign sm2 = sm2Sign(sm2KeyPair());
        assertTrue(sm2.engineVerify(sm2.engineSign()));
    }

    @Test
    public void sm2SignReadsEachSignatureFormAndRejectsAnotherKey() throws Exception {
        SM2Sign sm2 = sm2Sign(sm2KeyPair());
        // The property is global; its old value is saved here and restored in finally, so other
        // tests see the mode they started with.
        String mode = System.getProperty("cn.seltezo.sm2");
        try {
            System.clearProperty("cn.seltezo.sm2");
            byte[] der = sm2.engineSign();
            // 0x30 is the ASN.1 SEQUENCE tag, so with the property cleared the signature is DER.
            assertEquals(0x30, der[0]);
            System.setProperty("cn.seltezo.sm2", "old");
            byte[] bare = sm2.engineSign();
            // With old, the signature starts with 2, the INTEGER tag, instead of a SEQUENCE.
            assertEquals(2, bare[0]);
            assertTrue(sm2.engineVerify(bare));

            // r and s from the DER form, each left-padded to 32 unsigned bytes and joined, give a
            // 64-byte raw signature that must also verify.
            DerValue[] rs = new DerInputStream(der).getSequence(2);
            byte[] raw = Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, rs[0].getPositiveBigInteger()),
                    BigIntegers.asUnsignedByteArray(32, rs[1].getPositiveBigInteger()));
            assertTrue(sm2.engineVerify(raw));
            assertFalse(sm2Sign(sm2KeyPair()).engineVerify(der));
        } finally {
            if (mode == null) {
                System.clearProperty("cn.seltezo.sm2");
            } else {
                System.setProperty("cn.seltezo.sm2", mode);
            }
        }
    }

    @Test
    public void smTestDataSignsAndVerifiesWithTopSM() throws Exception {
        Security.addProvider(TopSMProvider.INSTANCE);
        assertNotNull(SMTestData.data);
        KeyPair pair = sm2KeyPair();
        byte[] sig = SMTestData.sign(new SM2PrivateKey(pair.getPrivate().getEncoded()));
        assertTrue(SMTestData.verify(new SM2PublicKey(pair.getPublic().getEncoded()), sig));
        // A different public key must reject the same signature.
        assertFalse(SMTestData.verify(new SM2PublicKey(sm2KeyPair().getPublic().getEncoded()), sig));
    }

    @Test
    public void keyGeneratorAgentMakesSm4Keys() throws Exception {
        KeyGeneratorAgent agent = KeyGeneratorAgent.getInstance("SM4");
        // 128 bits gives a 16-byte key.
        agent.init(128);
        SecretKey key = agent.generateKey();
        assertEquals("SM4", key.getAlgorithm());
        assertEquals(16, key.getEncoded().length);
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void keyGeneratorAgentRejectsAnAlgorithmTheProviderLacks() throws Exception {
        KeyGeneratorAgent.getInstance("DES", TopSMProvider.INSTANCE);
    }

    @Test
    public void cipherStreamAgentsEncryptAndDecrypt() throws Exception {
        SecretKey key = KeyGeneratorAgent.getInstance("SM4").generateKey();
        byte[] plain = new byte[1030];
        // Seeded so the data repeats across runs; 1030 bytes is 64 blocks of 16 plus 6 bytes.
        new Random(7).nextBytes(plain);
        // SunJCE has no SM4, so this one falls back to CipherAgent.getInstance
        CipherAgent enc = new JcaJceHelperAgent(new NamedJcaJceHelper("SunJCE")).createCipher("SM4");
        enc.getCipher().init(Cipher.ENCRYPT_MODE, key);
        byte[] sealed = pump(enc, plain);
        // With padding, the 6 extra bytes fill a 65th block: 65 × 16 = 1040.
        assertEquals(1040, sealed.length);

        // Decryption goes through a helper bound to TopSMProvider, so the round trip crosses both
        // lookup routes.
        CipherAgent dec = new JcaJceHelperAgent(new ProviderJcaJceHelper(TopSMProvider.INSTANCE)).createCipher("SM4");
        dec.getCipher().init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(plain, pump(dec, sealed));
    }

    /** As KeyGenerator: parameters the SM4 engine cannot take are refused, not passed over. */
    @Test(expected = InvalidAlgorithmParameterException.class)
    public void keyGeneratorAgentRefusesParametersTheEngineRefuses() throws Exception {
        KeyGeneratorAgent.getInstance("SM4").init(new IvParameterSpec(new byte[16]));
    }
}
