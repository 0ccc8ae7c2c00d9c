/*
 * Helpers for elliptic-curve keys on a JCA ECParameterSpec: a random scalar in the group order,
 * and the point k times the generator. The point is computed by converting the JCA curve and
 * generator into BouncyCastle types, multiplying there, and converting back.
 */
package cn.seltezo.security.ec;

import cn.seltezo.security.jca.JCAJCEUtil;

import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/**
 * 椭圆曲线运算工具，点运算由BouncyCastle完成。
 */
public class ECUtil {
    /**
     * @return a random k with 1 <= k < n
     */
    public static BigInteger getRandomMultiple(ECParameterSpec spec) {
        // createRandomInRange includes both ends, so with n minus one as the upper bound k is
        // never zero and never n.
        return BigIntegers.createRandomInRange(BigInteger.ONE,
                spec.getOrder().subtract(BigInteger.ONE), JCAJCEUtil.getSecureRandom());
    }

    /**
     * @return k * G
     */
    public static ECPoint getECPoint(ECParameterSpec spec, BigInteger k) {
        // The BouncyCastle product is turned back into a JCA point, so callers never see
        // BouncyCastle point types.
        return EC5Util.convertPoint(getBC_ECGeneratorPoint(spec).multiply(k));
    }

    public static org.bouncycastle.math.ec.ECPoint getBC_ECGeneratorPoint(ECParameterSpec spec) {
        return convertToBC_ECPoint(spec.getCurve(), spec.getGenerator());
    }

    /**
     * The curve is converted first because the BouncyCastle point must belong to a BouncyCastle
     * curve before the point can be converted.
     */
    public static org.bouncycastle.math.ec.ECPoint convertToBC_ECPoint(EllipticCurve curve, ECPoint point) {
        return EC5Util.convertPoint(EC5Util.convertCurve(curve), point);
    }
}
