package com.welnenia.afreerdp.liveness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenia.afreerdp.R;

/**
 * The title bar above the liveness start or result page.
 */
public class TitleFragment extends LivenessBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.liveness_title_fragment, container, false);
    }
}
