package cn.seltezo.security.x509.extension.logotype;

import cn.tca.TopBasicCrypto.asn1.ASN1Encodable;
import cn.tca.TopBasicCrypto.asn1.DERInteger;
import cn.tca.TopBasicCrypto.asn1.DERObject;

/**
 * Encodes only as an ASN.1 INTEGER: 0 for grayscale, 1 for color.
 */
public class LogoTypeImageType extends ASN1Encodable {
    public static final DERInteger grayScale = new DERInteger(0);
    public static final DERInteger color = new DERInteger(1);
    DERInteger type;

    public LogoTypeImageType(boolean colorB) {
        if (colorB)
            type = color;
        else
            type = grayScale;
    }

    public DERObject toASN1Object() {
        return type;
    }

}
