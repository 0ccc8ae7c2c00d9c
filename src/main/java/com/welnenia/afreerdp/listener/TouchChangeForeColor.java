/*
 * Recolors a touched TextView's text, using blue2 while the finger is down and cMain once it
 * lifts; other touch actions leave the color as it is.
 */
package com.welnenia.afreerdp.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

public class TouchChangeForeColor implements View.OnTouchListener{
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action  = motionEvent.getAction();
        // The cast throws ClassCastException if this listener is set on a view that is not a
        // TextView.
        TextView tv = (TextView) view;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                tv.setTextColor(view.getContext().getResources().getColor(R.color.blue2));
                break;
            case MotionEvent.ACTION_UP:
                tv.setTextColor(view.getContext().getResources().getColor(R.color.cMain));
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs
        // and clicks keep working.
        return false;
    }
}
