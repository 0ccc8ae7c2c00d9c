/*
 * Builds a fixed list of SM2 key objects from Base64 text once at class load, along with a short
 * fixed message, and offers helpers to sign that message with SM3withSM2 and check such a
 * signature. The static block sets data and signInfo before any static method can run, so sign and
 * verify always see signInfo set. A typical round trip signs with one entry's private key and
 * verifies with the public key from the same entry.
 */
package cn.seltezo.security.sm;

import org.bouncycastle.util.encoders.Base64;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 获取测试用国密密钥对，包括新旧标准国密密钥对。
 */
public class SMTestData {
    /**
     * Six entries in a fixed order, each pairing a public key, a private key and a hex string; it
     * stays empty if an exception is thrown before the first add.
     */
    static List<SM2Data> data;
    /**
     * The one message used by both sign and verify, so a signature only checks against these exact
     * bytes.
     */
    static byte[] signInfo;

    static {
        data = new ArrayList<>();
        try {
            SM2PublicKey sm2Pub1=new SM2PublicKey(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEZTbBSviwenpHP0NTBtP3zgUsRaW1EAYcIT5JnNItzkgDVSMZylem3JNFIhWesjAb2JrnOnvSXjcB4YccTcM7bg=="));
            SM2PrivateKey sm2Pri1=new SM2PrivateKey(Base64.decode("MH4CAQAwNnBMHmPrm2EEbg4CcWTiOwGLZcAm1mIkqBQo6G3RjLWleR7PhARBG5kU5e2Dvw2vRQAcnpTIC5UNMUD9sJk4fFb7Ui6QQzuT180ILVMzuRTPIVW+PQoOZl0HV9DsPihGqdpCJWMWwvQaB3hf4pl61a22UhDOEO7GW86="));
            SM2PublicKey sm2Pub1_ = new SM2PublicKey(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEALKz5hRjgnhp06vPJSP+IKOmu4dKKjpDcXERejkfvG5nJjIiivfbn8+v8PQ2w4tqt8KkvZVukFMjpP8fpKgu5Q=="));
            SM2PrivateKey sm2Ppri1_ = new SM2PrivateKey(Base64.decode("MH4CAQAwLmKEIjWaa0VDpi9HoHKxHlTDYbUDCnarg/gBLG4kSoD4kzqUTuaLaTUdoraQoHXzAWLo4PYMQ1LMKFNmk+PBL7Q5hrKespZk/fOduddNFhw1T5RsAKf4N6smPkJdBsi545/Fi/A5WpYLzpiCtH5MvsKUA4M/U7EzGkB="));

            SM2PublicKey sm2Pub2 = new SM2PublicKey(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAE72l1QLhVlu5pfIEM64oErLt5KHpbSxGiGWx2NdhVOIEmV23EdJ53WWKGWDVfQq4sgRX3d4BIJoadMwvAbMMj4w=="));
            SM2PrivateKey sm2Pri2 = new SM2PrivateKey(Base64.decode("MH8CAQAwUyEUNrZnm0IOpg2VtoDrRaWECgAC0tlk1w/tbEiB/x3ahNURr/OGfMJm5wyF4OuJE+Swl8pcPMOKVVFnaAUZpUPO9qb4vJatshGbg0uinrlNYqRDcKC58RK7eHIUaaK0mlaUMqAHGW5PggvVRjf2sAvtce8uR7BmitRb"));
            SM2PublicKey sm2Pub2_ = new SM2PublicKey(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEoXZ+r8hr9ciYT2pxxqcSsvNy6gBtLZmO4GnwTtKIPwoAwUkPa0Lp2mx1Er1PvLDrIiIzdfFdk64xK94eC2QaTQ=="));
            SM2PrivateKey sm2Ppri2_ = new SM2PrivateKey(Base64.decode("MH4CAQAwKfESSqClq7TMxk5UeAWjDjATOyNRKQKsLXVYE47jeZQnkqX6e2j1jQTtxHdmKWcuIMyErwRFY0ELGAF2te/Ws/QNbG8vzspqFaDtvigZhN8AjkEw2F0NuH8EGTBDS2iM4ivbzAU2A5os2eNpO9UpADNlZIueGbwaYp1="));

            SM2PublicKey sm2Pub3 = new SM2PublicKey(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEcsOOQoi51r91cFiSEYoYQkk76SB+v/xJoy2t3SjItvSljHaa9FOxE0Mhzsgjik/pFQxTHVMkHiCNSEyStF5MEQ=="));
            SM2PrivateKey sm2Pri3 = new SM2PrivateKey(Base64.decode("MH4CAQAwKlIKJrFlm8JDhe0MsQYlLlHERgTutymiwu+F/ZxanzOLCInc0BNaQ6I9ogQYsuspyh/M6fHFP9PFCQAFdgQJfek/dXBCnzWMBBRZH+edws/8TvAatr1hxDr5yJw8glEQnVWPLl9LC9sX2AADZy4IOC8zsMdDrfCrXAC="));
            SM2PublicKey sm2Pub3_ = new SM2PublicKey(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEdgwxYnbcFo+LoeMoGpIeAUsQ72VYkMxVg1y5i+ZhYtEAKFfaSvseNm78gg67LW4pql8tLTha0uAsmnDy5yQCKg=="));
            SM2PrivateKey sm2Ppri3_ = new SM2PrivateKey(Base64.decode("MH8CAQAwGaRUVlZxr1ULla8KukNrRsTNTnEIca4oq6BkIGw5o6w9Ao5PxKac7CTNerO0dsu1h3VOTRPkDUEPBCL2GBQvkbgHk4os2fznso3FBxBhUXoLvBUIQNeZ2jOz8DDyO0gE+m94xqnQRhxahmqmGy7sGSiB8BznzRLgNNIj"));

            // Only used to build the path that gets printed below.
            String ipath = System.getProperty("user.dir");
            String path = ipath+"/ExampleVendor";
            Properties prop = new Properties();
            // This is set during class initialization, so any code in the process that reads
            // "cn.seltezo.sm2" afterwards sees the value.
            System.setProperty("cn.seltezo.sm2", "old");
            System.out.println(path+"/log4j.properties");

            // The adds run only after all twelve keys are built, so a failure in any key
            // constructor adds no entry at all.
            data.add(new SM2Data(sm2Pub1, sm2Pri1, "00B9989C4FA0F0E0263EA7B67CD0691A47C958A514DDF6A1866827FEAE67A4BF6E"));
            data.add(new SM2Data(sm2Pub1_, sm2Ppri1_, "00AB03E30D3B8839568AD5609D4780E2E87BF5A30D112E8BBF11D468EEB4990634"));
            data.add(new SM2Data(sm2Pub2, sm2Pri2, "00B6E55DE26CBA79714A22B01697C9282BFF42F92EAA25C80B651D50DF2DDFBA05"));
            data.add(new SM2Data(sm2Pub2_, sm2Ppri2_, "009DF69B62489576CBD1CDB06A657C4E506182344E07DD2079843578967CFBB6BF"));
            data.add(new SM2Data(sm2Pub3, sm2Pri3, "00EDFEBEB90465AE2CF539632B8FD0F4966D6C7873F3DD4FD6C06CE7643324E69F"));
            data.add(new SM2Data(sm2Pub3_, sm2Ppri3_, "00B88ED1DE013A287E03DE7E3778BEDCFB576AD3618045BC4A5970165A124FEFF9"));
        } catch (Exception e) {
        }
        // This sits outside the try, so signInfo is set even when key setup fails; getBytes uses
        // the platform default charset.
        signInfo = "12345678".getBytes();
    }

    /**
     * A null obj throws NullPointerException from toString.
     */
    public static void println(Object obj) {
        System.out.println(obj.toString());
    }

    public static byte[] sign(PrivateKey pri) throws Exception {
        // A new Signature per call keeps no state between calls; getInstance throws
        // NoSuchAlgorithmException if no registered provider offers SM3withSM2.
        Signature sign = Signature.getInstance("SM3withSM2");
        sign.initSign(pri);
        sign.update(signInfo);
        return sign.sign();
    }

    /**
     * signature is the one to check. The message is always the static signInfo, never a
     * caller value.
     */
    public static boolean verify(PublicKey pub, byte[] signature) throws Exception {
        // Same algorithm name as in sign, so signatures made there can be checked here.
        Signature sign = Signature.getInstance("SM3withSM2");
        sign.initVerify(pub);
        sign.update(signInfo);
        // Returns false for a signature made with another key or over other bytes; a badly encoded
        // signature can instead throw SignatureException.
        return sign.verify(signature);
    }
}
