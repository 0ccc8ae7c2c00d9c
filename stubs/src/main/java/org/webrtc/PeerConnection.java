/*
 * Stand-in for WebRTC's peer connection (org.webrtc.PeerConnection).
 * The served libjingle AAR needs Android-only native code that cannot load here, so org.webrtc is a
 * plain stand-in for the camera, renderer and peer connection that lets the video screen run.
 * It carries no media. It writes real SDP-like text for offers and answers (one audio and/or video section
 * each, with ICE credentials, a DTLS fingerprint, the direction and the local tracks' msid lines), keeps the
 * signalling states (an answer needs a remote offer, a remote answer needs a local offer), offers host ICE
 * candidates on 127.0.0.1 once a local description is set, reports the remote streams named in a remote
 * description through onAddStream, and turns ICE "connected" once both descriptions and a remote candidate are
 * there. State changes happen in call order; every observer callback is posted to Android's main Looper.
 */
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Only three of the library's signalling states exist here, plus CLOSED; the
     * provisional-answer states HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER are missing, so no
     * pranswer can be set.
     */
    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    /**
     * The library also has COMPLETED, FAILED and DISCONNECTED; this stub only ever reports
     * CHECKING and then CONNECTED, and it never reports a failure or a drop.
     */
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Every observer and SdpObserver callback is posted here to the main Looper; the library calls
     * them on its own signalling thread instead, so only this stub runs them on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String ufrag = token(8);
    private final String pwd = token(24);
    private final String fingerprint;
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private SignalingState signalingState = SignalingState.STABLE;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean gathered;
    private boolean connected;

    PeerConnection(Observer observer) {
        this.observer = observer;
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // The fingerprint is 32 random bytes in the sha-256 format; in the library it is the
            // digest of the connection's DTLS certificate.
            fp.append(i == 0 ? "" : ":").append(String.format("%02X", RANDOM.nextInt(256)));
        }
        fingerprint = fp.toString();
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (stream == null || signalingState == SignalingState.CLOSED || localStreams.contains(stream)) {
            return false;
        }
        localStreams.add(stream);
        post(new Runnable() {
            @Override
            public void run() {
                observer.onRenegotiationNeeded();
            }
        });
        return true;
    }

    public synchronized void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED) {
            createFailed(sdpObserver, "connection closed");
            return;
        }
        List<String[]> sections = new ArrayList<>();
        for (String kind : new String[] {"audio", "video"}) {
            boolean send = hasLocalTrack(kind);
            boolean receive = constraints != null
                    && constraints.isTrue("audio".equals(kind) ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
            if (send || receive) {
                sections.add(new String[] {kind, direction(send, receive)});
            }
        }
        created(sdpObserver, new SessionDescription(SessionDescription.Type.OFFER, write(sections, "actpass")));
    }

    public synchronized void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            createFailed(sdpObserver, "no remote offer to answer");
            return;
        }
        List<String[]> sections = new ArrayList<>();
        for (String[] remote : read(remoteDescription.description)) {
            sections.add(new String[] {remote[0],
                    direction(hasLocalTrack(remote[0]), remote[1].startsWith("send"))});
        }
        created(sdpObserver, new SessionDescription(SessionDescription.Type.ANSWER, write(sections, "active")));
    }

    public synchronized void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        if (!changeState(sdpObserver, sdp, SignalingState.HAVE_LOCAL_OFFER)) {
            return;
        }
        localDescription = sdp;
        setSucceeded(sdpObserver);
        if (!gathered) {
            gathered = true;
            final List<IceCandidate> candidates = new ArrayList<>();
            List<String[]> sections = read(sdp.description);
            for (int i = 0; i < sections.size(); i++) {
                candidates.add(new IceCandidate(sections.get(i)[0], i, "candidate:" + (i + 1)
                        + " 1 udp 2122260223 127.0.0.1 " + (49152 + RANDOM.nextInt(16384)) + " typ host generation 0"));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onIceGatheringChange(IceGatheringState.GATHERING);
                    for (IceCandidate candidate : candidates) {
                        observer.onIceCandidate(candidate);
                    }
                    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
                }
            });
        }
        checkConnected();
    }

    public synchronized void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        if (!changeState(sdpObserver, sdp, SignalingState.HAVE_REMOTE_OFFER)) {
            return;
        }
        remoteDescription = sdp;
        setSucceeded(sdpObserver);
        List<String[]> sections = read(sdp.description);
        for (String[] section : sections) {
            for (int i = 2; i + 1 < section.length; i += 2) {
                MediaStream stream = remoteStreams.get(section[i]);
                if (stream == null) {
                    stream = new MediaStream(section[i]);
                    remoteStreams.put(section[i], stream);
                    final MediaStream added = stream;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onAddStream(added);
                        }
                    });
                }
                if ("audio".equals(section[0])) {
                    stream.addTrack(new AudioTrack(section[i + 1]));
                } else {
                    stream.addTrack(new VideoTrack(section[i + 1]));
                }
            }
        }
        checkConnected();
    }

    /** Takes a candidate from the remote side; false once the connection is closed. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        remoteCandidates.add(candidate);
        checkConnected();
        return true;
    }

    /**
     * Unlike the library's dispose, this frees no native resources: it only marks the connection
     * closed and drops the streams, and callbacks already posted to the main Looper still run.
     */
    public synchronized void dispose() {
        signalingState = SignalingState.CLOSED;
        localStreams.clear();
        for (MediaStream stream : remoteStreams.values()) {
            for (VideoTrack track : stream.videoTracks) {
                track.dispose();
            }
        }
        remoteStreams.clear();
    }

    /**
     * Moves the signalling state for a description of one side (offerState names that side): an offer from
     * STABLE to offerState, an answer back to STABLE from the other side's offer state. Tells the observer
     * and returns false when the description does not fit the state.
     */
    private boolean changeState(final SdpObserver sdpObserver, SessionDescription sdp, SignalingState offerState) {
        SignalingState otherOffer = offerState == SignalingState.HAVE_LOCAL_OFFER
                ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        final SignalingState next;
        if (sdp == null || sdp.description == null || read(sdp.description).isEmpty()) {
            next = null;
        } else if (sdp.type == SessionDescription.Type.OFFER
                && (signalingState == SignalingState.STABLE || signalingState == offerState)) {
            next = offerState;
        } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == otherOffer) {
            next = SignalingState.STABLE;
        } else {
            next = null;
        }
        if (next == null) {
            final String error = "description does not fit state " + signalingState;
            post(new Runnable() {
                @Override
                public void run() {
                    sdpObserver.onSetFailure(error);
                }
            });
            return false;
        }
        if (next != signalingState) {
            signalingState = next;
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onSignalingChange(next);
                }
            });
        }
        return true;
    }

    private void checkConnected() {
        if (connected || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()
                || signalingState == SignalingState.CLOSED) {
            return;
        }
        // No connectivity check happens; ICE counts as connected once both descriptions and any
        // remote candidate are there, whereas the library checks candidate pairs and may fail.
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                observer.onIceConnectionChange(IceConnectionState.CHECKING);
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            }
        });
    }

    private boolean hasLocalTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (!("audio".equals(kind) ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    /** SDP text for the sections {kind, direction}, with the local tracks of each kind when it sends. */
    private String write(List<String[]> sections, String setup) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=msid-semantic: WMS");
        for (MediaStream stream : localStreams) {
            sdp.append(' ').append(stream.label());
        }
        sdp.append("\r\n");
        for (String[] section : sections) {
            boolean audio = "audio".equals(section[0]);
            sdp.append("m=").append(section[0]).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : "100")
                    .append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag)
                    .append("\r\na=ice-pwd:").append(pwd)
                    .append("\r\na=fingerprint:sha-256 ").append(fingerprint)
                    .append("\r\na=setup:").append(setup)
                    .append("\r\na=mid:").append(section[0])
                    .append("\r\na=").append(section[1])
                    .append("\r\na=rtcp-mux\r\na=rtpmap:").append(audio ? "111 opus/48000/2" : "100 VP8/90000")
                    .append("\r\n");
            if (section[1].startsWith("send")) {
                for (MediaStream stream : localStreams) {
                    for (MediaStreamTrack track : audio ? stream.audioTracks : stream.videoTracks) {
                        sdp.append("a=ssrc:").append(RANDOM.nextInt(Integer.MAX_VALUE)).append(" msid:")
                                .append(stream.label()).append(' ').append(track.id()).append("\r\n");
                    }
                }
            }
        }
        return sdp.toString();
    }

    /**
     * The audio and video sections of SDP text: {kind, direction, stream label, track id, stream label,
     * track id, ...}, the tracks taken from "a=msid:" or "a=ssrc:... msid:" lines.
     */
    private static List<String[]> read(String sdp) {
        List<List<String>> sections = new ArrayList<>();
        List<String> section = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                String kind = line.substring(2).split(" ")[0];
                section = "audio".equals(kind) || "video".equals(kind)
                        ? new ArrayList<>(Arrays.asList(kind, "sendrecv")) : null;
                if (section != null) {
                    sections.add(section);
                }
            } else if (section != null && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                section.set(1, line.substring(2));
            } else if (section != null
                    && (line.startsWith("a=msid:") || line.startsWith("a=ssrc:") && line.contains(" msid:"))) {
                String[] msid = line.substring(line.indexOf("msid:") + 5).trim().split(" ");
                if (msid.length == 2 && !section.subList(2, section.size()).contains(msid[1])) {
                    section.add(msid[0]);
                    section.add(msid[1]);
                }
            }
        }
        List<String[]> result = new ArrayList<>();
        for (List<String> each : sections) {
            result.add(each.toArray(new String[0]));
        }
        return result;
    }

    private void created(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateSuccess(sdp);
            }
        });
    }

    private void createFailed(final SdpObserver sdpObserver, final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateFailure(error);
            }
        });
    }

    private void setSucceeded(final SdpObserver sdpObserver) {
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetSuccess();
            }
        });
    }

    private void post(Runnable callback) {
        main.post(callback);
    }

    private static String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }
}
