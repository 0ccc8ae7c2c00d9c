/*
 * Gathers the file steps of evidence handling: captured photos and videos are saved as timestamped
 * files in the hidden .uppFile folder, photo zips are unpacked flat into a folder, and folders are
 * read back for a first picture or deleted. Server files are downloaded on a worker thread, and
 * the result is posted back to the main thread. Local copies are looked up in the download or
 * decrypted folder from Constants. The only shared state is the single MediaPlayer that
 * playRecording reuses. Stream copies go through copy, which closes both ends.
 */
package com.welnenia.afreerdp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.ResponseBody;
import com.welnenia.afreerdp.listener.DownLoadListener;
import com.welnenia.afreerdp.listener.FingerprintListener;
import com.welnenia.afreerdp.network.RetrofitInstance;
import com.welnenia.afreerdp.network.servers.DownLoadPathServers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * One player at a time: each playRecording releases the previous one before making a new one.
     */
    private static MediaPlayer mPlayer;

    // 拍照、录像文件的保存目录, 与录音相同
    private static String getUppFileDir() {
        // The same folder CameraActivity writes its photo zips into.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.uppFile";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    private static String getNowTime() {
        // Second resolution: two saves of the same kind within one second get one name, and the
        // later overwrites the earlier.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    /**
     * 保存相机返回的照片, 返回文件路径
     */
    public static String writeBitmap(Intent data) {
        // The camera's reduced-size "data" bitmap; on an IOException only a log line is written
        // and the path is still returned.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        String fileName = getUppFileDir() + "/现场拍照_" + getNowTime() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return fileName;
    }

    /**
     * 复制系统相机录制的视频, 返回文件路径
     */
    public static String writeVideo(Intent data, Context context) {
        String fileName = getUppFileDir() + "/现场录像_" + getNowTime() + ".mp4";
        try {
            // getData is the content Uri of the recorded video, read through the resolver.
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            copy(in, new FileOutputStream(fileName));
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return fileName;
    }

    /**
     * Takes ownership of both streams and closes them in finally, after a failed read or write
     * too.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream; only len bytes of the 8 KB buffer are valid each
            // time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 解压到 outPath, 各图片都放在 outPath 下(不保留压缩包内的目录)
     */
    public static void Unzip(String zipFile, String outPath) {
        File outDir = new File(outPath);
        outDir.mkdirs();
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Only the last name part is kept, e.g. entry "a/b/x.jpg" becomes
                    // outPath/x.jpg, so same-named entries from different folders overwrite each
                    // other.
                    FileOutputStream out = new FileOutputStream(new File(outDir, new File(entry.getName()).getName()));
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                }
            } finally {
                zin.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "解压失败: " + e.toString());
        }
    }

    /**
     * 目录中按文件名排序的第一张图片, 没有则为 null
     */
    public static Bitmap getFristPhoto(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        // Path order, so with numbered entries the _1 file is tried first; files that do not
        // decode give null and are skipped.
        Arrays.sort(files);
        for (File file : files) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    public static Bitmap getVideoThumbnail(String videoPath) {
        // MINI_KIND gives a small thumbnail; the result is null when no frame can be read.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除文件夹及其中的全部内容
     */
    public static void deleteFolder(File file) {
        // Depth first, since delete removes only empty directories; a plain file lists as null and
        // is just deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * 下载 url 到 path, 完成后在主线程回调 listener.setDownLoad(path)
     */
    public static void downloadFile(final Context context, final String url, final String path, final DownLoadListener listener) {
        // Bound to the main looper so the callback and the Toast run on the UI thread while the
        // download runs on its own thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    DownLoadPathServers servers = RetrofitInstance.getNoVInstance().create(DownLoadPathServers.class);
                    // execute blocks until the response arrives, which is why this runs on a
                    // separate thread.
                    retrofit.Response<ResponseBody> response = servers.downloadFile(url).execute();
                    if (response.isSuccess()) {
                        // isSuccess covers 2xx codes; copy closes both the body stream and the
                        // file.
                        copy(response.body().byteStream(), new FileOutputStream(path));
                        success = true;
                    } else {
                        Log.e(TAG, "下载失败: " + response.code());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "下载失败: " + e.toString());
                }
                // The anonymous Runnable needs a final copy of the result.
                final boolean downloaded = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            listener.setDownLoad(path);
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 指纹验证, 结果以 listener.setFingerprint(结果, "fingerprint") 返回
     */
    public static void fingerprint(final Context context, final FingerprintListener listener) {
        FingerprintManager manager = null;
        // FingerprintManager exists from API 23; below that manager stays null and takes the
        // no-hardware branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        if (manager == null || !manager.isHardwareDetected()) {
            Toast.makeText(context, "设备不支持指纹", Toast.LENGTH_SHORT).show();
            listener.setFingerprint(false, "fingerprint");
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            Toast.makeText(context, "未录入指纹", Toast.LENGTH_SHORT).show();
            listener.setFingerprint(false, "fingerprint");
            return;
        }
        Toast.makeText(context, "请验证指纹", Toast.LENGTH_SHORT).show();
        // With a null CryptoObject only the finger match is checked and no key is unlocked.
        manager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.setFingerprint(true, "fingerprint");
            }

            // 一次不匹配时系统继续识别; 多次失败后以 onAuthenticationError 结束
            @Override
            public void onAuthenticationFailed() {
                Toast.makeText(context, "指纹不匹配, 请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Ends the attempt, e.g. on lockout or cancel, with a false result.
                listener.setFingerprint(false, "fingerprint");
            }
        }, null);
    }

    /**
     * 本地是否已有该文件: 未加密("0")的在下载目录, 其余的在解密目录
     */
    public static boolean selectIsDownload(String state, String encryptEvidence, String filename, String flag) {
        // Example: encryptEvidence "0" and "a.pdf" give ServeltDownload/a.pdf; any other value,
        // null included, gives DecFile/a.pdf.
        String path = "0".equals(encryptEvidence) ? Constants.SERVELT_DOWNLOAD + filename : Constants.DECFILE + filename;
        return new File(path).exists();
    }

    /**
     * 解密文件的保存路径: 建好解密目录, 删掉同名的旧文件
     */
    public static String GetUnSecFileName(String filename) {
        File dir = new File(Constants.DECFILE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String strUnSecFileName = Constants.DECFILE + filename;
        // Any older file of that name is removed, so the caller writes a fresh one.
        deleteFile(strUnSecFileName);
        return strUnSecFileName;
    }

    /**
     * 播放录音, 再次调用时先停掉上一个
     */
    public static void playRecording(String path) {
        if (mPlayer != null) {
            // Releasing also stops the previous recording if it is still playing.
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // prepare blocks until the local file is ready; on an IOException the failed player
            // stays in mPlayer and is released on the next call.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "播放失败: " + e.toString());
        }
    }

    public static void playVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        context.startActivity(intent);
    }

    public static void checkPhoto(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        context.startActivity(intent);
    }
}
