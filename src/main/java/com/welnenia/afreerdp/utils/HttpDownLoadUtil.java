/*
 * Works as a chain of three asynchronous requests, each started from the previous success
 * callback: token, random challenge, then key recovery. Each failure branch ends the chain by
 * reporting false with the tag "dencCert". The Retrofit instance built from the token is passed
 * into recover and used for both later requests. The certificate client created after the
 * challenge is captured by the last callback, which imports the returned key pair and certificate
 * into it.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.util.Log;

import com.obrenor.raapi.implement.ClientForAndroid;
import com.welnenia.afreerdp.base.bean.AccessToken;
import com.welnenia.afreerdp.ikey.IkeyUtils;
import com.welnenia.afreerdp.ikey.Random;
import com.welnenia.afreerdp.listener.FingerprintListener;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.RandomRequest;
import com.welnenia.afreerdp.network.request.RecoverRequest;
import com.welnenia.afreerdp.network.response.RecoverResponse;
import com.welnenia.afreerdp.network.servers.RandomService;
import com.welnenia.afreerdp.network.servers.RecoverService;
import com.welnenia.afreerdp.notarization.verify.AccessTokenModule;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 恢复本机缺少的加密证书: 取开放接口令牌, 按加密证书序列号取随机数, 用签名证书 ("1") 签名后换回加密密钥对,
 * 导入当前用户的证书库; 结果在主线程以 setFingerprint(是否成功, "dencCert") 交给调用者。
 */
public class HttpDownLoadUtil {

    public static void AccessToken(final String encCertSN, final Context context, final FingerprintListener listener) {
        new AccessTokenModule().accessToken("client_credentials", Constants.CLIENTID, Constants.CLIENTSECRET,
                new AccessTokenModule.OnAccessTokenListener() {
                    @Override
                    public void onSuccess(AccessToken accessToken) {
                        // Only a successful token moves on; the Retrofit built from it serves both
                        // the random and the recover requests.
                        recover(encCertSN, context, RetrofitInstance.getTimeInstance(accessToken.getAccess_token()), listener);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("HttpDownLoadUtil", "获取token失败:" + e);
                        listener.setFingerprint(false, "dencCert");
                    }
                });
    }

    private static void recover(String encCertSN, final Context context, final Retrofit retrofit, final FingerprintListener listener) {
        retrofit.create(RandomService.class).getRandom(new RandomRequest(encCertSN)).enqueue(new Callback<Random>() {
            @Override
            public void onResponse(Response<Random> response, Retrofit r) {
                // HTTP 200 alone is not enough: a non-zero retCode in the body is also a failure.
                if (response.code() != 200 || response.body().getRetCode() != 0) {
                    Log.e("HttpDownLoadUtil", "获取随机数失败:" + response.code());
                    listener.setFingerprint(false, "dencCert");
                    return;
                }
                // 与 MainActivity 一样打开当前用户 (<filesDir>/<uid>) 的证书库
                SharePreferenceUtil sp = new SharePreferenceUtil(context);
                // The client is kept final because the recover callback below imports into this
                // same store.
                final ClientForAndroid client = new IkeyUtils().getIntance(true, "", sp.getpersonDID(), "PC",
                        sp.getPhonenumber(), sp.getCertNo(), context, sp.getPhonenumber(), "test@test.com", "test", "test",
                        256, "SM2", sp.getUid(), null);
                // The signed challenge is all the recover request carries.
                String signature = client.signMessage(response.body().getRandom(), "1", "SM3", 1);
                retrofit.create(RecoverService.class).recover(new RecoverRequest(signature)).enqueue(new Callback<RecoverResponse>() {
                    @Override
                    public void onResponse(Response<RecoverResponse> response, Retrofit r) {
                        // ret starts at -1, so a non-200 reply or a non-zero retCode reports
                        // false; otherwise it holds the import result, where 0 means success.
                        int ret = -1;
                        if (response.code() == 200 && response.body().getRetCode() == 0) {
                            RecoverResponse kmc = response.body();
                            // 加密密钥对封在签名证书的公钥下, 即最近一次证书请求的密钥对, 与 IkeyUtils 导入时相同
                            ret = client.importDEPrivateKey(client.enumKeyPair() - 1, kmc.getEncryptedSecretKey(),
                                    4226, kmc.getIv(), kmc.getEncryptedPrivateKey());
                            if (ret == 0) {
                                ret = client.importCert(kmc.getEncCert());
                            }
                        }
                        // Logged on failure too, with the client's last error text.
                        Log.i("HttpDownLoadUtil", "恢复加密证书:" + ret + " " + client.getLastErrInfo());
                        listener.setFingerprint(ret == 0, "dencCert");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        listener.setFingerprint(false, "dencCert");
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                listener.setFingerprint(false, "dencCert");
            }
        });
    }
}
