/*
 * Creates and checks SM2 signatures over the named SM2 curve. Both methods hash nothing: they take
 * the digest from the digestHex field. Signing computes r = (e + x1) mod n and s = (1+d)^-1 (k -
 * r·d) mod n, retrying until both are usable. It then DER-encodes them. Verification accepts three
 * signature forms and checks that (e + x) mod n of sG + tP equals r. The caller must set
 * privateKey before signing and publicKey before verifying.
 */
package cn.seltezo.security.sm;

import org.bouncycastle.math.ec.ECPoint;
import cn.seltezo.security.ec.ECUtil;
import cn.seltezo.security.ec.NamedCurve;
import cn.seltezo.security.util.DerInputStream;
import cn.seltezo.security.util.DerOutputStream;
import cn.seltezo.security.util.DerValue;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.spec.ECParameterSpec;

import org.apache.commons.codec.binary.Hex;

class SM2Sign {
	protected static final ECParameterSpec sm2Curve = NamedCurve.getECParameterSpec("SM2");
	public SM2PrivateKey privateKey;
	public SM2PublicKey publicKey;
	/**
	 * Hex nonce parsed base 16 and used as k only when isTesting is true.
	 */
	String K;

	char[] digestHex = "0FFFFF81E971FA3F09107ABF77931463FC0710BFB8962EFEAE3D5654B073BB0C".toCharArray();

	boolean isTesting = false;

	protected byte[] engineSign() throws Exception {
		byte[] digest = Hex.decodeHex(digestHex);

		DerOutputStream derSignOut = null;
		try {
			// retry until r and s are both valid
			while (true) {
				// Read as unsigned so a set top bit does not make e negative.
				BigInteger e = new BigInteger(1, digest);
				BigInteger k;
				if (!this.isTesting)
					k = ECUtil.getRandomMultiple(sm2Curve);
				else {
					k = new BigInteger(this.K, 16);
				}

				BigInteger r = e;
				r = r.add(ECUtil.getECPoint(sm2Curve, k).getAffineX());
				r = r.mod(sm2Curve.getOrder());
				// SM2 rejects r = 0 and r + k = n, so another k is drawn.
				if ((r.equals(BigInteger.ZERO)) || (r.add(k).equals(sm2Curve.getOrder()))) {
					continue;
				}

				// modInverse throws ArithmeticException if 1 + d has no inverse mod n.
				BigInteger s = BigInteger.ONE.add(this.privateKey.getS());
				s = s.modInverse(sm2Curve.getOrder());
				BigInteger mod = r.multiply(this.privateKey.getS());
				mod = k.subtract(mod);
				// BigInteger.mod returns a value in [0, n), so a negative k - r·d is wrapped into
				// range.
				mod = mod.mod(sm2Curve.getOrder());

				s = s.multiply(mod);
				s = s.mod(sm2Curve.getOrder());
				if (s.equals(BigInteger.ZERO)) {
					continue;
				}

				derSignOut = new DerOutputStream();

				// Tag 2 is INTEGER; toByteArray gives big-endian two's-complement bytes.
				derSignOut.write((byte) 2, cn.seltezo.security.ec.ECParameters
						.trimZeroes(r.toByteArray()));

				derSignOut.write((byte) 2, cn.seltezo.security.ec.ECParameters
						.trimZeroes(s.toByteArray()));

				byte[] signature = derSignOut.toByteArray();
				derSignOut.close();
				// When the property cn.seltezo.sm2 is "old", the two INTEGERs are returned without
				// a SEQUENCE; engineVerify's reset branch reads that form.
				if ("old".equalsIgnoreCase(System.getProperty("cn.seltezo.sm2"))) {
					return signature;
				}
				// wrap r and s in a SEQUENCE
				derSignOut = new DerOutputStream();
				// Tag 48 (0x30) is SEQUENCE, wrapping the encoded r and s.
				derSignOut.write(
						(byte) 48,
						signature);

				return derSignOut.toByteArray();
			}
		} catch (IOException e) {
			throw new SignatureException(e);
		} finally {
			if (derSignOut != null)
				try {
					derSignOut.close();
				} catch (IOException t) {
					t.printStackTrace();
				}
		}
	}

	protected boolean engineVerify(byte[] sigBytes) throws Exception {
		byte[] digestBytes = Hex.decodeHex(this.digestHex);
		BigInteger r = null,s = null;

		try
        {
            DerInputStream in = new DerInputStream(sigBytes);
            DerValue[] values;
            try
            {
                // First tries a SEQUENCE holding two INTEGERs.
                values = in.getSequence(2);

                r = values[0].getPositiveBigInteger();
                s = values[1].getPositiveBigInteger();
            }
            catch (Exception e)
            {
                // Rereads from the start as two bare INTEGERs, the "old" form.
                in.reset();

                r = in.getPositiveBigInteger();
                s = in.getPositiveBigInteger();
            }
        }
        catch (Exception e)
        {
            // Last resort: exactly 64 bytes split into unsigned 32-byte r and s; other lengths
            // leave them null.
            int num = sigBytes.length >> 1;

            if (sigBytes.length == 64)
            {
                byte[] bytes1 = new byte[num];
                byte[] bytes2 = new byte[num];
                System.arraycopy(sigBytes, 0, bytes1, 0, num);
                System.arraycopy(sigBytes, num, bytes2, 0, num);
                r = new BigInteger(1, bytes1);
                s = new BigInteger(1, bytes2);
            }
        }
        
        if(r==null||s==null){
        	throw new SignatureException("Parsing signature failed! "+Hex.encodeHexString(sigBytes));
        }

		BigInteger e = new BigInteger(1, digestBytes);
		BigInteger t = r.add(s);
		t = t.mod(sm2Curve.getOrder());
		// A t of 0 would make the check ignore the public key, so it fails.
		if (t.equals(BigInteger.ZERO)) {
			return false;
		}
		ECPoint sg = ECUtil.getBC_ECGeneratorPoint(sm2Curve).multiply(s);
		ECPoint tp = ECUtil.convertToBC_ECPoint(sm2Curve.getCurve(),
				this.publicKey.getW()).multiply(t);
		ECPoint point = sg.add(tp);
		// normalize gives affine coordinates, so the x used here is the true point x.
		BigInteger R = e.add(point.normalize().getAffineXCoord().toBigInteger());
		R = R.mod(sm2Curve.getOrder());
		return r.equals(R);
	}
}
