/*
 * Stand-in for WebRTC's audio source (org.webrtc.AudioSource).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

/** The microphone; the stand-in captures nothing. */
public class AudioSource {
}
