/*
 * A Button that draws a solid bar in a fixed blue from its left edge across mPercent percent of
 * its width. updatePercent stores the value and invalidates, which triggers onDraw to repaint the
 * bar.
 */
package com.welnenia.afreerdp.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class UploadFileView extends Button {
    private int mPercent = 0;
    private int mColor = Color.parseColor("#127ffc");
    private Paint mPaint = new Paint();
    public UploadFileView(Context context) {
        this(context, null);
    }

    public UploadFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(mColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取width
        int width = getWidth();
        // The multiplication comes before the division to keep integer precision: width 300 at 40
        // percent gives 12000 / 100 = 120 px, while 40 / 100 first would give 0. Because it is
        // drawn after super.onDraw, the bar paints over the button's text.
        canvas.drawRect(0, 0, width * mPercent / 100, getHeight(), mPaint);
        Log.i("mPercent", "width" + width * mPercent / 100 + "  height" + getHeight());
    }

    public void updatePercent(int percent) {
        mPercent = percent;

        // Clamps to 0..100 so the bar never has negative width or runs past the right edge; for
        // example, 150 becomes 100 and -5 becomes 0.
        if (mPercent < 0) {
            mPercent = 0;
        }
        if (mPercent > 100) {
            mPercent = 100;
        }
        invalidate();
    }

}
