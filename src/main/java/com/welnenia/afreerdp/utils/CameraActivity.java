/*
 * Opens the system camera at once and again on each take tap, keeping every returned bitmap in
 * memory and showing the latest with a running count. The finish tap writes all kept bitmaps as
 * JPEG entries into one zip under the hidden .uppFile folder, passes the zip path on and closes
 * this screen. The photos list is the only state linking the camera results to the packing step.
 * The back arrow closes the screen and drops the photos without writing anything.
 */
package com.welnenia.afreerdp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.activity.homeActivity.LiveRecordEndActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 拍照存证: takes one or more photos with the system camera, zips them and hands the zip to
 * LiveRecordEndActivity as flag "3", which unzips it and previews the pictures.
 */
public class CameraActivity extends Activity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to pick out camera results.
     */
    private static final int TAKE_PHOTO = 1;

    private FrameLayout titie;

    private TextView titlename, tv_count;

    private ImageView back, photo;

    private Button btn_take, btn_finish;

    /**
     * Bitmaps in capture order; this order gives the entry numbers in the zip.
     */
    private List<Bitmap> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("拍照存证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.photo);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_take = (Button) findViewById(R.id.btn_take);
        btn_take.setOnClickListener(this);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        // The camera opens straight away, so this screen is first seen after the first shot or a
        // cancel.
        takePhoto();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                Constants.activityOut(this);
                break;
            case R.id.btn_take:
                takePhoto();
                break;
            case R.id.btn_finish:
                finishPhoto();
                break;
        }
    }

    // 打开系统相机
    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system camera returns the picture as the "data" extra when no output file is given.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output file the camera returns only a reduced-size bitmap, so the zipped
            // photos have that reduced resolution.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                // A cancelled or empty capture skips this block and leaves the list and count
                // unchanged.
                photos.add(bitmap);
                photo.setImageBitmap(bitmap);
                tv_count.setText("已拍" + photos.size() + "张");
                // Shown once at least one photo exists.
                btn_finish.setVisibility(View.VISIBLE);
            }
        }
    }

    // 打包照片，进入详情页面
    private void finishPhoto() {
        String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.uppFile";
        new File(dirName).mkdirs();
        // One second-resolution stamp is used for the zip and its entries; packing twice in the
        // same second reuses the name and overwrites the earlier zip.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String zipName = dirName + "/拍照_" + time + ".zip";
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipName));
            for (int i = 0; i < photos.size(); i++) {
                // Entries are numbered from 1, e.g. three photos give 拍照_<time>_1.jpg, _2.jpg and
                // _3.jpg.
                out.putNextEntry(new ZipEntry("拍照_" + time + "_" + (i + 1) + ".jpg"));
                // compress writes straight into the open entry; closeEntry ends it before the next
                // putNextEntry.
                photos.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.closeEntry();
            }
            // Closing writes the zip's central directory; the archive cannot be read without it.
            out.close();
        } catch (IOException e) {
            Log.e("CameraActivity", "打包照片失败", e);
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            // On failure the screen stays open with the photos kept, so finish can be tapped
            // again.
            return;
        }
        Log.i("TAG", "照片文件:" + zipName);
        Intent intent = new Intent(this, LiveRecordEndActivity.class);
        intent.putExtra("filename", zipName);
        intent.putExtra("time", "");
        intent.putExtra("flag", "3");
        startActivity(intent);
        // Finishing here means Back on the next screen does not come back to this one; the
        // transition is set after finish.
        finish();
        Constants.activityIn(this);
    }
}
