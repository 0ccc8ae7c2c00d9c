/*
 * Stand-in for WebRTC's media constraints (org.webrtc.MediaConstraints).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        final String key;
        final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /** Whether a constraint of that name is set to "true", mandatory or optional. */
    boolean isTrue(String key) {
        List<KeyValuePair> pairs = new ArrayList<>(mandatory);
        pairs.addAll(optional);
        for (KeyValuePair pair : pairs) {
            if (pair.key.equals(key)) {
                return "true".equals(pair.value);
            }
        }
        return false;
    }
}
