/*
 * Singleton enum that turns stored text preferences into integer codes for the liveness check.
 * getDifficulty maps the "comlexity" entry of the default preferences to a number, and
 * getSequencesInt turns the action list saved by MainActivity into an array of action codes.
 */
package com.welnenia.afreerdp.liveness.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnenia.afreerdp.R;

public enum Settings {
    INSTANCE;

    public int getDifficulty(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String difficultyString = preferences.getString("comlexity", context.getString(R.string.normal));

        // Compares the stored text with four string resources: easy gives 0, normal 256, hard 512
        // and hell 768, and text matching none gives -1. A missing entry defaults to the normal
        // string, so the result is 256.
        return context.getString(R.string.easy).equals(difficultyString) ? 0
               : context.getString(R.string.normal).equals(difficultyString) ? 256
                : context.getString(R.string.hard).equals(difficultyString) ? 512
                : context.getString(R.string.hell).equals(difficultyString) ? 768 : -1;
    }

    public int[] getSequencesInt(Context context) {

        // The string is split on runs of whitespace. Blink maps to 0, mouth to 1, yaw to 2 and nod
        // to 3, and a token matching none keeps the array default 0. For example, stored blink and
        // yaw names become {0, 2}.
        String sequenceString = context.getSharedPreferences("detectList",context.MODE_PRIVATE).getString("detectList", "BLINK MOUTH NOD YAW");
        String[] sequenceStringList = sequenceString.split("\\s+");

        int[] sequenceInt = new int[sequenceStringList.length];
        for (int i = 0; i < sequenceStringList.length; i++) {
            if (context.getString(R.string.blink).equals(sequenceStringList[i])) {
                sequenceInt[i] = 0;
            } else if (context.getString(R.string.mouth).equals(sequenceStringList[i])) {
                sequenceInt[i] = 1;
            } else if (context.getString(R.string.yaw).equals(sequenceStringList[i])) {
                sequenceInt[i] = 2;
            } else if (context.getString(R.string.nod).equals(sequenceStringList[i])) {
                sequenceInt[i] = 3;
            }

        }

        return sequenceInt;
    }

}
