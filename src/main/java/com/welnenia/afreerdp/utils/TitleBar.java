/*
 * A title bar view that inflates titlebar_layout into itself, binds its back button and title text
 * with ButterKnife, and sets them from the TitleBar XML attributes. Each constructor stores the
 * context, and the attributes when given, before calling init, which reads both fields. Tapping
 * back finishes the hosting Activity.
 */
package com.welnenia.afreerdp.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenia.afreerdp.R;

public class TitleBar extends RelativeLayout {
    private Context mContext;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_id)
    TextView title_txt;

    /**
     * This stays null with the one-argument constructor; obtainStyledAttributes then gives
     * defaults, so the title is null and the back button shows.
     */
    private AttributeSet matts;


    public TitleBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.matts = attrs;
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.matts = attrs;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        this.matts = attrs;
        init();
    }


    public void init() {
        // Inflation has to come before bind, because the views that bind looks up exist only once
        // the layout is added to this view.
        LayoutInflater.from(mContext).inflate(R.layout.titlebar_layout, this);
        ButterKnife.bind(this);
        TypedArray typedArray = mContext.obtainStyledAttributes(matts, R.styleable.TitleBar);
        if (null != typedArray) {
            String title = typedArray.getString(R.styleable.TitleBar_titleName);
            // titleShowBack defaults to true, so the back button is shown unless the attribute is
            // set to false.
            Boolean show = typedArray.getBoolean(R.styleable.TitleBar_titleShowBack, true);

            // The click handler casts the stored context to Activity, so this view must be created
            // with an Activity context for a tap on back to work.
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((Activity)mContext).finish();
                }
            });
            title_txt.setText(title);
            if (show) {
                back.setVisibility(VISIBLE);
            } else {
                back.setVisibility(GONE);
            }
        }
    }


}
