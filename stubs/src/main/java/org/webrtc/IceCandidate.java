/*
 * Stand-in for WebRTC's ICE candidate (org.webrtc.IceCandidate).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
