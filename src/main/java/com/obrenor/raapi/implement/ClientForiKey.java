/*
 * Declares, without any implementation, the operations a client offers over a key device: license
 * and database directory setup, connecting with a device name and password, PIN management,
 * certificate import, lookup and deletion, message signing, verification, encryption and
 * decryption, byte-array transforms, hashing and CSR generation. Every member is abstract, so a
 * concrete subclass supplies all behaviour and any state shared between calls. Most operations
 * return an int or a String whose meaning the subclass defines. Nothing here enforces a call
 * order, so any need to connect or verify a PIN first lives in implementations.
 */
package com.obrenor.raapi.implement;

import org.bouncycastle.cms.CMSException;

public abstract class ClientForiKey {

	public abstract int setLicense(java.lang.String license_context);

	public abstract int setSystemDBDir(java.lang.String SystemDBDir);

	public abstract java.lang.String getSystemDBDir();

	public abstract int enumKeyPair();

	public abstract java.lang.String enumKey();

	public abstract int connect(java.lang.String deviceName,
			java.lang.String password);

	public abstract int verifyUserPIN(java.lang.String userpin);

	public abstract int initUserPIN(java.lang.String adminpin, java.lang.String userpin);

	public abstract int changeUserPIN(java.lang.String oldpin,
			java.lang.String newpin);

	public abstract int setAdminPIN(java.lang.String oldpin,
			java.lang.String newpin);

	/**
	 * Declared void, so callers get no status back from this call, unlike most other operations
	 * here.
	 */
	public abstract void destory();

	public abstract java.lang.String getLastErrInfo();

	public abstract java.lang.String getCertBuf(java.lang.String certNickname);

	public abstract java.lang.String getCertNickName(java.lang.String Certificate);

	public abstract java.lang.String getCertSubject(java.lang.String Certificate);

	public abstract int importCert(java.lang.String Certificate);

	public abstract int importCertWithNickname(java.lang.String Certificate,
			java.lang.String CertNickname);

	public abstract int importPfxCert(java.lang.String b64pfx,
			java.lang.String password);
	
	/**
	 * The lengths travel as separate ints beside the Base64 envelope, so callers must keep them
	 * consistent with the data, since this declaration enforces no link between them.
	 */
	public abstract int importDEPrivateKey(int EncryptedLength,
			java.lang.String b64Envelope,
			int EnvelopeLength,
			java.lang.String nickname,
			java.lang.String password);

	public abstract java.lang.String signMessage(java.lang.String Message,
                                                 java.lang.String certNickName,
                                                 java.lang.String password,
                                                 int Hash_Algorithm);

	public abstract java.lang.String signMessageBYTE(byte[] Message,
			                                     java.lang.String certNickName,
			                                     java.lang.String password,
			                                     int Hash_Algorithm);
	
	/**
	 * Takes message_length in addition to the array, so how it relates to Message.length is left
	 * to the subclass.
	 */
	public abstract java.lang.String signMessageBYTEWithLength(byte[] Message,
            int message_length,
            java.lang.String certNickName,
            java.lang.String password,
            int Hash_Algorithm);

	/**
	 * Receives the plain message, a hashed Base64 form and a PEM buffer together, and which of
	 * them an implementation relies on is not fixed here.
	 */
	public abstract int verifyMessage(java.lang.String Message,
			java.lang.String signature,
			java.lang.String PEMBuf, 
			java.lang.String hashedbase64Message,
			int Hash_Algorithm);

	public abstract java.lang.String encryptMessage(java.lang.String Message,
			java.lang.String Certificate);
	
	public abstract java.lang.String encryptMessageWithTWEnvelopedData(java.lang.String Message,
			java.lang.String cert_b64);
	
	public abstract java.lang.String encryptMessageWithP7EnvelopedData(java.lang.String Message,
			java.lang.String cert_b64);
	
	/**
	 * The only declaration with a checked exception, so callers must catch or declare CMSException
	 * here, while the TW counterpart below needs neither.
	 */
	public abstract java.lang.String decryptMessageWithP7EnvelopedData(java.lang.String Message,
			java.lang.String certNickName) throws CMSException;
	
	public abstract java.lang.String decryptMessageWithTWEnvelopedData(java.lang.String Message,
			java.lang.String certNickName);

	public abstract java.lang.String decryptMessage(java.lang.String Message,
                                                    java.lang.String certNickName);

	public abstract java.lang.String isRemovableDevice();

	/**
	 * Returns a structured CertInfo instead of the String results that the other certificate
	 * lookups give.
	 */
	public abstract CertInfo getCertAttribute(java.lang.String certBuf);

	public abstract int deleteCertBySerialNumber(java.lang.String hashedBase64SN);

	public abstract int deleteCertByNickname(java.lang.String nickname);

	public abstract int fileCrypt(java.lang.String filepath, int mode);
	
	public abstract byte[] sm4_enc_ecb(byte[] input, byte[] alg_buf);
	
	public abstract byte[] sm4_dec_ecb(byte[] input, byte[] alg_buf);
	
	public abstract byte[] getSM4Key();

	public abstract java.lang.String getCertSerialNumber(java.lang.String certNickName);
	
	public abstract java.lang.String sm3hash(java.lang.String origin);
	
	/**
	 * The only filter method, returning a String array, and its two flags are plain ints whose
	 * accepted values each subclass defines.
	 */
	public abstract java.lang.String[] filterCert(java.lang.String SerialOrSubject,
			java.lang.String extValue,
			java.lang.String extOID,
			int Criticality_Flag,
			int Validation_Flag);
	
	public abstract java.lang.String genCSR(java.lang.String Subject, 
			java.lang.String ExtLaw, 
			java.lang.String Algorithm, 
			java.lang.String Sign_Nickname, 
			int KeyUsage, 
			java.lang.String oid);
	
	public abstract java.lang.String genCSRWithCertID(java.lang.String Subject,
            java.lang.String ExtLaw,
            java.lang.String Algorithm,
            java.lang.String Sign_Nickname,
            java.lang.String wrapped_priKey);
	
	public abstract int certExpireRemind(java.lang.String Cert_Nickname);
}
