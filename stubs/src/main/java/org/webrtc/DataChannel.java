/*
 * Stand-in for WebRTC's data channel type (org.webrtc.DataChannel).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

/** Only named by PeerConnection.Observer; the stand-in opens no data channels. */
public class DataChannel {
}
