/*
 * Turns a dotted OID string into an algorithm name through one static DefaultAlgorithmNameFinder
 * shared by all calls.
 */
package cn.seltezo.security.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

import java.security.NoSuchAlgorithmException;

/**
 * 算法标识：由算法OID得到算法名。
 */
public class AlgorithmId {
    private static final DefaultAlgorithmNameFinder NAME_FINDER = new DefaultAlgorithmNameFinder();
    private final String name;

    private AlgorithmId(String name) {
        this.name = name;
    }

    public static AlgorithmId get(String algorithm) throws NoSuchAlgorithmException {
        ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.tryFromID(algorithm);
        // tryFromID returns null for text that is not a dotted OID, such as "SM3withSM2", so such
        // names fail the same way as unknown OIDs.
        if (oid == null || !NAME_FINDER.hasAlgorithmName(oid)) {
            throw new NoSuchAlgorithmException("unrecognized algorithm " + algorithm);
        }
        // Only the name is kept; the OID itself is not stored.
        return new AlgorithmId(NAME_FINDER.getAlgorithmName(oid));
    }

    public String getName() {
        return name;
    }
}
