/*
 * Lets the user pick a number of copies and shows the fee, then decrypts each evidence key and
 * submits a proof-creation request. onClick either adjusts copyCount and totalCost or starts
 * outbid. outbid rebuilds decryptedDetails from proofCreateDetails using the certificate named by
 * encCertSN, and outBidEvidence turns that list into the request and sends it asynchronously. If
 * the certificate is missing, outbid stops and starts a download, and setFingerprint runs outbid
 * again once that succeeds. A 200 reply opens ChuZhenSuccess with the returned order number.
 */
package com.welnenia.afreerdp.activity.evidenceFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.listener.FingerprintListener;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.ProofCreateRequest;
import com.welnenia.afreerdp.network.response.ProofCreateDetail;
import com.welnenia.afreerdp.network.response.ProofCreateReponse;
import com.welnenia.afreerdp.network.servers.ProofCreateService;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.HttpDownLoadUtil;
import com.welnenia.afreerdp.utils.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class ChuZhenSecond extends BaseActivity implements FingerprintListener, View.OnClickListener {

    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title_id)
    TextView titlename;
    @ViewInject(R.id.title)
    FrameLayout title;

    @ViewInject(R.id.btn_sure)
    View btn_sure;

    @ViewInject(R.id.img_jian)
    ImageView img_jian;
    @ViewInject(R.id.img_add)
    ImageView img_add;
    @ViewInject(R.id.amount)
    TextView amount;
    @ViewInject(R.id.copy)
    TextView copy;
    @ViewInject(R.id.pay_money)
    TextView pay_money;
    @ViewInject(R.id.pay_accoutn)
    TextView pay_accoutn;

    private String dept;
    private String matter;
    private String language;
    private String useState;
    private String purpose;
    private String encCertSN;
    private String str_seckey;

    /**
     * These are the entries as received from ChuZhenFrist, each holding an evidence id and a key
     * that may be empty.
     */
    List<ProofCreateDetail> proofCreateDetails;
    /**
     * Each outbid run rebuilds this list, and outBidEvidence copies it into the request.
     */
    List<ProofCreateDetail> decryptedDetails;
    /**
     * copyCount is the number of copies. totalCost starts at 820, which is 1 copy × 20 + 800 base,
     * the same formula onClick uses.
     */
    private double copyCount = 1.00;
    private double totalCost = 820.00;

    GlobalApp myApplication;
    /**
     * Reset to empty for every entry in outbid, so an entry without a key never inherits the
     * previous entry's decrypted key.
     */
    private String decryption_seckey = "";
    long evidenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second);
        x.view().inject(this);
        setdata();
    }

    private void setdata() {
        myApplication = GlobalApp.getInstance();
        title.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename.setText("保全证据公证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_jian.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        // All five extras come from ChuZhenFrist, and getExtras() must be non-null.
        dept = getIntent().getExtras().getString("dept");
        matter = getIntent().getExtras().getString("matter");
        language = getIntent().getExtras().getString("language");
        useState = getIntent().getExtras().getString("useState");
        purpose = getIntent().getExtras().getString("purpose");

        encCertSN = getIntent().getExtras().getString("encCertSN");

        proofCreateDetails = (List<ProofCreateDetail>) getIntent().getSerializableExtra("proofCreateDetails");
        decryptedDetails = new ArrayList<>();
    }

    protected void showDialog(String header, String text) {

    }

    /**
     * Certificate recovery callback: once the encryption certificate is back, the request is built
     * again.
     */
    @Override
    public void setFingerprint(boolean isSuccess, String msg) {
        if (isSuccess) {
            outbid();
        } else {
            SVProgressHUD.showErrorWithStatus(this, "恢复失败!");
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                Constants.activityOut(ChuZhenSecond.this);
                break;
            case R.id.img_jian:
                // At one copy, a press drops the count to 0, which is reset to 1 with a toast. The
                // fields then show 20.0, 1.0 and 820.0, so the count never falls below one.
                copyCount = copyCount - 1.00;
                if (copyCount < 1) {
                    copyCount = 1.00;
                    Toast.makeText(ChuZhenSecond.this, "副本数不能小于1！", Toast.LENGTH_SHORT).show();

                }
                // Each copy costs 20 and the total adds an 800 base, so 3 copies give 60.0 and
                // 860.0. String concatenation of a double yields text such as "60.0", which
                // outBidEvidence later trims.
                copy.setText("" + copyCount * 20.00);
                amount.setText("" + copyCount);
                totalCost=copyCount * 20.00+800.00;
                pay_accoutn.setText(""+totalCost);
                break;
            case R.id.img_add:
                // Increments have no upper bound, and the fee fields are recomputed with the same
                // formula as the decrement case.
                copyCount = copyCount + 1.00;
                amount.setText("" + copyCount);
                copy.setText("" + copyCount * 20.00);
                totalCost=copyCount * 20.00+800.00;
                pay_accoutn.setText(""+totalCost);
                break;
            case R.id.btn_sure:
                outbid();
                break;
            default:
                break;
        }
    }

    private void outbid() {
        SVProgressHUD.showInfoWithStatus(ChuZhenSecond.this, "正在出证...");
        // Builds one entry in decryptedDetails per evidence, pairing its evidence id with its
        // decrypted key.
        decryptedDetails.clear();
        for (int i=0;i<proofCreateDetails.size();i++) {
            str_seckey = proofCreateDetails.get(i).getSecKey();
            evidenceId = proofCreateDetails.get(i).getEvidenceId();
            decryption_seckey = "";
            // Only an encrypted entry carries a key to decrypt; a plain one goes without a key.
            if (str_seckey != null && !"".equals(str_seckey)) {
                // The encryption certificate is looked up by serial number through the client key;
                // an empty result means it is not on the device.
                String[] certs = GlobalApp.client_ikey.filterCert("", encCertSN, "", 0, 0);
                //判断证书是否存在，不存在 去下载
                if (certs.length == 0) {
                    HttpDownLoadUtil.AccessToken(encCertSN, ChuZhenSecond.this, ChuZhenSecond.this);
                    // This returns before the remaining entries are handled and before any request
                    // is sent. The download callback restarts outbid from the first entry, which
                    // is why decryptedDetails is cleared at the top.
                    return;
                } else {
                    decryption_seckey=GlobalApp.client_ikey.decryptMessage(str_seckey,"0");
                }
            } else {
                Log.i("TAG","无加密文件");
            }
            // An entry without a key is still added, paired with an empty key.
            decryptedDetails.add(new ProofCreateDetail(evidenceId,decryption_seckey));
        }

        // This is reached only after every entry has been processed without a missing certificate.
        outBidEvidence();
    }

    private void outBidEvidence() {
        // The list is copied into an array because the request constructor takes
        // ProofCreateDetail[].
        ProofCreateDetail evidences[] = new ProofCreateDetail[decryptedDetails.size()];
        for (int i = 0; i < decryptedDetails.size(); i++) {
            evidences[i] = decryptedDetails.get(i);
        }
        String str_copy = copy.getText().toString();
        Log.i("str_copy", str_copy);
        // The fee text is a double rendering such as "40.0". Cutting at the last dot gives "40",
        // which Long.parseLong accepts where a decimal point would be rejected.
        if (str_copy.contains(".")) {
            str_copy = str_copy.substring(0, str_copy.lastIndexOf("."));   //截取字符串

        }
        Log.i("str_copy", str_copy);
        Retrofit retrofit = RetrofitInstance.getNoVInstance();
        ProofCreateService proofCreateService = retrofit.create(ProofCreateService.class);
        // The arguments include the copy fee, the copy count rounded to a long, the fixed 800
        // base, the user id from preferences and the rounded total. For example, 2 copies send 40,
        // 2, 800 and 840.
        Call<ProofCreateReponse> rep = proofCreateService.proofcreate(new ProofCreateRequest(Long.parseLong(str_copy),Math.round(copyCount),dept, evidences, language,matter,800L,
                Long.parseLong(sharePreferenceUtil.getUid()),purpose,Math.round(totalCost),useState));
        rep.enqueue(new retrofit.Callback<ProofCreateReponse>() {
            @Override
            public void onResponse(Response<ProofCreateReponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(ChuZhenSecond.this);
                // Only status 200 counts as success. Any other status shows a failure toast and
                // leaves the user on this screen.
                if (response.code()==200){
                    Toast.makeText(ChuZhenSecond.this, "出证申请已提交", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(ChuZhenSecond.this,ChuZhenSuccess.class);
                    intent.putExtra("orderno",response.body().getOrderno());
                    startActivity(intent);
                    activityFinish();
                }else {
                    Toast.makeText(ChuZhenSecond.this,"请求失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure only hides the progress indicator, leaving the screen as it
                // was so confirm can be pressed again.
                SVProgressHUD.dismiss(ChuZhenSecond.this);
            }
        });
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // As in ChuZhenFrist, only the first back event closes the screen, and all other key
        // events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            Constants.activityOut(ChuZhenSecond.this);
            retval = true;
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    /**
     * A successful submit closes the screen with a slide-out, while the back paths go through
     * Constants.activityOut.
     */
    private void activityFinish() {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


}
