/*
 * Screen for sending a text message with optional camera photos. Each photo the camera returns is
 * kept in pictures and shown as an equal-width thumbnail in pic_layout. submit then picks one of
 * two service calls: a plain request when the list is empty, or a multipart one with six file
 * slots otherwise. The reply's message is shown either way, and the screen closes only when the
 * reply code is "0". pictures is the state shared by onActivityResult and submit, and nothing here
 * clears it.
 */
package com.welnenia.afreerdp.notarization.myFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.BaseActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.persionActivity.FeedBackService;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.request.FeedbackNoFileRequest;
import com.welnenia.afreerdp.network.response.FeedBackResponse;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.SVProgressHUD;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我的反馈: sends the feedback text, with up to six photos from the system camera or without any.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties camera results back to this screen; onActivityResult ignores any
     * other code.
     */
    private static final int TAKE_PHOTO = 1;

    private FrameLayout titie;
    private TextView titlename;
    private ImageView back;
    private EditText ed_content;
    private LinearLayout pic_layout;
    private Button btn_addpic, btn_submit;
    /**
     * Photos in the order taken; index i becomes the part name file(i+1), so the first photo is
     * sent as file1.
     */
    private List<Bitmap> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("我的反馈");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ed_content = (EditText) findViewById(R.id.ed_content);
        pic_layout = (LinearLayout) findViewById(R.id.pic_layout);
        btn_addpic = (Button) findViewById(R.id.btn_addpic);
        btn_addpic.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                Constants.activityOut(this);
                break;
            case R.id.btn_addpic:
                // Asks the camera app for a photo without giving an output location, so the result
                // comes back as a small bitmap in the "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
                break;
            case R.id.btn_submit:
                // Text made only of whitespace counts as empty here, yet submit sends the
                // untrimmed text.
                if (TextUtils.isEmpty(ed_content.getText().toString().trim())) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one with no extras, is dropped without touching the list.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                pictures.add(bitmap);
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                // Width 0 with weight 1 gives each thumbnail an equal share of the row, so six
                // photos each take one sixth of it.
                pic_layout.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                // The service takes six pictures at most.
                if (pictures.size() == 6) {
                    // Hiding the button is the only limit on the count; once it is gone no further
                    // capture can start, so the list stops at six.
                    btn_addpic.setVisibility(View.GONE);
                }
            }
        }
    }

    private void submit() {
        SVProgressHUD.showWithStatus(this, "提交...");
        // The stored uid must be decimal text; Long.parseLong throws on null or any other text,
        // and no request is sent in that case.
        long uid = Long.parseLong(sharePreferenceUtil.getUid());
        String content = ed_content.getText().toString();
        FeedBackService service = RetrofitInstance.getNoVInstance().create(FeedBackService.class);
        Call<FeedBackResponse> repos;
        // With no photos the plain request is used, carrying only the uid and the text.
        if (pictures.isEmpty()) {
            repos = service.feedBackNofile(new FeedbackNoFileRequest(uid, content));
        } else {
            // Always six maps, one for each slot the service call takes, and slots past the photo
            // count stay empty maps. Example: with two photos, files holds file1 and file2 entries
            // followed by four empty maps.
            List<Map<String, RequestBody>> files = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                Map<String, RequestBody> file = new HashMap<>();
                if (i < pictures.size()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG at quality 100, the highest setting. Photos are encoded only here at
                    // submit time, not when they are taken.
                    pictures.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // The key carries both the part name and a filename, for example file3 and
                    // feedback3.jpg when i is 2. The embedded quote marks close the name so that a
                    // filename attribute follows it in the part header.
                    file.put("file" + (i + 1) + "\"; filename=\"feedback" + (i + 1) + ".jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
                }
                files.add(file);
            }
            repos = service.feedBack(files.get(0), files.get(1), files.get(2), files.get(3), files.get(4),
                    files.get(5), uid, content);
        }
        // Runs asynchronously; both callbacks dismiss the progress dialog before doing anything
        // else.
        repos.enqueue(new Callback<FeedBackResponse>() {
            @Override
            public void onResponse(Response<FeedBackResponse> response, Retrofit retrofit) {
                SVProgressHUD.dismiss(FeedBackActivity.this);
                FeedBackResponse result = response.body();
                // Retrofit leaves the body null for a non-success HTTP status. A generic failure
                // is shown and the screen stays open, so the user can submit again.
                if (result == null) {
                    Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("TAG", "反馈:" + result.getRetMsg());
                Toast.makeText(FeedBackActivity.this, result.getRetMsg(), Toast.LENGTH_SHORT).show();
                // Only code "0" closes the screen; any other code shows the message and leaves the
                // text and photos in place.
                if ("0".equals(result.getRetCode())) {
                    finish();
                    Constants.activityOut(FeedBackActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                SVProgressHUD.dismiss(FeedBackActivity.this);
                // Shows the exception's own text, which is its class name followed by its message.
                Toast.makeText(FeedBackActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
