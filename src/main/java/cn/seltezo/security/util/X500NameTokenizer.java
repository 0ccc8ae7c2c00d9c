/*
 * Splits a distinguished name with BouncyCastle's tokenizer, using the default or a given
 * separator. Each token is trimmed, and null at the end of the input is passed through as null.
 */
package cn.seltezo.security.util;

import org.bouncycastle.asn1.x509.X509NameTokenizer;

/**
 * BouncyCastle's name tokenizer, giving each token without surrounding blanks.
 */
public class X500NameTokenizer extends X509NameTokenizer {
    public X500NameTokenizer(String name) {
        super(name);
    }

    public X500NameTokenizer(String name, char separator) {
        super(name, separator);
    }

    @Override
    public String nextToken() {
        String token = super.nextToken();
        return token == null ? null : token.trim();
    }
}
