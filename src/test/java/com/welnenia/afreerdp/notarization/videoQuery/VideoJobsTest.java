/*
 * Plays the notary's side of video notarization. Over OkHttp it posts to the server's desk
 * endpoints to create tasks and push calls. Through its own autobahn WebSocketConnection it joins
 * the notification or signalling socket, and every text it receives goes into an inbox list that
 * waitFor scans. App screens are built in Robolectric from the intents they start: a task row or a
 * pushed call leads to the ringing screen, and answering leads to the call room.
 * GlobalApp.web_isfrist_flag is shared across these screens; tests check it falls to "0" when a
 * ring or call ends. WebRTC state is read through reflection on private fields.
 */
package com.welnenia.afreerdp.notarization.videoQuery;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.activity.homeActivity.VideoNoticeActivity;
import com.welnenia.afreerdp.application.GlobalApp;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.utils.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video notarization: the user's video tasks and the outgoing call, the notary's call pushed over
 * the notification websocket, and the call itself over the signalling websocket, with the test
 * playing the notary's side.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /** The ring tone, as the phone's player would read it: five seconds long. */
    @Before
    public void ringTone() {
        // Every data source handed to a media player reports 5000 ms with no preparation delay, so
        // the ringing screen can prepare its tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** A POST to the notary's desk of the stand-in server. */
    private static JSONObject desk(String query) throws Exception {
        // The query string is appended to APP_HOST and sent as a POST with an empty body and no
        // media type; the reply body is parsed as JSON.
        return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(Constants.APP_HOST + query)
                .post(RequestBody.create(null, new byte[0])).build()).execute().body().string());
    }

    /** The notary's end of a websocket, once open: what it received, in order. */
    private static List<String> notary(final WebSocketConnection socket, String uri, final String onOpen)
            throws Exception {
        // A copy-on-write list lets waitFor iterate while the handler appends received messages.
        final List<String> got = new CopyOnWriteArrayList<>();
        socket.connect(uri, new WebSocketHandler() {
            @Override
            public void onOpen() {
                // The "open" marker is recorded before the optional first message, such as a room
                // join, is sent.
                got.add("open");
                if (onOpen != null) {
                    socket.sendTextMessage(onOpen);
                }
            }

            @Override
            public void onTextMessage(String payload) {
                got.add(payload);
            }
        });
        // Returns only after the socket is open, so nothing sent to the notary before then is
        // missed.
        assertTrue(Screens.idleUntil(() -> got.contains("open")));
        return got;
    }

    private static JSONObject waitFor(final List<String> got, final String text) throws Exception {
        // A one-element array lets the lambda hand its match out.
        final String[] found = new String[1];
        Screens.idleUntil(() -> {
            // Rescans the whole inbox on each poll, and the last matching message wins.
            for (String each : got) {
                if (each.contains(text)) {
                    found[0] = each;
                }
            }
            return found[0] != null;
        });
        // The result of idleUntil is ignored; this assertion instead fails with the whole inbox in
        // its message.
        assertNotNull("notary never got " + text + " in " + got, found[0]);
        return JSON.parseObject(found[0]);
    }

    @Test
    public void aVideoTaskCallsTheNotaryWhoOpensTheRoom() throws Exception {
        String uid = Screens.loggedIn("13600000001");
        // The server creates a task for this uid, matter and notary id, and returns its number as
        // taskno.
        String taskno = desk("/notary/videoTask?uid=" + uid + "&matter=房屋买卖&notaryId=1360000701")
                .getString("taskno");
        // The notary listens on the notification socket for its id before the app calls, so the
        // call cannot arrive before it connects.
        List<String> notaryInbox = notary(new WebSocketConnection(),
                Constants.WEBRETC_Main_HOST + "/websocket/2/1360000701", null);

        VideoQueryEventActivity tasks = Robolectric.buildActivity(VideoQueryEventActivity.class).setup().get();
        final ListView list = (ListView) tasks.findViewById(R.id.listview);
        // The list fills in asynchronously from the server.
        assertTrue(Screens.idleUntil(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertEquals("公证事项 :房屋买卖", ((TextView) row.findViewById(R.id.matter)).getText().toString());
        // The row's call button uses the task number as its view id, so the parsed taskno finds
        // it.
        row.findViewById(Integer.parseInt(taskno)).performClick();

        Intent call = Screens.nextStarted(tasks);
        assertEquals(VideoNoticeActivity.class.getName(), call.getComponent().getClassName());
        VideoNoticeActivity ring = Robolectric.buildActivity(VideoNoticeActivity.class, call).setup().get();
        assertEquals("正在连接...", ((TextView) ring.findViewById(R.id.tv1)).getText().toString());
        // The call reaches the notary as JSON whose content is the taskno, with msgType "1" and
        // the user's uid as sender.
        JSONObject asked = waitFor(notaryInbox, "\"content\":\"" + taskno + "\"");
        assertEquals("1", asked.getString("msgType"));
        assertEquals(uid, asked.getString("senderId"));

        // The notary takes the call: msgType 10 opens the task's room after three seconds.
        assertEquals(1, desk("/notary/call?uid=" + uid + "&taskno=" + taskno + "&msgType=10").getIntValue("sent"));
        // The wait's result is ignored; once the flag is "1", advancing three seconds lets the
        // delayed room launch run.
        Screens.idleUntil(() -> "1".equals(((GlobalApp) RuntimeEnvironment.getApplication()).web_isfrist_flag));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent room = Screens.nextStarted(ring);
        assertEquals(VideoQueryActivity.class.getName(), room.getComponent().getClassName());
        // The room is named after the task number.
        assertEquals(taskno, room.getStringExtra("room"));
    }

    @Test
    public void theNotarysCallRingsAndAnsweringOpensTheRoom() throws Exception {
        final String uid = Screens.loggedIn("13600000002");
        final String taskno = desk("/notary/videoTask?uid=" + uid + "&matter=遗嘱&notaryId=1360000702")
                .getString("taskno");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rings as soon as the main screen's notification websocket is open.
        assertTrue(Screens.idleUntil(
                () -> desk("/notary/call?uid=" + uid + "&taskno=" + taskno).getIntValue("sent") > 0));

        Intent call = Screens.nextStarted(main);
        assertEquals(VideoNoticeActivity.class.getName(), call.getComponent().getClassName());
        VideoNoticeActivity ring = Robolectric.buildActivity(VideoNoticeActivity.class, call).setup().get();
        // An incoming ring shows the invitation text rather than the connecting text of an
        // outgoing call.
        assertEquals("公证员邀请您进行视频公证", ((TextView) ring.findViewById(R.id.tv1)).getText().toString());
        ring.findViewById(R.id.answer).performClick();
        Intent room = Screens.nextStarted(ring);
        assertEquals(VideoQueryActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(taskno, room.getStringExtra("room"));
        // Answering finishes the ringing screen as well as opening the room.
        assertTrue(ring.isFinishing());
    }

    @Test
    public void aRingEndsOnHangUpOrAfterAMinute() throws Exception {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        // A room and flag are set by hand, so no server is involved in this test.
        Intent call = new Intent(app, VideoNoticeActivity.class).putExtra("room", "1")
                .putExtra("flag", "main_query");
        // Set before each ring so that its drop to "0" shows the ring ended.
        app.web_isfrist_flag = "1";
        VideoNoticeActivity hungUp = Robolectric.buildActivity(VideoNoticeActivity.class, call).setup().get();
        hungUp.findViewById(R.id.hang_up).performClick();
        assertTrue(hungUp.isFinishing());
        assertEquals("0", app.web_isfrist_flag);

        app.web_isfrist_flag = "1";
        VideoNoticeActivity unanswered = Robolectric.buildActivity(VideoNoticeActivity.class, call).setup().get();
        // No finish at 59 seconds but a finish at 61 seconds places the ring's timeout between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());
        assertEquals("0", app.web_isfrist_flag);
    }

    @Test
    public void theCallTradesOfferAnswerAndCandidatesWithTheNotary() throws Exception {
        WebSocketConnection notarySocket = new WebSocketConnection();
        // The notary joins the room first and waits for the _peers reply, so the app then joins an
        // occupied room.
        List<String> notaryInbox = notary(notarySocket, Constants.WEBRETC_HOST,
                "{\"eventName\":\"__join\",\"data\":{\"room\":\"13600000003\"}}");
        waitFor(notaryInbox, "_peers");
        VideoQueryActivity call = Robolectric.buildActivity(VideoQueryActivity.class,
                new Intent().putExtra("room", "13600000003")).setup().get();
        // The local track renders into the local view as soon as setup returns.
        assertTrue(renderers(call.localVideoTrack).contains(call.localVideoRenderer));

        // Joining a room where the notary waits makes the app the caller.
        String app = waitFor(notaryInbox, "_new_peer").getJSONObject("data").getString("socketId");
        // The quotes match the event name "_offer" exactly, so a text such as "__offer" does not
        // count.
        JSONObject offer = waitFor(notaryInbox, "\"_offer\"").getJSONObject("data");
        assertEquals(app, offer.getString("socketId"));
        assertEquals("offer", offer.getJSONObject("sdp").getString("type"));
        assertTrue(offer.getJSONObject("sdp").getString("sdp").contains("m=video"));
        JSONObject candidate = waitFor(notaryInbox, "_ice_candidate").getJSONObject("data");
        assertNotNull(candidate.getString("candidate"));

        // A minimal answer with one video m-line and an msid naming the stream and track; CRLFs
        // are escaped so they stay inside the JSON string.
        String answer = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 100\r\n"
                + "a=sendrecv\r\na=msid:notary notaryVideo\r\n";
        // The answer and the candidate are both addressed to the app's socketId taken from
        // _new_peer.
        notarySocket.sendTextMessage("{\"eventName\":\"__answer\",\"data\":{\"socketId\":\"" + app
                + "\",\"sdp\":{\"type\":\"answer\",\"sdp\":\"" + answer.replace("\r\n", "\\r\\n") + "\"}}}");
        notarySocket.sendTextMessage("{\"eventName\":\"__ice_candidate\",\"data\":{\"socketId\":\"" + app
                + "\",\"label\":0,\"mid\":\"video\",\"candidate\":\"candidate:1 1 udp 1 127.0.0.1 5000\"}}");
        // Waits until the peer connection reports connected and a remote video track renders into
        // the remote view.
        assertTrue(Screens.idleUntil(() -> connectedAndShown(call)));

        // Hanging up finishes the screen, sends _remove_peer to the notary and resets the flag.
        call.findViewById(R.id.phone_state_tag).performClick();
        assertTrue(call.isFinishing());
        waitFor(notaryInbox, "_remove_peer");
        assertEquals("0", ((GlobalApp) RuntimeEnvironment.getApplication()).web_isfrist_flag);
        notarySocket.disconnect();
    }

    private static Object field(Object of, Class<?> in, String name) throws Exception {
        // getDeclaredField finds only fields declared on `in` itself, so callers pass the class
        // that declares the field.
        Field field = in.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    private static List<?> renderers(VideoTrack track) throws Exception {
        return (List<?>) field(track, VideoTrack.class, "renderers");
    }

    /** Whether the call is connected and the notary's video track, in the stream received, fills the screen. */
    private static boolean connectedAndShown(VideoQueryActivity call) throws Exception {
        // Reads the activity's private peer connection, then that connection's connected flag and
        // its map of remote streams.
        Object pc = field(call, VideoQueryActivity.class, "pc");
        if (!(Boolean) field(pc, PeerConnection.class, "connected")) {
            return false;
        }
        // Any video track of any remote stream that renders into the remote view counts.
        for (Object stream : ((Map<?, ?>) field(pc, PeerConnection.class, "remoteStreams")).values()) {
            for (VideoTrack track : ((MediaStream) stream).videoTracks) {
                if (renderers(track).contains(call.remoteVideoRenderer)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingTheCallWithBackReleasesIt() throws Exception {
        WebSocketConnection notarySocket = new WebSocketConnection();
        List<String> notaryInbox = notary(notarySocket, Constants.WEBRETC_HOST,
                "{\"eventName\":\"__join\",\"data\":{\"room\":\"13600000004\"}}");
        waitFor(notaryInbox, "_peers");
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        // Set before the call so that its drop to "0" shows the call was released.
        app.web_isfrist_flag = "1";
        ActivityController<VideoQueryActivity> call = Robolectric.buildActivity(VideoQueryActivity.class,
                new Intent().putExtra("room", "13600000004")).setup();
        waitFor(notaryInbox, "\"_offer\"");
        // Back is pressed, then the full teardown is driven, so release must happen somewhere in
        // back handling or in the lifecycle.
        call.get().onBackPressed();
        call.pause().stop().destroy();
        waitFor(notaryInbox, "_remove_peer");
        assertEquals("0", app.web_isfrist_flag);
        notarySocket.disconnect();
    }
}
