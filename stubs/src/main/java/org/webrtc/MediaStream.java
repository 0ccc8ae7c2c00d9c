/*
 * Stand-in for WebRTC's media stream (org.webrtc.MediaStream).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {
    public final LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<>();
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }
}
