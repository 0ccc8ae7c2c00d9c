/*
 * Stand-in for WebRTC's media track base (org.webrtc.MediaStreamTrack).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

public abstract class MediaStreamTrack {
    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** "audio" or "video", as in an SDP media line. */
    public abstract String kind();
}
