package com.welnenia.afreerdp.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

/**
 * A dialog laid over the activity's content: a centred box (Style.Alert) or a sheet at the bottom
 * (Style.ActionSheet). The cancel button reports position -1; the destructive buttons and then the
 * other buttons report positions from 0. Any button click closes the dialog after the listener ran.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    private static final int CANCELPOSITION = -1;

    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final ViewGroup contentContainer;
    private final int gravity;
    private OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private boolean isShowing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // The view goes into the activity's content, so the context must be an Activity.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alertview_root, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.alertview_content);

        gravity = style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        params.gravity = gravity;
        if (style == Style.Alert) {
            params.width = context.getResources().getDimensionPixelSize(R.dimen.alertview_width);
        }

        setText((TextView) rootView.findViewById(R.id.alertview_title), title);
        setText((TextView) rootView.findViewById(R.id.alertview_msg), msg);

        // An alert puts its buttons side by side with cancel first; a sheet lists them with cancel
        // last.
        LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.alertview_buttons);
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (style == Style.Alert) {
            addButton(buttons, cancel, CANCELPOSITION, false);
        }
        int position = 0;
        if (destructive != null) {
            for (String name : destructive) {
                addButton(buttons, name, position++, true);
            }
        }
        if (others != null) {
            for (String name : others) {
                addButton(buttons, name, position++, false);
            }
        }
        if (style == Style.ActionSheet) {
            addButton(buttons, cancel, CANCELPOSITION, false);
        }
    }

    private void setText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private void addButton(LinearLayout buttons, String name, final int position, boolean destructive) {
        if (name == null) {
            return;
        }
        TextView button = (TextView) LayoutInflater.from(buttons.getContext()).inflate(R.layout.alertview_button, buttons, false);
        button.setText(name);
        if (destructive) {
            button.setTextColor(buttons.getResources().getColor(R.color.alertview_destructive));
        }
        if (buttons.getOrientation() == LinearLayout.HORIZONTAL) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.width = 0;
            params.weight = 1;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        buttons.addView(button);
    }

    /**
     * A cancelable dialog also closes when the dimmed area around it is tapped.
     */
    public AlertView setCancelable(boolean isCancelable) {
        rootView.setOnClickListener(isCancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        // Clickable either way, so touches never reach the screen below.
        rootView.setClickable(true);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        if (isShowing) {
            return;
        }
        isShowing = true;
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(gravity, true)));
    }

    /**
     * Closes the dialog; a dialog that is not showing is left alone. The view is removed once the
     * exit animation has run, and then the dismiss listener is told.
     */
    public void dismiss() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        Animation out = AnimationUtils.loadAnimation(rootView.getContext(), AlertAnimateUtil.getAnimationResource(gravity, false));
        contentContainer.startAnimation(out);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        }, out.getDuration());
    }

    public boolean isShowing() {
        return isShowing;
    }
}
