/*
 * Decodes a DER-encoded PKCS #7 ContentInfo holding SignedData once, in the constructor, and keeps
 * its digest algorithms, certificates, CRLs, signer infos and any encapsulated content in fields
 * that later calls only read. verify walks the signer infos in order and finds each signer's
 * certificate through getSignCert. It builds a JCA signature name from the signer's OIDs with
 * getSignAlgorithm, then checks the signature over caller-supplied bytes or the encapsulated
 * content. The index getters and size methods expose the parsed certificates and signer infos by
 * position.
 */
package cn.seltezo.security.pkcs;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.X509Principal;
import cn.seltezo.security.sm.SMCertificate;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PKCS7 {
    /**
     * Octets of the encapsulated content; null when the SignedData is detached, which isDetached
     * and getContent report and verify relies on when it is given no data.
     */
    private byte[] originalData = null;
    /**
     * Holds SMCertificate objects built from the certificate set; getSignCert and getSignCert(int)
     * read each back as an X509Certificate.
     */
    private Collection certs = new ArrayList();
    private Collection crls = new ArrayList();
    /**
     * SignerInfo entries in the order of the signer set, which fixes the order verify checks them
     * and what getSignerInfo's index means.
     */
    private Collection signers = new ArrayList();
    private Collection digestAlg = new ArrayList();

    public PKCS7(byte[] pkcs7) {
        try {
            ASN1InputStream din = new ASN1InputStream(pkcs7);
            ASN1Primitive pkcs = din.readObject();
            din.close();
            // The content is taken to be SignedData; any other content fails in
            // SignedData.getInstance and ends in the SecurityException below.
            ContentInfo content = ContentInfo.getInstance(pkcs);
            content.getContentType();
            SignedData data = SignedData.getInstance(content.getContent());

            ASN1Set set = data.getDigestAlgorithms();
            for (int i = 0; set!=null && i < set.size(); i++) {
                AlgorithmIdentifier algId = AlgorithmIdentifier.getInstance(set.getObjectAt(i));
                digestAlg.add(algId);
            }
            //parse certificates in pkcs7 signed data object.
            set = data.getCertificates();
            // A null set leaves the matching collection empty rather than failing the parse.
            for (int i = 0; set!=null && i < set.size(); i++) {
                X509CertificateStructure x509 = X509CertificateStructure.getInstance(set.getObjectAt(i));
                certs.add(new SMCertificate(x509));
            }

            //parse crls in pkcs7 signed data object.
            set = data.getCRLs();
            for (int i = 0; set!=null && i < set.size(); i++) {
                TBSCertList crl = TBSCertList.getInstance(set.getObjectAt(i));
                crls.add(crl);
            }

            //parse signers in pkcs7 signed data object.
            set = data.getSignerInfos();
            for (int i = 0; set != null && i < set.size(); i++) {
                SignerInfo signer = SignerInfo.getInstance(set.getObjectAt(i));
                signers.add(signer);
            }
            // Only OCTET STRING content is read; any other encoding fails the cast and is reported
            // as a decoding error.
            ASN1Encodable signedContent = data.getContentInfo().getContent();
            if(signedContent!= null) {
                originalData = ((ASN1OctetString)signedContent).getOctets();
            }
        } catch (Exception e) {
            // Every parse failure, whatever its type, surfaces as this one unchecked
            // SecurityException.
            throw new SecurityException("can't decode PKCS7SignedData object");
        }
    }

    /**
     * Checks signers in order and returns the last signer's certificate when all signatures hold.
     * It returns null as soon as one fails, and also when there are no signers; a signer with no
     * matching certificate throws SecurityException. Non-null data verifies a detached signature
     * over it, while null falls back to the encapsulated content.
     */
    public X509Certificate verify(byte[] data) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        X509Certificate ret = null;
        for (Iterator it = signers.iterator(); it.hasNext();) {
            SignerInfo signerInfo = (SignerInfo) it.next();
            ret = getSignCert(signerInfo);
            if (ret == null){
                throw new SecurityException("Can't find signing certificate!");
            }
            //find digest algorithm.
            String digestAlgorithm = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
            String digestEncryptionAlgorithm = signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
            String signAlgorithmName = getSignAlgorithm(digestAlgorithm, digestEncryptionAlgorithm);
            byte[] encryptedDigest = signerInfo.getEncryptedDigest().getOctets();
            // For OIDs getSignAlgorithm does not know, the name keeps the dotted form, and unless
            // a provider registers that exact name, getInstance throws NoSuchAlgorithmException.
            Signature signature = Signature.getInstance(signAlgorithmName);
            signature.initVerify(ret.getPublicKey());
            if (data != null) {
                signature.update(data);
            } else {
                if (originalData != null) {
                    signature.update(originalData);
                } else {
                    throw new SecurityException("No original data found!");
                }
            }
            if (!signature.verify(encryptedDigest)) {
                ret = null;
                break;
            }
        }
        return ret;
    }


    /**
     * Matches by serial number and issuer name together, returning the first match in certs, or
     * null if none matches.
     */
    public X509Certificate getSignCert(SignerInfo signerInfo) {
        X509Certificate ret = null;
        //match signing certificate with signerinfo.
        IssuerAndSerialNumber issuerAndSerial = signerInfo.getIssuerAndSerialNumber();
        BigInteger serialNumber = issuerAndSerial.getCertificateSerialNumber().getValue();
        // Wraps the issuer name in an X509Principal so equals can compare it with the
        // certificate's getIssuerDN.
        X509Principal issuer = new X509Principal(issuerAndSerial.getName());
        for (Iterator it = certs.iterator(); it.hasNext(); ) {
            X509Certificate cert = (X509Certificate) it.next();
            if (cert.getSerialNumber().equals(serialNumber) && cert.getIssuerDN().equals(issuer)) {
                ret = cert;
                break;
            }
        }
        return ret;
    }

    /**
     * Builds digest + "with" + encryption from the OIDs, e.g. 1.3.14.3.2.26 and
     * 1.2.840.113549.1.1.1 give SHA1withRSA. The three SM3 OIDs all map to SM3, and an unlisted
     * OID stays as its dotted string.
     */
    private String getSignAlgorithm(String digestAlgorithm, String digestEncryptionAlgorithm) {
        String da = digestAlgorithm;
        String dea = digestEncryptionAlgorithm;
        if (digestAlgorithm.equals("1.2.840.113549.2.5")) {
            da = "MD5";
        } else if (digestAlgorithm.equals("1.2.840.113549.2.2")) {
            da = "MD2";
        } else if (digestAlgorithm.equals("1.3.14.3.2.26")) {
            da = "SHA1";
        } else if(digestAlgorithm.equals("1.2.156.10197.1.401")){
            da = "SM3";
        } else if(digestAlgorithm.equals("1.2.156.10197.1.401.1")){
            da = "SM3";
        } else if(digestAlgorithm.equals("1.2.156.10197.1.401.2")){
            da = "SM3";
        }
        if (digestEncryptionAlgorithm.equals("1.2.840.113549.1.1.1")) {
            dea = "RSA";
        } else if (digestEncryptionAlgorithm.equals("1.2.840.10040.4.1")) {
            dea = "DSA";
        } else if (digestEncryptionAlgorithm.equals("1.2.156.10197.1.301")) {
            dea = "SM2";
        }
        StringBuilder sb = new StringBuilder(da);
        sb.append("with");
        sb.append(dea);
        return sb.toString();
    }


    /**
     * Returns the certificate at position i in parse order. The loop keeps the last element read,
     * so a negative index or one at or past the size returns the last certificate, and an empty
     * list returns null.
     */
    public X509Certificate getSignCert(int i) {
        X509Certificate ret = null;
        int k = 0;
        for (Iterator it = certs.iterator(); it.hasNext();) {
            ret = (X509Certificate) it.next();
            if (k == i) {
                break;
            }
            k++;
        }
        return ret;
    }

    public int getSignCertSize(){
        return certs.size();
    }

    /**
     * Same positional lookup over the signer infos, with the same results for out-of-range
     * indexes.
     */
    public SignerInfo getSignerInfo(int i) {
        SignerInfo ret = null;
        int k = 0;
        for (Iterator it = signers.iterator(); it.hasNext(); ) {
            ret = (SignerInfo) it.next();
            if (k == i) {
                break;
            }
            k++;
        }
        return ret;
    }

    public int getSignInfoSize(){
        return signers.size();
    }

    /**
     * Gets the encapsulated PKCS #7 content.
     * May be null if the SignedData content type is 'detached'.
     * Returns cloned data each time which may degrade performance if the content is large.
     * @return a clone of the content, or null if detached.
     */
    public byte[] getContent(){
        return (originalData == null) ? null : originalData.clone();
    }

    /**
     * @return true if the SignedData carries no encapsulated content.
     */
    public boolean isDetached(){
         return originalData == null;
    }
}
