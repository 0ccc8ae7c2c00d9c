/*
 * Stand-in for the SenseTime face-liveness SDK (com.sensetime.library.finance.liveness.MotionLivenessApi), a
 * camera device that no registry serves. The face the "camera" sees is the file that a run places at
 * <external storage>/face.jpg (Environment.getExternalStorageDirectory()); detect() takes it, and
 * getLastDetectImages() hands it back until the next detection.
 */
package com.sensetime.library.finance.liveness;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class MotionLivenessApi {
    private static MotionLivenessApi instance;
    private List<byte[]> lastDetectImages;

    public static synchronized MotionLivenessApi getInstance() {
        if (instance == null) {
            instance = new MotionLivenessApi();
        }
        return instance;
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** Looks for a face; true when one was seen, whose image getLastDetectImages() then returns. */
    public synchronized boolean detect() {
        lastDetectImages = null;
        File face = new File(Environment.getExternalStorageDirectory(), "face.jpg");
        if (!face.isFile()) {
            return false;
        }
        try {
            lastDetectImages = Collections.singletonList(Files.readAllBytes(face.toPath()));
        } catch (IOException e) {
            Log.e("MotionLivenessApi", "face unreadable", e);
        }
        return lastDetectImages != null;
    }

    public synchronized List<byte[]> getLastDetectImages() {
        return lastDetectImages;
    }
}
