package com.welnenia.afreerdp.liveness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenia.afreerdp.R;

/**
 * The top page once a check has run; the bottom button then offers to check again.
 */
public class ResultFragment extends LivenessBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.liveness_result_fragment, container, false);
    }
}
