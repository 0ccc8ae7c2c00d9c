/*
 * Stand-in for WebRTC's camera capturer base (org.webrtc.VideoCapturer).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

public class VideoCapturer {
    private final String deviceName;

    VideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
