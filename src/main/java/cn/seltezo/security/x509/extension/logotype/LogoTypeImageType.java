/*
 * Wraps the logotype image type as an ASN.1 INTEGER, 0 for grayscale and 1 for color, picked by
 * the constructor flag; toASN1Primitive returns one of the two shared constants.
 */
package cn.seltezo.security.x509.extension.logotype;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;

public class LogoTypeImageType extends ASN1Object {
    public static final ASN1Integer grayScale = new ASN1Integer(0);
    public static final ASN1Integer color = new ASN1Integer(1);
    ASN1Integer type;

    public LogoTypeImageType(boolean colorB) {
        if (colorB)
            type = color;
        else
            type = grayScale;
    }

    public ASN1Primitive toASN1Primitive() {
        return type;
    }

}
