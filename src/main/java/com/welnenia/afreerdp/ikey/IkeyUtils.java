/*
 * Prepares the on-device key store for a user and, when asked, enrolls that user for certificates
 * and imports them. getIntance sets StrictMode policies, obtains the ClientForAndroid instance,
 * sets its license, points its database at a per-uid folder and makes sure the user PIN verifies;
 * then, if first_cert is false, it builds a certificate request, sends it through CertService and
 * imports the returned certificates asynchronously. The outcome reaches the caller only as the
 * strings "true" or "false" through ReturnType.
 */
package com.welnenia.afreerdp.ikey;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.servers.CertService;
import com.obrenor.raapi.implement.ClientForAndroid;
import com.obrenor.raapi.implement.Helper;

import java.io.File;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class IkeyUtils implements CertContract.View {

    Cert mCert = new Cert();
    ClientForAndroid clientForiKey ;
    String encCert;
    String signCert;
    int ret = -1;
    private ReturnType returnType;
    /**
     * With first_cert true this method never fires the callback, so callers must not wait on
     * returnType in that case; only a null client or the network path reports.
     */
    public ClientForAndroid getIntance(boolean first_cert, String token, String entityDID, String type, String mobile, String idCardNum, Context context, String name,
                                       String email, String department, String unit, int prikey_len, String prikey_type, String uid, ReturnType returnType){
        this.returnType = returnType;
        //通过StrictMode检测磁盘读写和网络访问并记录日志
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        // penaltyDeath ends the process on a leaked SQLite or closeable object, and this VM policy
        // applies app-wide once set.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        clientForiKey = ClientForAndroid.getInstance(context);
        // A missing client stops setup: the caller gets null, and only an enrolling caller
        // (first_cert false) also gets "false".
        if (clientForiKey == null) {
            Log.d("pgx","ClientForAndroid init failed!");
            if (first_cert == false) {
                returnType.getCallback("false");
            }
            return null;
        }
        Log.d("pgx","ClientForAndroid init!");
        ret = clientForiKey.setLicense(Helper.getAppName(context));

        Log.i("ret","设置license："+ret);

        // Codes 0 and 1 are both accepted; any other is only logged, and setup continues
        // regardless.
        if (ret != 0 && ret != 1) {
            Log.d("pgx","setLicense error");
        }
        Log.d("pgx","setLicense");


        String path = context.getFilesDir().getAbsolutePath();

        // Each uid gets its own folder under the app's files directory, e.g. files/42 for uid
        // "42", so key stores of different users stay apart.
        File file = new File(path + "/" + uid);
        if (!file.exists()) {
            file.mkdirs();
        }

        String ikey_path = file.getAbsolutePath();

        Log.d("path", "ikey数据库路径 :"+ikey_path);
        Log.d("path","setSystemDBDir :"+path);

        /**
         *获取应用的内存路径与提供的路径一致
         */
        ret = clientForiKey.setSystemDBDir(ikey_path);
        if (ret != 0) {
            Log.d("pgx","setSystemDBDir error:" + clientForiKey.getLastErrInfo());
        }

        /**
         * 校验用户PIN，返回3时先设置管理员PIN并初始化用户PIN
         */
        ret = clientForiKey.verifyUserPIN("admin");
        // A return of 3 from verifyUserPIN leads to first-time setup: set the admin PIN,
        // initialise the user PIN, then verify again; each step's failure is only logged.
        if (ret == 3) {
            ret = clientForiKey.setAdminPIN("", "admin");
            if (ret != 0) {
                Log.d("pgx","setAdminPIN error");
            }
            Log.d("pgx","setAdminPIN ");
            ret = clientForiKey.initUserPIN("admin", "admin");
            if (ret != 0) {
                Log.d("pgx","initUserPIN error");
            }
            Log.d("pgx","initUserPIN ");
            ret = clientForiKey.verifyUserPIN("admin");
            if (ret != 0) {
                Log.d("pgx","verifyUserPIN error");
            }
            Log.d("pgx","verifyUserPIN ");
        }
        /**
         * 再次校验用户PIN
         */
        ret = clientForiKey.verifyUserPIN("admin");
        // This second check runs in every case, including right after the setup branch; a failure
        // is still only logged.
        if (ret != 0) {
            Log.d("pgx","verifyUserPIN error");
        }
        Log.d("pgx","verifyUserPIN ");


        if (first_cert == false) {
             /*
            生成P10证书请求
             */
            Log.i("ret","email:"+email+" department:"+department+" unit:"+unit+" prikey_len："+prikey_len+" prikey_type:"+prikey_type);
            // An empty CSR is logged but still placed in the EnrollRequest and sent.
            String csr = clientForiKey.genCSR(name, email, department, unit, prikey_len, prikey_type);
            if (TextUtils.isEmpty(csr)) {
                Log.d("ret","genCSR error" + clientForiKey.getLastErrInfo());
            }
            Log.i("ret","生成P10证书请求成功");

            /*
            发送P10证书请求 获取证书
            */
            Retrofit retrofit = RetrofitInstance.getTimeInstance(token);
            final CertService service = retrofit.create(CertService.class);
            Log.i("ret","entityDID:"+entityDID+" type:"+type);
            Call<Cert> rep = service.getCert(new EnrollRequest(entityDID, type, name, mobile, idCardNum, csr));

            rep.enqueue(new Callback<Cert>() {

                @Override
                public void onResponse(Response<Cert> response, Retrofit retrofit) {
                    Log.i("ret","请求成功返回值"+response.code());
                    // Only HTTP 200 with a non-null encCert leads to imports; any other status, a
                    // missing encCert or a network failure reports "false".
                    if (response.code() == 200) {
                        Log.i("ret","请求成功");

                        if(response.body().encCert!=null){
                            EncCert cert = response.body().getEncCert();
                            SignCert sign = response.body().getSignCert();
                            // Only with a 256-bit key length are the encryption private key and
                            // encryption certificate imported; other lengths import just the
                            // signing certificate.
                            if (prikey_len==256){
                                // The key pair index is one below the count from enumKeyPair, e.g.
                                // 3 pairs give index 2.
                                ret = clientForiKey.importDEPrivateKey(clientForiKey.enumKeyPair() - 1, cert.getEncryptedSecretKey(),
                                        4226, cert.getIv(), cert.getEncryptedPrivateKey());
                                Log.i("ret","加密证书私钥"+ret);
                                if (ret != 0) {
                                    Log.d("pgx", "importDEPrivateKey error" + clientForiKey.getLastErrInfo());
                                }
                                Log.d("pgx", "importDEPrivateKey ");

                                encCert = cert.getSerialnumber();
                                sign.getSerialnumber();

                                ret = clientForiKey.importCert(cert.getCertBuf());
                                Log.i("ret","加密证书"+ret);

                                if (ret != 0) {
                                    Log.d("pgx","importCert certSignBufKmc error"+ clientForiKey.getLastErrInfo());
                                }
                                Log.d("pgx","importCert certSignBufKmc ");
                            }

                            ret = clientForiKey.importCert(sign.getCertBuf());
                            Log.i("ret","签名证书"+ret);

                            if (ret != 0) {
                                Log.d("pgx","importCert certSignBuf error" + clientForiKey.getLastErrInfo());
                            }
                            Log.d("pgx","importCert certSignBuf ");
                            /*
                            判断ikey证书个数，不足2个则返回false
                            */
                            String[] certs = clientForiKey.filterCert("", "", "", 0, 0);
                            Log.i("ret","删除前证书长度:"+certs.length);
                            // Success is judged by counting all stored certificates with empty
                            // filters: fewer than 2 means "false", e.g. when only the signing
                            // certificate is present.
                            if (certs.length<2){
                                returnType.getCallback("false");

                            }else {
                                returnType.getCallback("true");
                            }
                        }else {
                            returnType.getCallback("false");
                        }

                    }
                    else {
                        returnType.getCallback("false");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    returnType.getCallback("false");
                }

            });
        }
        // Returned as soon as the request is enqueued, before the reply is handled, so
        // certificates may not be imported yet when the caller uses the client.
        return clientForiKey;
    }

    @Override
    public void showCert(Cert cert) {

    }

    /**
     * Receives "true" or "false" as text, never a code or exception.
     */
    public interface ReturnType{
        void getCallback(String result);
    }
}
