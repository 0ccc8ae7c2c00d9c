/*
 * Checks that a distinguished-name string parses into separate type/value entries with
 * per-attribute value types, that BCUtil turns it into a Bouncy Castle X500Name, and that a
 * logotype image type encodes as a DER INTEGER.
 */
package cn.seltezo.security.x509;

import cn.seltezo.security.util.BCUtil;
import cn.seltezo.security.x509.X509Name.AttributeTypeAndValue;
import cn.seltezo.security.x509.X509Name.AttributeTypeAndValue.AttributeValueType;
import cn.seltezo.security.x509.extension.logotype.LogoTypeImageType;

import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.junit.Test;

import static org.junit.Assert.*;

public class X509NameTest {
    /**
     * The plus sign joins O and OU into one component, yet the parser still yields them as two
     * separate entries in document order.
     */
    private static final String DN = "CN=张三, O=公证处+OU=存证, C=CN, E=zs@example.cn";

    @Test
    public void x509NameParsesEachAttribute() {
        AttributeTypeAndValue[] attrs = new X509Name(DN).getAttributeTypeAndValues();
        // Five entries, indexed 0 to 4 as CN, O, OU, C, E; the plus-joined OU takes index 2 on its
        // own.
        assertEquals(5, attrs.length);
        assertEquals("O", attrs[1].getType());
        assertEquals("存证", attrs[2].getValue());
        // Value types differ by attribute: CN gets UTF8, C gets PRINTABLE and E gets IA5.
        assertEquals(AttributeValueType.UTF8, attrs[0].getAttrValueType());
        assertEquals(AttributeValueType.PRINTABLE, attrs[3].getAttrValueType());
        assertEquals(AttributeValueType.IA5, attrs[4].getAttrValueType());
    }

    @Test
    public void bcUtilBuildsX500Name() {
        X500Name name = BCUtil.toX500Name(new X509Name(DN));
        assertEquals("CN=张三,O=公证处,OU=存证,C=CN,E=zs@example.cn", name.toString());
        // The PRINTABLE type chosen for C must carry through to a DERPrintableString in the built
        // name.
        assertTrue(name.getRDNs(BCStyle.C)[0].getFirst().getValue() instanceof DERPrintableString);
    }

    @Test
    public void namesWithoutAttributesOrWithoutEqualsSign() {
        // A null attribute array still builds a name, one with zero RDNs.
        assertEquals(0, BCUtil.toX500Name(new X509Name((AttributeTypeAndValue[]) null)).getRDNs().length);
        try {
            // The second component has no equals sign, so the constructor rejects the whole
            // string.
            new X509Name("CN=张三, 公证处");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void logoTypeImageTypeEncodesAsInteger() throws Exception {
        // DER INTEGER bytes are tag 2, length 1, then the value: 1 for true, 0 for false.
        assertArrayEquals(new byte[]{2, 1, 1}, new LogoTypeImageType(true).getEncoded());
        assertArrayEquals(new byte[]{2, 1, 0}, new LogoTypeImageType(false).getEncoded());
    }
}
