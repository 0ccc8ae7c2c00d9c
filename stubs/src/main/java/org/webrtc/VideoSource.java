/*
 * Stand-in for WebRTC's video source (org.webrtc.VideoSource).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

/** Frames from a camera capturer; the stand-in only keeps whether the camera runs. */
public class VideoSource {
    private VideoCapturer capturer;
    private boolean running = true;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void stop() {
        running = false;
    }

    public void restart() {
        if (capturer != null) {
            running = true;
        }
    }

    public void dispose() {
        running = false;
        capturer = null;
    }
}
