/*
 * Shows the start button for liveness detection and launches LivenessActivity when it is tapped,
 * first making sure storage and camera permissions are granted on API 23 and above. onCreateView
 * wires up the button. onResume picks its label from the EXTRA_STATE argument and enables it
 * again. startLivenessActivity reads the voice preference and Settings, starts the activity
 * through the host activity, and disables the button until the next resume. If permission is
 * denied, a toast appears instead.
 */
package com.welnenia.afreerdp.liveness.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anew.common.LivenessActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.liveness.ui.Settings;
import com.sensetime.library.finance.liveness.MotionLivenessApi;

import java.util.ArrayList;
import java.util.List;

public class BottomButtonFragment extends LivenessBaseFragment {

    /**
     * Arguments key for an int that picks the button label in onResume: absent or 0 selects
     * txt_start_detect, and any other value selects txt_detect_again.
     */
    public static final String EXTRA_STATE = "extra_state";

    private TextView mButtonView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bottom_button, container, false);

        mButtonView = (TextView) view.findViewById(R.id.btn_start);
        mButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 6.0以上需要获取权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Stays null when nothing is missing, and that null is how the code below
                    // knows no request is needed.
                    List<String> permissionList = null;
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (permissionList == null) {
                            permissionList = new ArrayList<>();
                        }
                        permissionList.add(Manifest.permission.CAMERA);
                    }

                    if (permissionList == null) {
                        startLivenessActivity();
                    } else {
                        String[] permissions = new String[permissionList.size()];
                        permissionList.toArray(permissions);
                        // onRequestPermissionsResult matches request code 0 and starts the
                        // activity there once every permission is granted.
                        requestPermissions(permissions, 0);
                    }
                } else {
                    // Below API 23, permissions are granted at install time, so the activity
                    // starts directly.
                    startLivenessActivity();
                }
            }
        });

        TextView copyRight = (TextView) view.findViewById(R.id.txt_copyright);
        copyRight.setText(getResources().getString(R.string.txt_copyright, MotionLivenessApi.getVersion()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        int state = 0;
        // Falls back to 0 when there are no arguments or no EXTRA_STATE key.
        if (getArguments() != null){
            state = getArguments().getInt(EXTRA_STATE, 0);
        }
        mButtonView.setText(state == 0 ? R.string.txt_start_detect : R.string.txt_detect_again);
        // Re-enables the button that startLivenessActivity disabled, so it works again after
        // returning from detection.
        mButtonView.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // 存储和相机权限都要授予
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startLivenessActivity();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startLivenessActivity() {
        // The "notice" preference defaults to true when it has never been set and is passed on as
        // the voice flag.
        boolean voice = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("notice",true);
        Intent intent = new Intent(getActivity(), LivenessActivity.class);
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getActivity().getApplicationContext()));
        intent.putExtra("extra_voice",voice);
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getActivity().getApplicationContext()));
        // Because this goes through the host activity, the result with request code 0 is delivered
        // to the activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 0);
        // Disabling the button stops a repeat tap from launching a second detection; onResume
        // enables it again.
        mButtonView.setEnabled(false);
    }
}
