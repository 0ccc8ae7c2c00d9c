/*
 * Shows the start page and, on each resume, turns the "extra_message" argument into a localized
 * error string in the error view. A message is recognized if it is one of the fixed "MESSAGE_..."
 * names or the name of a listed LivenessCode constant. An unknown, null or empty message leaves
 * the view unchanged.
 */
package com.welnenia.afreerdp.liveness.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenia.afreerdp.R;
import com.sensetime.library.finance.liveness.LivenessCode;

public class StartPageFragment extends LivenessBaseFragment {
    private TextView mErrorMessageView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_page, container, false);
        // Kept in a field so onResume can fill it; its starting visibility comes from the layout.
        mErrorMessageView = (TextView) view.findViewById(R.id.txt_error);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getArguments() != null) {
            // This is null when no message was stored, and showErrorMessage ignores null and empty
            // strings.
            String errorMessage = getArguments().getString("extra_message");
            showErrorMessage(errorMessage);
        }
    }

    private void showErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // -1 marks that nothing matched; app resource IDs are positive, so the check below
            // tells the two apart.
            int messageID = -1;
            if ("MESSAGE_CANCELED".equals(message)) {
                messageID = R.string.txt_error_canceled;
            } else if ("MESSAGE_ERROR_CAMERA".equals(message)) {
                messageID = R.string.txt_error_camera;
            } else if ("MESSAGE_ERROR_NO_PERMISSIONS".equals(message)) {
                messageID = R.string.txt_error_permission;
            } else if ("MESSAGE_ERROR_TIMEOUT".equals(message)) {
                messageID = R.string.txt_error_timeout;
            } else if ("MESSAGE_ACTION_OVER".equals(message)) {
                messageID = R.string.txt_error_action_over;
            } else if (LivenessCode.ERROR_MODEL_FILE_NOT_FOUND.name().equals(message)) {
                messageID = R.string.txt_error_model_not_found;
            } else if (LivenessCode.ERROR_LICENSE_FILE_NOT_FOUND.name().equals(message)) {
                messageID = R.string.txt_error_license_not_found;
            } else if (LivenessCode.ERROR_CHECK_CONFIG_FAIL.name().equals(message)) {
                messageID = R.string.txt_error_config;
            } else if (LivenessCode.ERROR_CHECK_LICENSE_FAIL.name().equals(message)) {
                messageID = R.string.txt_error_license;
            } else if (LivenessCode.ERROR_CHECK_MODEL_FAIL.name().equals(message)) {
                messageID = R.string.txt_error_model;
            } else if (LivenessCode.ERROR_LICENSE_EXPIRE.name().equals(message)) {
                messageID = R.string.txt_error_license_expire;
            } else if (LivenessCode.ERROR_LICENSE_PACKAGE_NAME_MISMATCH.name().equals(message)) {
                messageID = R.string.txt_error_license_package_name;
            } else if (LivenessCode.ERROR_WRONG_STATE.name().equals(message)) {
                messageID = R.string.txt_error_state;
            }

            // Only a matched message makes the view visible, and nothing here hides it again, so
            // an earlier message stays on screen if a later resume carries none.
            if (messageID > -1) {
                mErrorMessageView.setVisibility(View.VISIBLE);
                mErrorMessageView.setText(messageID);
            }
        }
    }
}
