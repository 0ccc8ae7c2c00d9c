/*
 * Stand-in for WebRTC's GL renderer (org.webrtc.VideoRendererGui).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

import android.opengl.GLSurfaceView;

public class VideoRendererGui {

    public enum ScalingType {
        SCALE_ASPECT_FILL
    }

    private static GLSurfaceView view;

    public static synchronized void setView(GLSurfaceView surface, Runnable onReady) {
        view = surface;
        if (onReady != null) {
            onReady.run();
        }
    }

    /** A renderer for a rectangle of the view set by setView, given in percent (0 to 100). */
    public static synchronized VideoRenderer createGui(int x, int y, int width, int height,
            ScalingType scalingType, boolean mirror) {
        if (view == null) {
            throw new IllegalStateException("setView has not been called");
        }
        if (x < 0 || y < 0 || width < 0 || height < 0 || x + width > 100 || y + height > 100) {
            throw new IllegalArgumentException("renderer rectangle outside the view");
        }
        return new VideoRenderer();
    }
}
