/*
 * Base for the liveness fragments that gives each instance an empty arguments Bundle at
 * construction.
 */
package com.welnenia.afreerdp.liveness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class LivenessBaseFragment extends Fragment {

    public LivenessBaseFragment() {
        super();
        setArguments(new Bundle());
    }

}
