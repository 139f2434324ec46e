/*
 * Reacts to DownloadManager broadcasts for the single download whose id is stored through
 * SharedPreUtil. On completion it queries that download's status. A finished file is opened as a
 * package install, a failed one gets a toast, and pending, paused or running states are only
 * logged. Notification clicks are recognised but nothing is done for them.
 */
package com.talnemex.tbt.client.recever;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.SharedPreUtil;

public class DownLoadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's own download id extra is never read, so any completed download leads to
        // a query of the stored id instead.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            DownloadManager.Query query = new DownloadManager.Query();

            long mDownloadId = SharedPreUtil.getDownloadId(context);
            // Only a non-negative stored id is looked up; otherwise the broadcast is ignored and
            // no cursor is opened.
            if (mDownloadId >= 0) {
                query.setFilterById(mDownloadId);
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                Cursor c = dm.query(query);
                // If the query returns no row, for example because the download was removed, the
                // switch is skipped but the cursor is still closed below.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    switch (status) {
                        // 暂停、等待状态依次落入下面的分支
                        case DownloadManager.STATUS_PAUSED:
                            MLog.e("STATUS_PAUSED");
                        case DownloadManager.STATUS_PENDING:
                            MLog.e("STATUS_PENDING");
                        case DownloadManager.STATUS_RUNNING:
                            MLog.e("STATUS_RUNNING");
                            //正在下载，不做任何事情
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            MLog.e("下载完成");
                            //完成
                            String data = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // The local URI column holds the downloaded file's location as a
                            // string; pairing it with the APK MIME type lets the system route the
                            // view intent to a package installer.
                            install.setDataAndType(Uri.parse(data),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is required because the activity is started from a receiver
                            // context rather than from an activity.
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(install);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            MLog.e("STATUS_FAILED");
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                c.close();
            }

        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            //点击通知栏会执行的逻辑
        }

    }
}
