package cn.seltezo.security.util;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import cn.seltezo.security.x509.X509Name;

/**
 * Util to support BC transfer.
 *
 */
public class BCUtil {
    /**
     * Change from self defined rdn to BC rdn
     *
     * @param rn self defined
     * @return BC rdn
     */
    public static RDN toRDN(X509Name.AttributeTypeAndValue rn) {
        // Each attribute becomes a single-valued RDN. A null value type falls back to UTF8 in
        // toASN1String.
        return new RDN(toRDNOID(rn.getType()), toASN1String(rn.getValue(),
                rn.getAttrValueType()));
    }

    /**
     * Change from dn attr name to BC oid
     *
     * @param oid dn attr type
     * @return BC dn attr type
     */
    public static ASN1ObjectIdentifier toRDNOID(String oid) {
        // Resolving the attribute name is left entirely to BCStyle.
        return BCStyle.INSTANCE.attrNameToOID(oid);
    }

    /**
     * Change from value type to ASN1String type defined by BC
     *
     * @param val  the value
     * @param type the type, UTF8 if null
     * @return BC value
     */
    public static ASN1Encodable toASN1String(String val,
            X509Name.AttributeTypeAndValue.AttributeValueType type) {
        // Null means UTF8, and the default branch maps any type not listed to UTF8 as well.
        if (type == null) {
            type = X509Name.AttributeTypeAndValue
                    .AttributeValueType.UTF8;
        }
        switch (type) {
            case PRINTABLE:
                return new DERPrintableString(val);
            case IA5:
                return new DERIA5String(val);
            case BMP:
                return new DERBMPString(val);
            case T61:
                return new DERT61String(val);
            case UTF8:
            default:
                return new DERUTF8String(val);
        }
    }

    /**
     * Change self defined x509 name to BC x500 name
     *
     * @param name self defined, such as issuer name
     * @return BC x500name
     */
    public static X500Name toX500Name(X509Name name) {
        // RDN order follows the order from getAttributeTypeAndValues, and each attribute produces
        // exactly one RDN.
        X509Name.AttributeTypeAndValue[] rns = name.getAttributeTypeAndValues();
        RDN[] rdns = new RDN[rns == null ? 0 : rns.length];
        int i = 0;
        if (rns != null) {
            for (X509Name.AttributeTypeAndValue rn : rns) {
                rdns[i++] = BCUtil.toRDN(rn);
            }
        }
        return new X500Name(rdns);
    }
}
