/*
 * Lists the folder named by the "picPath" extra once in onCreate, sorts the entries and shows
 * their count in the title. The pager adapter reads that same array, so a page position is an
 * index into it and the page count is its length. Each page is one image view inflated on demand
 * and removed again when the pager drops it.
 */
package com.welnenia.afreerdp.presentation;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

import java.io.File;
import java.util.Arrays;

import me.kareluo.intensify.image.IntensifyImageView;

/**
 * Zoomable preview of every picture in the folder named by the "picPath" extra, one page each.
 */
public class WebPreviewMul extends AppCompatActivity {
    private File[] files;
    private TextView titlename;
    private ImageView wback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_preview_mul);
        String picPath = getIntent().getExtras().getString("picPath");
        // listFiles gives null when the path is not a readable directory; an empty array keeps the
        // pager at zero pages and the title at "共0张".
        files = new File(picPath).listFiles();
        if (files == null) {
            files = new File[0];
        }
        // File order is by path text, so numbered names sort as text, e.g. ..._1.jpg, ..._10.jpg,
        // ..._2.jpg.
        Arrays.sort(files);
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("共" + files.length + "张");
        wback = (ImageView) findViewById(R.id.back);
        wback.setVisibility(View.VISIBLE);
        wback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key is the view itself, because instantiateItem returns the inflated
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot false so it takes the container's layout params but
                // is added only by the addView below.
                IntensifyImageView image = (IntensifyImageView) getLayoutInflater()
                        .inflate(R.layout.web_preview_mul_item, container, false);
                image.setImage(files[position].getAbsolutePath());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the view that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
    }
}
