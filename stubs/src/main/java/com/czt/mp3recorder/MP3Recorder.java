/*
 * Stand-in for the MP3 microphone recorder (com.czt.mp3recorder.MP3Recorder), a device that no registry serves.
 * start() creates the recording file and stop() fills it with as many silent MPEG-1 Layer III frames
 * (44.1 kHz, 32 kbit/s, mono) as the time between the two calls (SystemClock.elapsedRealtime) lasted, so the
 * file is a playable MP3 of the recorded length.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    /** 144 * 32000 / 44100 bytes, each frame holding 1152 samples. */
    private static final int FRAME_BYTES = 104;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File file;
    private OutputStream out;
    private long startTime;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (out != null) {
            return;
        }
        out = new BufferedOutputStream(new FileOutputStream(file));
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (out == null) {
            return;
        }
        long frames = Math.max(1, Math.round((SystemClock.elapsedRealtime() - startTime) / FRAME_MILLIS));
        // Frame header: sync, MPEG-1 Layer III without CRC, 32 kbit/s, 44.1 kHz, mono; zero side info is silence.
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        try {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
            out.close();
        } catch (IOException e) {
            Log.e("MP3Recorder", "recording not written", e);
        }
        out = null;
    }
}
