/*
 * Watches for completed downloads that were registered through addPendingDownload. When the
 * broadcast for one of them reports success and the saved file ends in .apk, it launches the
 * package installer for that file. The static id list and file-name map are shared between the
 * registering caller and onReceive. setContext must be called first, because the installer is
 * started from that stored context. Broadcasts for unregistered ids are ignored.
 */
package dalsanex.ixrovik.commonlib.pagetrack;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台下载完成后的广播监听
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    private static Context appContext;
    private static ArrayList<Long> pendingIds = new ArrayList<>();
    private static ConcurrentHashMap<Long, String> pendingFileNames = new ConcurrentHashMap<>();

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Fill both collections for the same id: onReceive checks membership in the list, and on
     * Android N and later it builds the install file from the stored name.
     */
    public static void addPendingDownload(Long downloadId, String fileName) {
        pendingIds.add(downloadId);
        pendingFileNames.put(downloadId, fileName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor c = null;
        try {
            // The id defaults to 0 when the extra is missing. It is boxed for contains and remove,
            // so remove deletes by value rather than by index.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (!pendingIds.contains(downloadId)) {
                return;
            }
            pendingIds.remove(downloadId);
            String fileName = pendingFileNames.get(downloadId);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            c = downloadManager.query(query);
            if (!c.moveToFirst()) {
                return;
            }
            //下载失败也会返回这个广播，所以要判断下是否真的下载成功
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_SUCCESSFUL != status) {
                return;
            }

            String savedFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (savedFilePath != null && savedFilePath.endsWith(".apk")) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setAction(Intent.ACTION_VIEW);
                // From Android N the installer gets a FileProvider content URI with the authority
                // processName + ".fileprovider", pointing at the registered file name in the app's
                // external Downloads directory, plus read permission. Older versions get the
                // download's local URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (file != null) {
                        String dirParentPath = file.getPath();
                        File destinationFile = new File(dirParentPath, fileName);
                        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName
                                + ".fileprovider", destinationFile);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(uri, "application/vnd.android.package-archive");
                    }
                } else {
                    install.setDataAndType(Uri.parse(savedFilePath), "application/vnd.android.package-archive");
                }
                // Lets startActivity work when the stored context is not an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(install);
            }
            pendingFileNames.remove(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
