/*
 * Screen that opens the camera as soon as it is created and again on each tap of the capture
 * button. Each returned picture is turned into pixels and given to a QR reader. On success the
 * text goes back to the caller as the result and the screen closes; on failure a tip is shown and
 * the user may shoot again. The back button closes without setting a result, which leaves the
 * default cancelled result.
 */
package com.welnenia.afreerdp.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welnenia.afreerdp.R;

/**
 * 扫一扫: reads a QR code from a picture taken with the system camera and returns its text to
 * the caller under the "result" extra.
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    private static final int TAKE_PHOTO = 1;

    private FrameLayout titie;

    private TextView titlename, tv_tip;

    private ImageView back;

    private Button btn_capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_layout);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("扫一扫");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_capture = (Button) findViewById(R.id.btn_capture);
        btn_capture.setOnClickListener(this);
        // Opens the camera right away, so the user need not tap first; the button only covers
        // retries.
        capture();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_capture:
                capture();
                break;
        }
    }

    private void capture() {
        // Gives no output location, so the camera returns a small bitmap in the "data" extra, and
        // decoding works on that reduced image.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results with no extras leave the screen and its tip unchanged.
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // A missing bitmap is treated like a failed decode, so both show the same tip.
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            tv_tip.setText("未识别到二维码，请重新拍摄");
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("TAG", "扫描结果:" + text);
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // This is the only path that sets a result, RESULT_OK with the decoded text.
        setResult(RESULT_OK, intent);
        finish();
    }

    // 解析二维码，失败返回null
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, width times height; for example, 160 by 120 gives 19200 entries.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows are packed back to back in the array.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // The pixels pass through a luminance source and a hybrid binarizer before the QR
            // reader. Only QR codes are tried, not other barcode formats.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            Log.i("TAG", "二维码解析失败:" + e);
            return null;
        }
    }
}
