/*
 * Stand-in for WebRTC's peer connection factory (org.webrtc.PeerConnectionFactory).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

import android.content.Context;

import java.util.List;

public class PeerConnectionFactory {
    private static boolean initialized;

    /** Prepares the media engine for the app; the stand-in needs only the context. */
    public static synchronized boolean initializeAndroidGlobals(Context context, boolean initializeAudio,
            boolean initializeVideo, boolean videoHwAcceleration, Object renderContext) {
        initialized = context != null;
        return initialized;
    }

    public PeerConnectionFactory() {
        if (!initialized) {
            throw new IllegalStateException("initializeAndroidGlobals has not been called");
        }
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public void dispose() {
    }
}
