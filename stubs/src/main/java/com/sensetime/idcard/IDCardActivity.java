/*
 * Stand-in for the SenseTime ID-card camera screen (com.sensetime.idcard.IDCardActivity), a device that no
 * registry serves. It shows a plain scan screen (a dark "preview", the guide frame's overlay and a back
 * button) and then reads what the "camera" sees from files that a run places in external storage
 * (Environment.getExternalStorageDirectory()):
 *   idcard_front.jpg / idcard_front.txt   for recognizeMode FRONT (the default)
 *   idcard_back.jpg  / idcard_back.txt    for recognizeMode BACK
 * The .jpg is the card image; the .txt holds the card's fields as UTF-8 "key=value" lines: name, id,
 * validity (for example "2015.01.01-20350101"), and optionally nameRect and idRect as "left,top,right,bottom".
 * With the image there, the scan answers result code 1 with extras "com.sensetime.card.scanResult" (IDCard)
 * and, when "com.sensetime.card.rectifiedImage" was asked for, "com.sensetime.card.rectifiedImage" (the image
 * bytes). With nothing placed it answers as a cancelled scan (RESULT_CANCELED), as does the back button.
 * Without the CAMERA permission it answers 2, the SDK's "camera denied" code.
 * The other extras: backDrawable is the back button's image, scanTips the default overlay's text,
 * scanRectOffset moves the guide frame up; face and orientation change nothing, the placed image is used as it is.
 */
package com.sensetime.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

public class IDCardActivity extends Activity {
    private static final String TAG = "IDCardActivity";
    private static final int RESULT_SCANNED = 1;
    private static final int RESULT_CAMERA_DENIED = 2;

    private IDCardRecognizer.Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = (IDCardRecognizer.Mode) getIntent().getSerializableExtra("com.sensetime.idcard.recognizeMode");
        if (mode == null) {
            mode = IDCardRecognizer.Mode.FRONT;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        View overlay = createOverlayView();
        if (overlay != null) {
            root.addView(overlay);
        }
        int backDrawable = getIntent().getIntExtra("com.sensetime.card.backDrawable", 0);
        if (backDrawable != 0) {
            ImageView back = new ImageView(this);
            back.setImageResource(backDrawable);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        setContentView(root);
        // The "camera" looks once the screen is up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    scan();
                }
            }
        });
    }

    /** The view drawn over the preview; by default the scan tip inside the guide frame. */
    protected View createOverlayView() {
        Rect rect = getGuideFrame();
        TextView tips = new TextView(this);
        tips.setTextColor(Color.WHITE);
        tips.setGravity(Gravity.CENTER);
        tips.setText(getIntent().getStringExtra("com.sensetime.card.scanTips"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.setMargins(rect.left, rect.top, 0, 0);
        tips.setLayoutParams(params);
        return tips;
    }

    /** The frame the card is to be held in: 80% of the screen's shorter side wide, in the card's proportions. */
    protected Rect getGuideFrame() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
        int height = width * 54 / 86;
        int left = (metrics.widthPixels - width) / 2;
        int top = (metrics.heightPixels - height) / 2
                - getIntent().getIntExtra("com.sensetime.card.scanRectOffset", 0);
        return new Rect(left, top, left + width, top + height);
    }

    private void scan() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_CAMERA_DENIED);
            finish();
            return;
        }
        String name = mode == IDCardRecognizer.Mode.BACK ? "idcard_back" : "idcard_front";
        File dir = Environment.getExternalStorageDirectory();
        File image = new File(dir, name + ".jpg");
        if (!image.isFile()) {
            Log.i(TAG, "no card in view: " + image);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Properties fields = new Properties();
        File text = new File(dir, name + ".txt");
        try {
            if (text.isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(text), "UTF-8")) {
                    fields.load(reader);
                }
            }
            IDCard card = new IDCard(mode == IDCardRecognizer.Mode.BACK ? IDCard.Side.BACK : IDCard.Side.FRONT,
                    fields.getProperty("name", ""), fields.getProperty("id", ""),
                    fields.getProperty("validity", ""),
                    rect(fields.getProperty("nameRect")), rect(fields.getProperty("idRect")));
            Intent data = new Intent();
            data.putExtra("com.sensetime.card.scanResult", card);
            if (getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                data.putExtra("com.sensetime.card.rectifiedImage", Files.readAllBytes(image.toPath()));
            }
            setResult(RESULT_SCANNED, data);
        } catch (IOException e) {
            Log.e(TAG, "card unreadable", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Rect rect(String value) {
        if (value == null) {
            return null;
        }
        String[] p = value.split(",");
        return new Rect(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
    }
}
