/*
 * Stand-in for WebRTC's Android camera capturer (org.webrtc.VideoCapturerAndroid).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 * The stand-in device has a back camera (0) and a front camera (1).
 */
package org.webrtc;

public class VideoCapturerAndroid extends VideoCapturer {
    private static final String BACK = "Camera 0, Facing back";
    private static final String FRONT = "Camera 1, Facing front";

    private VideoCapturerAndroid(String deviceName) {
        super(deviceName);
    }

    public static int getDeviceCount() {
        return 2;
    }

    public static String getNameOfFrontFacingDevice() {
        return FRONT;
    }

    public static String getNameOfBackFacingDevice() {
        return BACK;
    }

    /** The capturer for the named camera, or null when no camera has that name. */
    public static VideoCapturerAndroid create(String deviceName) {
        if (FRONT.equals(deviceName) || BACK.equals(deviceName)) {
            return new VideoCapturerAndroid(deviceName);
        }
        return null;
    }
}
