/*
 * Adapts Retrofit's callback to a single success listener. onResponse treats every non-null body
 * as a BaseDataResponse. A success goes to the listener, an invalid token opens a dialog that
 * leads to LoginActivity, and any other failure shows the server message as a toast. Errors passed
 * to onFailure are printed and shown as a toast.
 */
package com.welnenia.afreerdp.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.welnenia.afreerdp.LoginActivity;
import com.welnenia.afreerdp.dialog.SingleBtnDialog;
import com.welnenia.afreerdp.network.response.BaseDataResponse;

import retrofit.Response;
import retrofit.Retrofit;

public class RetrofitCallback<T> implements retrofit.Callback<T> {
    private OnSuccessListener listener;
    private Context context;

    public RetrofitCallback(Context context, OnSuccessListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // A null body is dropped without notice. T must be a BaseDataResponse subtype, or this
        // cast throws ClassCastException.
        if (response.body() != null) {
            BaseDataResponse base = (BaseDataResponse) response.body();
            if (base.isScuccess()) {
                if (listener!=null) {
                    listener.onSuccess(response.body());
                }
            } else if (base.isInvalidToken()) {
                showLoginDialog(base.getMessage());
            } else {
                Toast.makeText(context, base.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onFailure(Throwable t) {
        System.out.println(t.toString());
        Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The context must be an Activity, because the dialog button starts LoginActivity through
     * startActivityForResult with LoginActivity.REQUEST_FOR_RESULT and with the TYPE extra set to
     * true.
     */
    private void showLoginDialog(String msg) {
        SingleBtnDialog.showDialog(context, "获取失败", msg, "去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra(LoginActivity.TYPE, true);
                ((Activity) context).startActivityForResult(intent, LoginActivity.REQUEST_FOR_RESULT);

            }
        });
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T body);
    }
}
