/*
 * Runs a two-party video call inside a signalling room. The activity sets up WebRTC, captures the
 * front camera and the microphone into one local stream, then joins the room named in the launch
 * intent over a WebSocket. Socket text messages are routed by substring to handlers that track
 * peer socket ids, create the single shared PeerConnection and exchange offers, answers and ICE
 * candidates as JSON. If peers are already present this side sends the offer; otherwise it waits
 * for one and answers, and mIsCalled records which role it has.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.utils.Constants;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class VideoQueryActivity extends Activity {

	@BindView(R.id.glsur)
	GLSurfaceView glSurfaceView ;

	@BindView(R.id.img_remote)
	ImageView imageView ;

	@BindView(R.id.phone_state_tag)
	ImageView phone_state_tag ;




	public static final String LOCAL_MEDIA_STREAM_ID = "localStream";
	private MediaStream localMediaStream = null;
	/**
	 * Static, so every instance of the activity shares it; onCreate replaces it each time.
	 */
	public static WebSocketConnection mConnection;
	public static final String wsuri = Constants.WEBRETC_HOST;
	/**
	 * Replaced in init by the list from getIceServer before any PeerConnection is created.
	 */
	List<PeerConnection.IceServer> servers = new ArrayList<>();
	/**
	 * Static and created in onCreate; cleanObject disposes it and sets it back to null.
	 */
	public static PeerConnectionFactory peerConnectionFactory = null;
    private PeerConnection pc;
	MediaConstraints constraints = new MediaConstraints();
    private MediaConstraints pcConstraints;
    private MediaConstraints sdpMediaConstraints;
	private boolean videoSourceStopped;
	AudioManager audioManager;
	/**
	 * Own socket id, taken from the "you" field of the peers message.
	 */
	private String mySocket;
	private IceCandidate localIceCandidate;
	private IceCandidate remoteIceCandidate;
	private SessionDescription localSdp;
	private SessionDescription remoteOfferSdp;
	/**
	 * Ids of the other peers in the room. getPeers skips ids already present. Outgoing offers,
	 * answers and candidates always go to the first entry, so at least one id must be known before
	 * any of them is sent.
	 */
	private List<String> allSocketIds = new ArrayList<>();
	private String room;
	private String frontFacingCam;
	private String backFacingCam;
	public static final String VIDEO_TRACK_ID = "video";
	public static final String AUDIO_TRACK_ID = "audio";
	private GLSurfaceView videoView;
	private VideoSource localVideoSource;
	VideoSource videoSource;
	VideoTrack localVideoTrack;
	VideoRenderer localVideoRenderer;
	VideoRenderer remoteVideoRenderer;
	private VideoRenderer.Callbacks localRender;
	private VideoRenderer.Callbacks remoteRender;
	/**
	 * Guard so that initialSystem builds the media only once.
	 */
	private boolean mIsInited;
	/**
	 * True when this side answers an offer, false when it sends one; sendAnswer only sends while
	 * it is true.
	 */
	private boolean mIsCalled;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoquery_layout);
        ButterKnife.bind(this);

        // First, we initiate the PeerConnectionFactory with
        // our application context and some options.
        if (!PeerConnectionFactory.initializeAndroidGlobals(this, true, true, true,null)
                ) {
        	Log.e("init","PeerConnectionFactory init fail!");
           return;
        }

		// Room name from the launch intent; it is sent in the join message once the socket opens.
		room=getIntent().getStringExtra("room");
		// The factory must exist before init runs, because initialSystem builds the tracks and the
		// stream from it.
		peerConnectionFactory = new PeerConnectionFactory();

        mConnection = new WebSocketConnection();


		// The call-state button ends the call and closes the activity.
		phone_state_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanObject();
			}
		});

		// Media is built before start opens the socket, so the local stream exists before a peers
		// or offer message can add it to the PeerConnection.
		init();
		start();
	}

	public void init() {


        servers=getIceServer();

        sdpMediaConstraints = new MediaConstraints();

        // Offers and answers both ask to receive audio and video from the remote side.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio",
                "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                "true"));
        pcConstraints = new MediaConstraints();
        // DTLS-SRTP key agreement is requested as an optional PeerConnection constraint.
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        mIsInited = false;
        mIsCalled = false;
        initialSystem();
    }
	PCObserver pcObserver = new PCObserver();

	private final SDPObserver sdpOfferObserver = new SDPObserver("offer");
	private final SDPObserver sdpAnswerObserver = new SDPObserver("answer");
	private final SDPObserver sdpObserver = new SDPObserver("");


	private void initialSystem() {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
        // set speaker on;
        audioManager.setSpeakerphoneOn(true);
        int numberOfCameras = VideoCapturerAndroid.getDeviceCount();
        frontFacingCam = VideoCapturerAndroid.getNameOfFrontFacingDevice();
        backFacingCam = VideoCapturerAndroid.getNameOfBackFacingDevice();
        // set camera;
        VideoCapturer videoCapturer = VideoCapturerAndroid.create(frontFacingCam);
		Log.e("NUM",""+numberOfCameras);

        // Without a front camera capturer the method returns early, so no tracks, renderers or
        // local stream are made and localMediaStream stays null.
        if (videoCapturer == null) {
        	Log.e("open","fail to open camera");
            return;
        }
        CamcorderProfile cam = CamcorderProfile.get(1);


        // Create MediaConstraints - Will be useful for specifying video and audio constraints.
        MediaConstraints videoConstraints = new MediaConstraints();

        // The capturer is wrapped in a video source with empty constraints; onPause and onResume
        // stop and restart this source.
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer, videoConstraints);
        localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
		MediaConstraints audioConstraints = new MediaConstraints();
		AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
		AudioTrack localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);

        // The GL surface must be handed to VideoRendererGui before createGui builds renderers on
        // it.
        VideoRendererGui.setView(glSurfaceView, null);
        // createGui takes x, y, width and height as percentages of the surface. The local renderer
        // spans 70 to 95 across and 5 to 30 down; the remote one spans 0 to 100 both ways.
        try {localVideoRenderer= VideoRendererGui.createGui(70, 5, 25, 25, VideoRendererGui.ScalingType.SCALE_ASPECT_FILL, false);
			remoteVideoRenderer= VideoRendererGui.createGui(0, 0, 100, 100, VideoRendererGui.ScalingType.SCALE_ASPECT_FILL, true);
			// The local camera track is drawn in the corner; the remote track fills the screen.
			localVideoTrack.addRenderer(localVideoRenderer);
		}
		catch (Exception e) {e.printStackTrace();}
        // Video and audio tracks go into one stream, which getPeers and getOffer add to the
        // PeerConnection.
        localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_MEDIA_STREAM_ID);
        localMediaStream.addTrack(localVideoTrack);
        localMediaStream.addTrack(localAudioTrack);
    }

    /**
     * Receives PeerConnection events; the handled ones post their work to the UI thread with
     * runOnUiThread.
     */
    private class PCObserver implements PeerConnection.Observer{
	@Override
	public void onSignalingChange(PeerConnection.SignalingState signalingState) {

	}

	@Override
	public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

	}

	@Override
	public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
		//空实现
	}

	@Override
	public void onIceCandidate(final IceCandidate iceCandidate) {

		// The latest local candidate is kept in a field as well as being sent.
		localIceCandidate = iceCandidate;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The candidate message uses label for the m-line index, candidate for the SDP
				// line and mid for the media id, addressed to the first known peer.
				// getIce_Candidate reads the same keys on the receiving side.
				JSONObject jsocandidate = new JSONObject();
				jsocandidate.put("label", iceCandidate.sdpMLineIndex);
				jsocandidate.put("candidate", iceCandidate.sdp);
				jsocandidate.put("mid", iceCandidate.sdpMid);
				jsocandidate.put("socketId", allSocketIds.get(0));
				JSONObject json = new JSONObject();
				json.put("eventName", "__ice_candidate");
				json.put("data",jsocandidate);
				final String icestr = JSON.toJSONString(json);
				Log.e("Ice_iceCandidata",icestr);
				mConnection.sendTextMessage(icestr);

			}
		});
	}

	@Override
	public void onAddStream(final MediaStream mediaStream) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A stream that arrives after cleanObject has cleared pc is ignored.
				if (pc == null) {
					Log.e("onAddStream","pc == null");

					return;
				}

				if (mediaStream.videoTracks.size() > 1 || mediaStream.audioTracks.size() > 1) {	//此应用中只有1个video和1个audio track
					Log.e("onAddStream","size > 1");
					return;
				}

				// Only a stream with exactly one video track is drawn, into the full-screen remote
				// renderer; a stream with no video track draws nothing.
				if (mediaStream.videoTracks.size() == 1) {
					VideoTrack videoTrack = mediaStream.videoTracks.get(0);
					videoTrack.addRenderer(remoteVideoRenderer);
				}
			}
		});
	}

	@Override
	public void onRemoveStream(final MediaStream mediaStream) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Expects at least one video track in the removed stream, and releases the first
				// one.
				VideoTrack videoTrack = mediaStream.videoTracks.get(0);
				videoTrack.dispose();
			}
		});
	}

	@Override
	public void onDataChannel(DataChannel dataChannel) {
		//空方法
	}

	@Override
	public void onRenegotiationNeeded() {
		//空方法
	}
}

	/**
	 * One observer per role. The "offer" and "answer" observers set the local description and then
	 * send it. The empty-type observer is used for remote descriptions and triggers nothing when
	 * they succeed.
	 */
	private class SDPObserver implements SdpObserver{

	private String _sObserverType = null;
	public SDPObserver(String sObserverType) {
		super();
		this._sObserverType = sObserverType;
	}
	@Override
	public void onCreateSuccess(final SessionDescription sessionDescription) {
		// The created description is copied into localSdp, which onSetSuccess later sends; every
		// observer overwrites this field.
		localSdp = new SessionDescription(sessionDescription.type, sessionDescription.description);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The same observer is passed to setLocalDescription, so its onSetSuccess runs
				// next and sends the description. Example: createOffer with sdpOfferObserver leads
				// to setLocalDescription, then to sendOffer.
				if (_sObserverType.equalsIgnoreCase("offer")) {
					pc.setLocalDescription(sdpOfferObserver, localSdp);
				} else if (_sObserverType.equalsIgnoreCase("answer")) {
					pc.setLocalDescription(sdpAnswerObserver, localSdp);
				}
			}
		});
	}

	@Override
	public void onSetSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_sObserverType.equalsIgnoreCase("offer")) {
						sendOffer(localSdp);
					} else if (_sObserverType.equalsIgnoreCase("answer")) {
						sendAnswer(localSdp);
					}
				}
			});
	}

	@Override
	public void onCreateFailure(String s) {
		Log.e("SDPObserver","onCreateFailure" + s);

	}

	@Override
	public void onSetFailure(String s) {
		Log.e("SDPObserver","onSetFailure" + s);
	}
}

	/**
	 * Returns a list that holds a single STUN server, used for every PeerConnection this activity
	 * creates.
	 */
	private LinkedList<PeerConnection.IceServer> getIceServer(){
		LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
		PeerConnection.IceServer stun = new PeerConnection.IceServer("stun:203.0.113.10");
		iceServers.add(stun);
		return iceServers;
	}
	/**
	 * Adds the one remote candidate held, if there is one, then clears it so a later drain does
	 * not add it again.
	 */
	private void drainRemoteCandidates() {
		if (remoteIceCandidate == null) {
			Log.e("SDPObserver","remoteIceCandidate == null");
			return;
		}

		pc.addIceCandidate(remoteIceCandidate);
		Log.e("IceCanditate","添加IceCandidate成功");
		remoteIceCandidate = null;
	}

	/**
	 * Only the answering side sends; while mIsCalled is false, the created answer is dropped.
	 */
	private void sendAnswer(SessionDescription localSdp) {
		if (mIsCalled) {
			JSONObject json = new JSONObject();
			json.put("eventName", "__answer");
			JSONObject data=new JSONObject();
			JSONObject sdpobj = new JSONObject();
			// The type goes out in lower case, for example "answer"; getAnswer and getOffer
			// upper-case it again before parsing it back into a Type.
			sdpobj.put("type", localSdp.type.canonicalForm().toLowerCase());
			sdpobj.put("sdp", localSdp.description);
			data.put("sdp", sdpobj);
			data.put("socketId", allSocketIds.get(0));
			json.put("data", data);

			mConnection.sendTextMessage(JSON.toJSONString(json));
			drainRemoteCandidates();
		}
	}

	private void sendOffer(SessionDescription localSdp) {
		JSONObject json = new JSONObject();
		JSONObject data=new JSONObject();
		JSONObject sdpobj = new JSONObject();
		// The enum name is lower-cased, which gives "offer" on the wire.
		sdpobj.put("type", localSdp.type.toString().toLowerCase());
		sdpobj.put("sdp", localSdp.description);
		data.put("sdp", sdpobj);
		data.put("socketId", allSocketIds.get(0));
		json.put("eventName", "__offer");
		json.put("data", data);

		mConnection.sendTextMessage(JSON.toJSONString(json));
		drainRemoteCandidates();
	}

	public void start() {
        try {

               // connect does not block; the join message is sent only from onOpen, once the
               // socket is actually open.
               mConnection.connect(wsuri, new WebSocketHandler() {


                       @Override
                       public void onOpen() {
                           Log.d("SocketTAG", "Status: Connected to " + wsuri);

                           connectWebSocket();
                       }

                       @Override
                       public void onTextMessage(String payload) {
                           Log.d("SocketTAG", "Got echo: " + payload);

						// Each check is a plain substring test and the checks do not exclude one
						// another. A payload containing several event names reaches every matching
						// handler, in this order.
						if (payload.contains("_peers")) {
							getPeers(payload);
						}
						if (payload.contains("_new_peer")) {
							getNewPeer(payload);
						}
						if (payload.contains("_offer")) {
							getOffer(payload);
						}

						if (payload.contains("_answer")) {
							getAnswer(payload);
						}

						if (payload.contains("_ice_candidate")) {
							getIce_Candidate(payload);
						}
						if (payload.contains("_remove_peer")) {
							removeSocket(payload);
						}
                       }

                       @Override
                       public void onClose(int code, String reason) {
                           super.onClose(code, reason);
                       }

                       @Override
                       public void onRawTextMessage(byte[] payload) {
                       }

                       @Override
                       public void onBinaryMessage(byte[] payload) {

                       }
                   });
           } catch (WebSocketException e) {

               Log.d("SocketTAG", e.toString());
           }
	}

	private void removeSocket(String payload) {
		JSONObject payobj = JSON.parseObject(payload);
		String removeSocketId = payobj.getJSONObject("data").getString("socketId");
		// Any peer leaving ends the whole call, not just that peer's entry.
		allSocketIds.remove(removeSocketId);
		cleanObject();
	}

	private void getIce_Candidate(String payload) {
		JSONObject payobj = JSON.parseObject(payload);
		JSONObject data = payobj.getJSONObject("data");

		// Rebuilds the candidate from the keys written by onIceCandidate and adds it at once. This
		// needs pc to exist, so candidates must come after a peers or offer message.
		int sdpMLineIndex = data.getInteger("label");
		String sdp = data.getString("candidate");
		String mid = data.getString("mid");

		remoteIceCandidate = new IceCandidate(mid, sdpMLineIndex, sdp);
		pc.addIceCandidate(remoteIceCandidate);
	}

	private void getAnswer(String payload) {
		JSONObject results = JSON.parseObject(payload);
		JSONObject data = results.getJSONObject("data");

		JSONObject sdpobj = data.getJSONObject("sdp");

		String sdp = sdpobj.getString("sdp");
		// The type is upper-cased before parsing, so "answer" becomes ANSWER. The empty-type
		// observer means nothing is sent once it is set.
		SessionDescription sessionDescription = new SessionDescription(
				SessionDescription.Type.fromCanonicalForm(sdpobj.getString("type").toUpperCase()), sdp);

		pc.setRemoteDescription(sdpObserver, sessionDescription);

	}

	private void getOffer(String payload) {
		if (pc == null) {	//注意：pc对象是重复使用的，只创建一次！
			 pc = peerConnectionFactory.createPeerConnection(servers,pcConstraints , pcObserver);
		}

        // The local stream is added before the answer is created, so the answer carries local
        // media. mIsCalled is set so that sendAnswer will send it.
        pc.addStream(localMediaStream);
        mIsCalled = true;
        Log.e("_offer",payload);
		JSONObject results = JSON.parseObject(payload);

		JSONObject data = results.getJSONObject("data");

		JSONObject sdpobj = data.getJSONObject("sdp");
		String socketId = data.getString("socketId");

		remoteOfferSdp = new SessionDescription(
				SessionDescription.Type.fromCanonicalForm(sdpobj.getString("type").toUpperCase()), sdpobj.getString("sdp"));
		// The remote offer is set first and the answer is created right after; sdpAnswerObserver
		// then sets the answer locally and sends it.
		pc.setRemoteDescription(sdpObserver, remoteOfferSdp);
        pc.createAnswer(sdpAnswerObserver, sdpMediaConstraints);
	}

	private void getNewPeer(String payload) {
		// A newcomer joining means this side will receive an offer, so it switches to the
		// answering role and records the newcomer's id.
		mIsCalled = true;
		Log.e("_new_peer",payload);
		JSONObject results = JSON.parseObject(payload);
		String socketId = results.getJSONObject("data").getString("socketId");
		allSocketIds.add(socketId);
	}

	private void getPeers(String payload) {

		// Example: if connections is ["a","b"] and the list starts empty, the ids become a and b,
		// pc is created if needed, and the offer goes to a. An empty connections array leaves this
		// side waiting to answer.
		JSONObject results = JSON.parseObject(payload);
		JSONObject data = results.getJSONObject("data");
		mySocket = data.getString("you");
		JSONArray connections = data.getJSONArray("connections");
		for (int i = 0; i < connections.size(); i++) {
			if (!allSocketIds.contains(connections.get(i).toString())) {
				allSocketIds.add(connections.get(i).toString());
			}
		}
		if (allSocketIds.size() > 0) {
			if (pc == null) {	//注意：pc对象是重复使用的！
				 pc = peerConnectionFactory.createPeerConnection(servers,pcConstraints, pcObserver);
			}
			mIsCalled = false;
			pc.addStream(localMediaStream);
			pc.createOffer(sdpOfferObserver, sdpMediaConstraints);
		} else {
			mIsCalled = true;
		}
	}

	private void connectWebSocket() {
		// The join message is {"eventName":"__join","data":{"room":room}}; the server's peers
		// reply then drives getPeers.
		JSONObject json = new JSONObject();

		JSONObject data=new JSONObject();
		data.put("room", room);
		json.put("eventName", "__join");
		json.put("data", data);
		String jsonstr = JSON.toJSONString(json);

		Log.e("Jsonstr",jsonstr);
		mConnection.sendTextMessage(jsonstr);
		imageView.setImageResource(R.drawable.people);   //连接上了再改变图片
	}
	@Override
	public void onPause() {
		super.onPause();
		// The capture source is stopped while paused; the flag lets onResume restart only a source
		// that this method stopped.
		if (videoSource != null) {
			videoSource.stop();
			videoSourceStopped = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume after onCreate the flag is still false, so nothing is restarted.
		if (videoSource != null && videoSourceStopped) {
			videoSource.restart();
		}
	}

	@Override
	protected void onDestroy() {
		// cleanObject calls super.onDestroy() and releases the call when Back or the system ends it.
		cleanObject();
	}
	/**
	 * Releases the PeerConnection before the factory that created it, then disconnects the socket
	 * and disposes the capture source. It also sets the application's web_isfrist_flag to "0" and
	 * finishes the activity. It is reached from the call button, from onDestroy and when any peer
	 * leaves.
	 */
	protected void cleanObject() {
		super.onDestroy();

		if(pc != null) {
			pc.dispose();
			pc = null;
		}
		if(mConnection != null) {
			mConnection.disconnect();
		}
		if(videoSource != null) {
			videoSource.dispose();
			videoSource = null;
		}
		if(peerConnectionFactory != null) {
			peerConnectionFactory.dispose();
			peerConnectionFactory = null;
		}
		((GlobalApp) this.getApplication()).web_isfrist_flag="0";

		this.finish();
	}
}
