/*
 * Keeps one public key, private key and hex string together in final fields that only the package
 * can read.
 */
package cn.seltezo.security.sm;

/**
 * 一组测试用SM2数据：公钥、私钥和十六进制串。
 */
class SM2Data {
    final SM2PublicKey publicKey;
    final SM2PrivateKey privateKey;
    final String hex;

    SM2Data(SM2PublicKey publicKey, SM2PrivateKey privateKey, String hex) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.hex = hex;
    }
}
