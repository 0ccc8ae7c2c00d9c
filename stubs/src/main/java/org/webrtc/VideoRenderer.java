/*
 * Stand-in for WebRTC's video renderer (org.webrtc.VideoRenderer).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

/** Where a track is drawn: a rectangle in percent of the GUI view. The stand-in draws nothing. */
public class VideoRenderer {

    /** Something frames are drawn to. */
    public interface Callbacks {
    }

    VideoRenderer() {
    }
}
