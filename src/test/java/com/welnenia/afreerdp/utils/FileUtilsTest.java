/*
 * Checks the FileUtils helpers that evidence screens rely on: the output path for decrypted files
 * and whether a local copy counts as downloaded, unzipping web evidence, asynchronous download,
 * and SM4 streaming. Each test runs on its own temporary folder. The download test runs a real
 * loopback HTTP server and pumps the Robolectric main looper so the listener callback can run. The
 * SM4 test compares the streaming class with a one-shot Cipher from the same provider.
 */
package com.welnenia.afreerdp.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import cn.seltezo.security.sm.TopSMProvider;

import com.sun.net.httpserver.HttpServer;
import com.welnenia.afreerdp.listener.DownLoadListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Evidence detail opens encrypted evidence from the folder the decryption writes to, plain
    // evidence from the download folder, and a new decryption replaces an old output.
    @Test
    public void decryptedNameAndLocalCopyUseTheSameFolders() throws Exception {
        String out = FileUtils.GetUnSecFileName("a.mp4");
        // The decrypted name is Constants.DECFILE followed by the input name.
        assertEquals(Constants.DECFILE + "a.mp4", out);
        assertTrue(new File(out).createNewFile());
        // With the output file present, a second argument of "1" counts as downloaded and "0" does
        // not. After the second GetUnSecFileName call the same query gives false, so that call
        // removes the existing output.
        assertTrue(FileUtils.selectIsDownload("0", "1", "a.mp4", "2"));
        assertFalse(FileUtils.selectIsDownload("0", "0", "a.mp4", "2"));
        FileUtils.GetUnSecFileName("a.mp4");
        assertFalse(FileUtils.selectIsDownload("0", "1", "a.mp4", "2"));
    }

    // Web evidence is a zip of pictures; its first picture is read from the unzip folder.
    @Test
    public void unzipPutsEveryPictureInTheFolder() throws Exception {
        File zip = tmp.newFile("page.zip");
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zip));
        // One entry sits in a subfolder; the checks below show that Unzip writes it directly into
        // dir as 2.png.
        for (String name : new String[]{"shots/2.png", "1.png"}) {
            zout.putNextEntry(new ZipEntry(name));
            // Each entry is a real 2×2 PNG, so the photo lookup can decode it.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zout);
        }
        zout.close();
        String dir = tmp.getRoot() + "/page/";
        // Before unzipping, the folder does not exist, and the lookup returns null.
        assertNull(FileUtils.getFristPhoto(dir));
        FileUtils.Unzip(zip.getPath(), dir);
        assertTrue(new File(dir, "1.png").exists());
        assertTrue(new File(dir, "2.png").exists());
        assertNotNull(FileUtils.getFristPhoto(dir));
    }

    @Test
    public void downloadWritesTheFileThenTellsTheListenerOnTheMainThread() throws Exception {
        final byte[] body = "evidence".getBytes("UTF-8");
        // Port 0 lets the system pick a free loopback port, so parallel runs don't collide.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            // The declared length matches the body, so the client gets a fixed-length response
            // rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        final String[] got = new String[1];
        String path = tmp.getRoot() + "/dl.bin";
        FileUtils.downloadFile(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/f", path,
                new DownLoadListener() {
                    @Override
                    public void setDownLoad(String p) {
                        assertTrue(getMainLooper().isCurrentThread());
                        got[0] = p;
                    }
                });
        // Polls at most 250 × 20 ms, about 5 s. Each pass idles the paused main looper so the
        // listener callback posted by the download can run.
        for (int i = 0; i < 250 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals(path, got[0]);
        assertArrayEquals(body, JavaToByte.toByteArray3(path));
    }

    // A stream, such as a download, may hand over fewer than 1024 bytes before its end; the
    // SM4 stream still encrypts and decrypts it as one piece.
    @Test
    public void sm4StreamReadInPiecesGivesTheSameBytesAsAFile() throws Exception {
        byte[] key = new byte[16];
        byte[] plain = new byte[2100];
        // A fixed seed gives the same 2100 bytes on every run; 2100 is not a multiple of the
        // 16-byte SM4 block.
        new Random(3).nextBytes(plain);
        Cipher cipher = Cipher.getInstance("SM4", TopSMProvider.INSTANCE);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"));
        // The one-shot result is the reference that both streaming directions are checked against.
        byte[] whole = cipher.doFinal(plain);

        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        // SequenceInputStream reads return data from one sub-stream at a time, so the first read
        // yields at most 1000 bytes before the second part follows.
        SM4NoIvStream.SM4Encrypt(new SequenceInputStream(new ByteArrayInputStream(plain, 0, 1000),
                new ByteArrayInputStream(plain, 1000, 1100)), sealed, key);
        assertArrayEquals(whole, sealed.toByteArray());

        ByteArrayOutputStream opened = new ByteArrayOutputStream();
        // The ciphertext is split at 500, so decryption also gets a short first read.
        SM4NoIvStream.SM4Decrypt(new SequenceInputStream(new ByteArrayInputStream(whole, 0, 500),
                new ByteArrayInputStream(Arrays.copyOfRange(whole, 500, whole.length))), opened, key);
        assertArrayEquals(plain, opened.toByteArray());
    }
}
