package com.welnenia.afreerdp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welnenia.afreerdp.utils.SharePreferenceUtil;

/**
 * Base of the app's tab fragments. It gives each fragment the stored preferences.
 */
public class BaseFragment extends Fragment {

    /**
     * Made in onCreate, before the subclasses' own onCreate code reads it.
     */
    protected SharePreferenceUtil sharePreferenceUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharePreferenceUtil = new SharePreferenceUtil(getActivity());
    }
}
