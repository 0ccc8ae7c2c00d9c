package com.welnenia.afreerdp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.R;

/**
 * A progress and status box laid over the activity's content. Each activity has at most one; a new
 * call replaces what it shows. Info, success and error messages close themselves after a second;
 * the progress box stays until dismiss is called.
 */
public class SVProgressHUD {
    private static final long DISMISSDELAYED = 1000;

    /**
     * None lets touches through to the screen; Black dims the screen and blocks them.
     */
    public enum SVProgressHUDMaskType {
        None,
        Black
    }

    public static void showWithStatus(Context context, String string) {
        show(context, SVProgressHUDMaskType.None, string, 0);
    }

    public static void showWithMaskType(Context context, SVProgressHUDMaskType maskType) {
        show(context, maskType, null, 0);
    }

    public static void showInfoWithStatus(Context context, String string) {
        show(context, SVProgressHUDMaskType.None, string, R.drawable.svprogresshud_info);
    }

    public static void showSuccessWithStatus(Context context, String string) {
        show(context, SVProgressHUDMaskType.None, string, R.drawable.svprogresshud_success);
    }

    public static void showErrorWithStatus(Context context, String string) {
        show(context, SVProgressHUDMaskType.None, string, R.drawable.svprogresshud_error);
    }

    /**
     * With an icon the box shows no progress and closes itself; without one it shows progress.
     */
    private static void show(Context context, SVProgressHUDMaskType maskType, String status, int iconId) {
        final Activity activity = (Activity) context;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View hud = decorView.findViewById(R.id.svprogresshud_mask);
        if (hud == null) {
            hud = LayoutInflater.from(activity).inflate(R.layout.svprogresshud_view, decorView, false);
            decorView.addView(hud);
            hud.findViewById(R.id.svprogresshud_box).startAnimation(AnimationUtils.loadAnimation(activity,
                    SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
        }
        boolean black = maskType == SVProgressHUDMaskType.Black;
        hud.setBackgroundColor(black ? activity.getResources().getColor(R.color.svprogresshud_mask_black) : 0);
        hud.setClickable(black);

        hud.findViewById(R.id.svprogresshud_progress).setVisibility(iconId == 0 ? View.VISIBLE : View.GONE);
        ImageView icon = (ImageView) hud.findViewById(R.id.svprogresshud_icon);
        icon.setVisibility(iconId == 0 ? View.GONE : View.VISIBLE);
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        TextView statusView = (TextView) hud.findViewById(R.id.svprogresshud_status);
        statusView.setVisibility(status == null ? View.GONE : View.VISIBLE);
        statusView.setText(status);

        // The tag holds the pending self-dismiss, so a later call can cancel it.
        Runnable pending = (Runnable) hud.getTag();
        if (pending != null) {
            hud.removeCallbacks(pending);
        }
        Runnable selfDismiss = null;
        if (iconId != 0) {
            selfDismiss = new Runnable() {
                @Override
                public void run() {
                    dismiss(activity);
                }
            };
            hud.postDelayed(selfDismiss, DISMISSDELAYED);
        }
        hud.setTag(selfDismiss);
    }

    /**
     * Closes the activity's box if one is showing. It loses its id at once, so a call made during
     * the exit animation builds a new box.
     */
    public static void dismiss(Context context) {
        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        final View hud = decorView.findViewById(R.id.svprogresshud_mask);
        if (hud == null) {
            return;
        }
        hud.setId(View.NO_ID);
        Runnable pending = (Runnable) hud.getTag();
        if (pending != null) {
            hud.removeCallbacks(pending);
        }
        Animation out = AnimationUtils.loadAnimation(context, SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
        hud.findViewById(R.id.svprogresshud_box).startAnimation(out);
        hud.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(hud);
            }
        }, out.getDuration());
    }
}
