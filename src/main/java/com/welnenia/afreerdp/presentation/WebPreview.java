/*
 * Shows a zoomable image whose path comes from the "filename" extra of the launching intent, with
 * a back button that simply closes the screen.
 */
package com.welnenia.afreerdp.presentation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.welnenia.afreerdp.R;

import me.kareluo.intensify.image.IntensifyImageView;

public class WebPreview extends AppCompatActivity {
    private String strpath;
    private IntensifyImageView intensify_image;
    private ImageView wback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpreview);
        // The launcher must supply extras containing a "filename" string, which is passed straight
        // to IntensifyImageView.setImage as the image source.
        strpath=getIntent().getExtras().getString("filename");
        intensify_image=(IntensifyImageView)findViewById(R.id.intensify_image);
        intensify_image.setImage(strpath);
        wback=(ImageView)findViewById(R.id.back);
        wback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
