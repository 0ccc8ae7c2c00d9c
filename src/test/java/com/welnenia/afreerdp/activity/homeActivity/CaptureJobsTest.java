/*
 * Drives the capture screens under Robolectric and checks what each one hands to the review
 * screen, and what that screen does next. Each test builds a screen and feeds it a click, an
 * activity result or idled looper time. It then reads the extras of the intent that screen starts
 * next and opens LiveRecordEndActivity on that intent. Media the framework would read is
 * registered with the shadow player or metadata retriever before the review screen is set up,
 * because the screen reads it while it starts. Tests share files under external storage, and the
 * notary test server is started once for the whole class.
 */
package com.welnenia.afreerdp.activity.homeActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.presentation.WebPreviewMul;
import com.welnenia.afreerdp.utils.CameraActivity;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Capturing evidence: audio over the microphone stand-in, photos and video from the system
 * camera, reviewed on LiveRecordEndActivity, which has the file timestamped before it goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {

    /**
     * Runs once before any test, so every review screen in the class can reach the same notary
     * server while it timestamps.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    /**
     * Returns an empty string when the view is absent, so the polling lambdas below can run before
     * the status view exists.
     */
    static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Compares icons by the resource the drawable was created from, which tells the play icon from
     * the pause icon.
     */
    static int shownIcon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId();
    }

    /**
     * setup() carries the activity through create, start and resume, so the review screen has read
     * its extras and loaded its media on return.
     */
    static LiveRecordEndActivity review(Intent end) {
        return Robolectric.buildActivity(LiveRecordEndActivity.class, end).setup().get();
    }

    /**
     * Fails unless the next started activity is the expected class, and returns its intent so
     * callers can read the extras.
     */
    static Intent next(Activity screen, Class<?> expected) throws Exception {
        Intent intent = Screens.nextStarted(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void recordedAudioIsShownPlayedAndRecordedAgain() throws Exception {
        LiveRecordingActivity recording = Robolectric.setupActivity(LiveRecordingActivity.class);
        // the clock the microphone reads: in a full run it may move on by more than the idled second
        long begun = SystemClock.elapsedRealtime();
        recording.findViewById(R.id.btn_begin).performClick();
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        recording.findViewById(R.id.btn_end).performClick();
        // Upper bound on MP3 frames, each 1152 samples at 44100 Hz, about 26.12 ms; for example,
        // 1300 ms elapsed gives round(1300 / 26.12) = 50 frames.
        long frames = Math.round((SystemClock.elapsedRealtime() - begun) / (1152 * 1000.0 / 44100));
        Intent end = next(recording, LiveRecordEndActivity.class);
        assertTrue(end.getStringExtra("time").matches("00:00:0[1-9]"));
        File mp3 = new File(end.getStringExtra("filename"));
        // The recording must consist of whole 104-byte frames with no partial frame left at the
        // end.
        assertEquals(0, mp3.length() % 104);
        // 38 frames last about 993 ms, just under the 1.1 s slept, so the file must hold at least
        // the recorded second but no more frames than elapsed time allows.
        assertTrue(mp3.length() >= 38 * 104 && mp3.length() <= frames * 104);

        // Gives the shadow player a 1000 ms length, so playback finishes within the 2 s idled
        // below and the icon turns back to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        LiveRecordEndActivity review = review(end);
        assertEquals(R.drawable.ic_audio_play, shownIcon(review));
        review.findViewById(R.id.photo).performClick();
        assertEquals(R.drawable.ic_audio_pause, shownIcon(review));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_audio_play, shownIcon(review));

        review.findViewById(R.id.btn_return).performClick();
        // Returning starts a fresh recording screen and finishes this review.
        next(review, LiveRecordingActivity.class);
        assertTrue(review.isFinishing());
    }

    @Test
    public void photosShowTheFirstPictureAndOpenInThePreview() throws Exception {
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
        // The camera starts its first capture during setup, so only the second shot needs the take
        // button; each result carries a 40x30 bitmap in "data".
        for (int shot = 0; shot < 2; shot++) {
            if (shot > 0) {
                camera.findViewById(R.id.btn_take).performClick();
            }
            Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
            Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
            shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, picture);
        }
        assertEquals("已拍2张", text(camera, R.id.tv_count));
        camera.findViewById(R.id.btn_finish).performClick();
        Intent end = next(camera, LiveRecordEndActivity.class);
        // Photos go on with flag "3", while video uses "2" and audio "1".
        assertEquals("3", end.getStringExtra("flag"));

        LiveRecordEndActivity review = review(end);
        assertNotNull(((BitmapDrawable) ((ImageView) review.findViewById(R.id.photo)).getDrawable()).getBitmap());
        review.findViewById(R.id.photo).performClick();
        Intent preview = next(review, WebPreviewMul.class);
        WebPreviewMul pictures = Robolectric.buildActivity(WebPreviewMul.class, preview).setup().get();
        // The preview's title counts both pictures taken above.
        assertEquals("共2张", text(pictures, R.id.title_id));
    }

    @Test
    public void recordedVideoShowsItsThumbnailAndGoesOnWithItsLength() throws Exception {
        MovieRecorderActivity recorder = Robolectric.setupActivity(MovieRecorderActivity.class);
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        // An eight-byte file is enough for the recorder to hand its path on; the length and frame
        // are registered with the retriever afterwards.
        File clip = Files.write(new File(Environment.getExternalStorageDirectory(), "clip.mp4").toPath(), new byte[8]).toFile();
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent end = next(recorder, LiveRecordEndActivity.class);
        String video = end.getStringExtra("filename");

        // what the media framework reads from the file
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF336699);
        // The frame is registered at 41.5 s, in microseconds, which is half of the 83 s length, so
        // the thumbnail is expected from the middle of the clip.
        ShadowMediaMetadataRetriever.addFrame(video, 41500000, frame);
        LiveRecordEndActivity review = review(end);
        assertTrue(frame.sameAs(((BitmapDrawable) ((ImageView) review.findViewById(R.id.photo)).getDrawable()).getBitmap()));
        // The play overlay marks the thumbnail as a video.
        assertEquals(View.VISIBLE, review.findViewById(R.id.playing_img).getVisibility());

        review.findViewById(R.id.btn_sure).performClick();
        Intent identity = next(review, IdentityActivity.class);
        assertEquals("2", identity.getStringExtra("flag"));
        // 83000 ms is 83 s, or 1 min 23 s, so the length passed on ends in ":23".
        assertTrue(identity.getStringExtra("time").endsWith(":23"));
    }

    @Test
    public void fileIsTimestampedOverItsSha1AndDeletedWhenLeftUnsubmitted() throws Exception {
        LiveRecordEndActivity[] review = new LiveRecordEndActivity[2];
        File[] audio = new File[2];
        for (int i = 0; i < 2; i++) {
            // Two distinct files let one review be submitted while the other is abandoned.
            audio[i] = new File(Environment.getExternalStorageDirectory(), ".uppFile/现场录音_20260102_0000" + i + ".mp3");
            audio[i].getParentFile().mkdirs();
            Files.write(audio[i].toPath(), ("recorded " + i).getBytes("UTF-8"));
            Intent end = new Intent().putExtra("filename", audio[i].getPath()).putExtra("time", "00:00:03").putExtra("flag", "1");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio[i].getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            review[i] = review(end);
            review[i].findViewById(R.id.photo).performClick();
        }
        // Waits until the first review screen shows the status text it sets once the timestamp
        // token has arrived.
        assertTrue(Screens.idleUntil(() -> "签发成功".equals(text(review[0], R.id.svprogresshud_status))));
        review[0].findViewById(R.id.btn_sure).performClick();
        // leaving while the recording plays stops it
        assertEquals(R.drawable.ic_audio_play, shownIcon(review[0]));
        Intent identity = next(review[0], IdentityActivity.class);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(audio[0].toPath()));
        // The digest handed on must be the SHA-1 of the file's bytes, compared case-insensitively
        // through lowercase hex.
        assertEquals(Hex.toHexString(sha1), identity.getStringExtra("timeSingDigest").toLowerCase());
        TimeStampToken token = new TimeStampToken(new CMSSignedData(Base64.decode(identity.getStringExtra("timesign"))));
        // The token's message imprint must be the same SHA-1, so the signature covers exactly this
        // file.
        assertArrayEquals(sha1, token.getTimeStampInfo().getMessageImprintDigest());

        review[1].findViewById(R.id.back).performClick();
        // Confirming the dialog that leaving raises deletes the unsubmitted file and closes the
        // screen, while the first file is kept.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(audio[1].exists());
        assertTrue(review[1].isFinishing());
        assertEquals(R.drawable.ic_audio_play, shownIcon(review[1]));
        assertTrue(audio[0].exists());

        // a file gone before its token comes is not timestamped
        LiveRecordEndActivity gone = review(new Intent().putExtra("filename", audio[1].getPath()).putExtra("time", "0").putExtra("flag", "1"));
        // The second file was deleted above, so its review has nothing to read and shows the
        // failure status.
        assertTrue(Screens.idleUntil(() -> "读取文件失败".equals(text(gone, R.id.svprogresshud_status))));
    }

    @Test
    public void videoOverAnHourKeepsItsMinutes() throws Exception {
        File clip = Files.write(new File(Environment.getExternalStorageDirectory(), "long.mp4").toPath(), new byte[8]).toFile();
        // 5423000 ms is 5423 s, which is 90 min 23 s.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5423000");
        LiveRecordEndActivity review = review(new Intent().putExtra("filename", clip.getPath()).putExtra("time", "").putExtra("flag", "2"));
        review.findViewById(R.id.btn_sure).performClick();
        // Minutes are not folded into hours, so a clip longer than an hour reads "90:23".
        assertEquals("90:23", next(review, IdentityActivity.class).getStringExtra("time"));
    }

    @Test
    public void recorderThatCannotWriteClosesWithAMessage() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ".uppFile");
        // A plain file named .uppFile stops the recorder from creating its folder there, so
        // starting a recording fails.
        assertTrue(folder.createNewFile());
        LiveRecordingActivity recording = Robolectric.setupActivity(LiveRecordingActivity.class);
        recording.findViewById(R.id.btn_begin).performClick();
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
        assertTrue(recording.isFinishing());
        // The failed recorder finishes without starting the review screen.
        assertNull(shadowOf(recording).getNextStartedActivity());
        // Deleting the file frees the path for tests that create the folder.
        assertTrue(folder.delete());
    }

    @Test
    public void cameraOpensFromHomeOnlyWhenAllowed() throws Exception {
        Screens.loggedIn("13300000301");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
        // An empty result and a denied camera permission must both leave the camera closed.
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Drains every activity started so far and fails if any of them is the camera.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(CameraActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the camera screen is the next one started.
        next(main, CameraActivity.class);
    }
}
