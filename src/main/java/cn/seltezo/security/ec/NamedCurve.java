/*
 * Looks up GM curves in BouncyCastle's named-curve table and converts them to JCA parameter specs.
 */
package cn.seltezo.security.ec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

import java.security.spec.ECParameterSpec;

/**
 * 命名曲线参数，"SM2"即sm2p256v1。
 */
public class NamedCurve {
    public static ECParameterSpec getECParameterSpec(String name) {
        X9ECParameters params = GMNamedCurves.getByName("SM2".equals(name) ? "sm2p256v1" : name);
        // Unknown names give null, not an exception.
        return params == null ? null : EC5Util.convertToSpec(params);
    }
}
