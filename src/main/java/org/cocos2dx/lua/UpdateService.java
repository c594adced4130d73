/*
 * Downloads an APK named in the start intent into a package-named folder on external storage,
 * shows progress in notification 0, checks the file's MD5, and turns that notification into an
 * install prompt. onStartCommand copies the intent extras into static fields, resolves the target
 * file and posts a starting notification. It then runs updateRunnable on a worker thread, which
 * either reuses a matching file or calls downloadUpdateFile to resume from the file's current
 * length. The outcome returns to updateHandler as one Message code, and the handler rewrites the
 * notification and stops the service.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.es.mengmobile.guopan.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.mm.util.MD5;

public class UpdateService extends Service {

    // ################下载的APK url###############
    private static String url = "";
    /**
     * Expected digest, compared with MD5.getFileMD5String. If the intent lacks it, this is null,
     * so the first equals call throws on the worker thread and the result is DOWNLOAD_FAIL.
     */
    private static String md5 = "";
    // ####################################
    private static String apkName = "";// 更新APK文件名称
    /**
     * Only a default: onStartCommand replaces it with the package name plus ".apk" before it
     * builds the path.
     */
    private static String UPDATE_APK_FOLDER = "mengmoblie_canal_apk";// 更新APK目录名称
    private static final int DOWNLOAD_COMPLETE = 0;// APK下载完成更新UI标示
    private static final int DOWNLOAD_FAIL = 1;// APK下载失败
    private static final int CREATE_FILE_FAILED = 2;// 本地创建文件失败
    private File updateDir = null;
    private File updateFile = null;
    /* 通知Notification */
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    /* 在Notification上active某事件时触发的intent */
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    private Thread downloadThread = null;

    /**
     * 更新UI
     */
    private Handler updateHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it is bound to the looper of the
        // thread that creates the service. These notification and stopSelf calls therefore run off
        // the worker thread.
        public void handleMessage(Message msg) {
            String downloadText = "";
            switch (msg.what) {
                // 下载完成
                case DOWNLOAD_COMPLETE:
                    // 点击安装PendingIntent
                    Uri uri = Uri.fromFile(updateFile);
                    // The finished file becomes the tap target, so tapping the notification opens
                    // the package installer on it.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);

                    updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
                    downloadText = apkName + " : " + getResources().getString(R.string.download_finish);

                    updateNotification.setLatestEventInfo(UpdateService.this,
                            getResources().getString(R.string.app_name), downloadText, updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);

                    // 停止服务
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    updateIntent = new Intent(UpdateService.this, AppActivity.class);
                    // On failure the tap target becomes AppActivity instead of the file.
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
                    updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
                    downloadText = getResources().getString(R.string.download_network_faild);
                    updateNotification.setLatestEventInfo(UpdateService.this,
                            getResources().getString(R.string.app_name), downloadText, updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);

                    // 停止服务
                    stopSelf();
                    break;
                case CREATE_FILE_FAILED:
                    // 文件创建失败
                    updateIntent = new Intent(UpdateService.this, AppActivity.class);
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
                    updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
                    downloadText = getResources().getString(R.string.download_craete_faild);
                    updateNotification.setLatestEventInfo(UpdateService.this,
                            getResources().getString(R.string.app_name), downloadText, updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);

                    // 停止服务
                    stopSelf();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
     * separator stops a sibling such as "x.apkold" from passing as inside "x.apk". A path equal to
     * the directory, or any IOException, gives false. Example: apkName "../a.apk" resolves beside
     * the folder, not inside it, and is rejected.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 上一次的下载还没完，不再开第二个线程写同一个文件
        if (downloadThread != null && downloadThread.isAlive()) {
            return START_NOT_STICKY;
        }
        // 获取传值
        apkName = intent.getStringExtra("apkName");
        url = intent.getStringExtra("url");// 获取服务地址

        md5 = intent.getStringExtra("md5");
        boolean isSuccess = false;
        UPDATE_APK_FOLDER = getPackageName() + ".apk";

        // 创建文件
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory(), UPDATE_APK_FOLDER);
            updateFile = new File(updateDir.getPath(), apkName);
            // Clearing the file makes isSuccess false, so a name that escapes the folder never
            // reaches the download.
            if (!isInsideDir(updateDir, updateFile)) {
                updateFile = null;
            }
        }

        if (updateDir == null || updateFile == null) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }

        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        Resources res = getResources();

        // Placeholder ACTION_VIEW intent with no data. downloadUpdateFile reuses it as the tap
        // target while it shows progress.
        updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, new Intent(Intent.ACTION_VIEW), 0);
        updateNotification.icon = R.drawable.icon_n;
        updateNotification.tickerText = res.getString(R.string.download_tickerText);
        String downloadText = res.getString(R.string.download_default_text);
        if (isSuccess) {
            downloadText = res.getString(R.string.download_ing_1) + "\n" + apkName + " : 0%";
        } else {
            downloadText = res.getString(R.string.download_craete_faild);
        }
        updateNotification.setLatestEventInfo(UpdateService.this, res.getString(R.string.app_name), downloadText, null);
        updateNotificationManager.notify(0, updateNotification);// 发出通知

        // 开线程down
        if (isSuccess) {
            downloadThread = new Thread(new updateRunnable());
            downloadThread.start();
        } else {
            // The create-failed text is already posted, so the service only stops here.
            stopSelf();
        }

        // If the process is killed, the service is not recreated unless new start requests are
        // pending. A partial file stays on disk and is resumed on the next start.
        return START_NOT_STICKY;
    }

    /**
     * 线程-下载APK 线程-创建文件
     */
    class updateRunnable implements Runnable {
        /**
         * Obtained once per runnable and sent at most once. what starts as DOWNLOAD_COMPLETE and
         * is switched on the failure paths. Only a positive return from downloadUpdateFile sends
         * it.
         */
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                // 目录不存在就创建目录
                if (!updateDir.exists()) {
                    // The result is not checked. If the folder is still missing, createNewFile
                    // throws IOException and the catch reports DOWNLOAD_FAIL.
                    updateDir.mkdirs();
                }

                // 文件不存在就创建文件,并且下载APK
                if (!updateFile.exists()) {
                    if (!updateFile.createNewFile()) {
                        message.what = CREATE_FILE_FAILED;
                        updateHandler.sendMessage(message);
                    } else if (downloadUpdateFile(url, updateFile) > 0) {
                        updateHandler.sendMessage(message);
                    }
                } else {
                    // A complete, matching file is reused without any request. Any other existing
                    // file is resumed from its current length.
                    if (md5.equals(MD5.getFileMD5String(updateFile))) {
                        updateHandler.sendMessage(message);
                    } else {
                        if (downloadUpdateFile(url, updateFile) > 0) {
                            updateHandler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * 下载APK，已有部分时断点续传
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        // Bytes already on disk, used as the resume offset. It is 0 for a new empty file, so no
        // Range header is sent.
        long currentSize = saveFile.length();
        long totalSize = currentSize;
        long updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        RandomAccessFile fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                // Asks for the rest of the file, e.g. "bytes=1000-" when 1000 bytes are on disk.
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // Content-Length of this response plus the bytes on disk. Example: 1000 on disk and a
            // partial reply of 4000 gives 5000, the full size used for the percent.
            updateTotalSize = httpConnection.getContentLength() + currentSize;
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            // 已有文件不比服务器上的短却没通过校验，是旧文件：删掉后从头下载
            if (httpConnection.getResponseCode() == 416 && saveFile.delete()) {
                return downloadUpdateFile(downloadUrl, saveFile);
            }
            // 服务器不理会RANGE、回的是整个文件时从头写
            if (currentSize > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Example: 1000 on disk and a 200 reply of 5000 gives 6000. This step corrects it
                // back to 5000, and writing restarts at offset 0.
                updateTotalSize -= currentSize;
                totalSize = currentSize = 0;
            }

            is = httpConnection.getInputStream();
            fos = new RandomAccessFile(saveFile, "rw");
            // setLength truncates the file to the resume offset, so on a restart from 0 no old
            // bytes remain past the new data.
            fos.setLength(currentSize);
            fos.seek(currentSize);

            byte[] buffer = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {

                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比有所增加时才通知一次
                if ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
                    downloadCount += 1;
                    String downloadText = "";
                    int percent = (int) (totalSize * 100 / updateTotalSize);

                    // Clamped because totalSize can pass updateTotalSize, e.g. when
                    // getContentLength returns -1.
                    if (percent > 100) {
                        percent = 100;
                    }

                    downloadText = getResources().getString(R.string.download_ing_1) + "\n" + apkName + " : "
                            + percent + "%";

                    updateNotification.setLatestEventInfo(UpdateService.this,
                            getResources().getString(R.string.download_ing_2), downloadText, updatePendingIntent);

                    // 重新发出通知，保持下载进度显示
                    updateNotificationManager.notify(0, updateNotification);

                }
            }
        } finally {
            // Runs on success and on every exception, so the connection and both streams are
            // closed before the MD5 check runs or the exception reaches the caller.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // 下完校验MD5，不符(也包括什么都没下到)就删掉，按下载失败处理
        if (!md5.equals(MD5.getFileMD5String(saveFile))) {
            saveFile.delete();
            throw new Exception("md5 mismatch!");
        }
        // Total bytes in the file, including any resumed prefix. updateRunnable treats only a
        // positive value as success.
        return totalSize;
    }
}
