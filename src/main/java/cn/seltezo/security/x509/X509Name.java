/*
 * Turns a distinguished-name string into an ordered array of type/value pairs, each tagged with a
 * string encoding. The string constructor passes the text to attrsFromString, which splits it into
 * RDN tokens with X500NameTokenizer, cuts each token at its first '=', and splits a '+'-joined
 * value into further pairs; the array constructor keeps a caller-built array instead. Pairs keep
 * input order, and the getter hands back the stored array itself.
 */
package cn.seltezo.security.x509;

import cn.seltezo.security.util.X500NameTokenizer;

import java.util.ArrayList;
import java.util.List;

public class X509Name {
    private AttributeTypeAndValue[] attrs;
    
    /**
     * Stores the caller's array reference, not a copy, so later changes to that array show through
     * the getter.
     */
    public X509Name(AttributeTypeAndValue[] attrs) {
        this.attrs = attrs;
    }
    
    public X509Name(String subjectName) {
        attrs = attrsFromString(subjectName);
    }
    
    public AttributeTypeAndValue[] getAttributeTypeAndValues() {
        return attrs;
    }

    /**
     * Shared zero-length array passed to toArray; an empty list returns this instance, while a
     * non-empty one gets a new array of the right size.
     */
    private static final AttributeTypeAndValue[] EMPTY_ATTRIBUTES = new AttributeTypeAndValue[0];
    
    private static AttributeTypeAndValue[] 
        attrsFromString(String name) {
        List<AttributeTypeAndValue> attrs = new ArrayList<AttributeTypeAndValue>();
        X500NameTokenizer nTok = new X500NameTokenizer(name);
        while (nTok.hasMoreTokens()) {
            String token = nTok.nextToken();
            // Only the first '=' splits type from value, so "CN=a=b" gives type CN and value
            // "a=b".
            int index = token.indexOf('=');
            if (index == -1) {
                throw new IllegalArgumentException("badly formated directory string");
            }
            String attr = token.substring(0, index);
            String value = token.substring(index + 1);
            // multi-valued RDN: type=value+type=value
            if (value.indexOf('+') > 0) {
                X500NameTokenizer    vTok = new X500NameTokenizer(value, '+');
                
                String v = vTok.nextToken();
                AttributeTypeAndValue.AttributeValueType attrValueType = 
                    AttributeTypeAndValue.AttributeValueType.UTF8;
                // matches needs the whole type to equal the pattern, case included, so only
                // exactly C gets PRINTABLE and only E or Emailaddress get IA5; all other types
                // stay UTF8.
                if(attr.matches("C")) {
                    attrValueType = AttributeTypeAndValue.AttributeValueType.PRINTABLE;
                }else if (attr.matches("E")){
                    attrValueType = AttributeTypeAndValue.AttributeValueType.IA5;
                }else if (attr.matches("Emailaddress")){
                    attrValueType = AttributeTypeAndValue.AttributeValueType.IA5;
                }
                attrs.add(new AttributeTypeAndValue(attr, v,attrValueType));
                
                // Each remaining '+' piece carries its own type before '=' and gets its encoding
                // chosen the same way.
                while (vTok.hasMoreTokens()) {
                    String sv = vTok.nextToken();
                    int ndx = sv.indexOf('=');

                    String  nm = sv.substring(0, ndx);
                    String  vl = sv.substring(ndx + 1);
                    
                    attrValueType = AttributeTypeAndValue.AttributeValueType.UTF8;
                    if(nm.matches("C")) {
                        attrValueType = 
                            AttributeTypeAndValue.AttributeValueType.PRINTABLE;
                    }else if (nm.matches("E")){
                        attrValueType = 
                            AttributeTypeAndValue.AttributeValueType.IA5;
                    }else if (nm.matches("Emailaddress")){
                        attrValueType = 
                            AttributeTypeAndValue.AttributeValueType.IA5;
                    }                    
                    attrs.add(new AttributeTypeAndValue(nm, vl,attrValueType));
                }
            } else {
                AttributeTypeAndValue.AttributeValueType attrValueType = 
                    AttributeTypeAndValue.AttributeValueType.UTF8;
                if(attr.matches("C")) {
                    attrValueType = AttributeTypeAndValue.AttributeValueType.PRINTABLE;
                }else if (attr.matches("E")){
                    attrValueType = AttributeTypeAndValue.AttributeValueType.IA5;
                }else if (attr.matches("Emailaddress")){
                    attrValueType = AttributeTypeAndValue.AttributeValueType.IA5;
                }
                attrs.add(new AttributeTypeAndValue(attr, value,attrValueType));
            }
        }
        
        return attrs.toArray(EMPTY_ATTRIBUTES);
    }
    
    public static class AttributeTypeAndValue{
        private final String type;
        private final String value;
        private final AttributeValueType attrValueType;
        
        public String getType() {
            return type;
        }
        
        public String getValue() {
            return value;
        }
        
        public AttributeValueType getAttrValueType() {
            return attrValueType;
        }
        
        public AttributeTypeAndValue(String type,
            String value, AttributeValueType attrValueType) {
            this.type = type;
            this.value = value;
            this.attrValueType = attrValueType;
        }
        
        public enum AttributeValueType{
            PRINTABLE,IA5,UTF8,BMP,T61;
        }
    }
}
