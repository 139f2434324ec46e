/*
 * Checks the server for a newer app version and, if one exists, offers to download it through the
 * system DownloadManager. getServerVersion starts the request, and the shared listener compares
 * the returned version_code with the installed versionCode. It then shows either the upgrade
 * dialog or an up-to-date toast, and finally sets status to COMPELTED so callers polling getStatus
 * know the check has ended. The last download id is kept through SharedPreUtil so that a new
 * download replaces the previous one.
 */
package com.talnemex.tbt.client.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talnemex.tbt.client.bean.TVersion;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.UrlConstant;

public class AppVersionChecker {
	
	private Activity mActivity;
	
	public AppVersionChecker(Activity activity){
		this.mActivity = activity;
	}
	
	public enum STATUS {
		LOADING, COMPELTED
	}
	
	/**
	 * Starts as LOADING and becomes COMPELTED after any response, success or failure; nothing in
	 * this class sets it back.
	 */
	STATUS status = STATUS.LOADING;
	
	public STATUS getStatus() {
		return status;
	}

	TVersion version;
		
	private AsyncHttpTask.HttpGsonResponseListener mHttpListener = new AsyncHttpTask.HttpGsonResponseListener() {

		@Override
		public void onComplete(int resultCode, String description, Object returnObj) {
			if (resultCode == 200) {
				if (returnObj != null && !StringUtil.isEmpty(returnObj.toString())) {
					version = GsonUtilT.g.fromJson(returnObj.toString(),
							TVersion.class);
					// Example: server code 12 against installed 11 shows the dialog, cancelable
					// unless force_update is 1. An equal or lower code shows the toast only when
					// TimeContainer.manualVersionCheck is 1, so automatic checks stay silent.
					if (version != null && version.getVersion_code() > getCurrentVersion()) {
						showDownLoadDialog(version, version.getForce_update() == 1 ? false : true);
					} else {
						if(TimeContainer.manualVersionCheck == 1){
							Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if(TimeContainer.manualVersionCheck == 1){
						Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			} 
			else {
				Toast.makeText(mActivity, description, Toast.LENGTH_SHORT).show();
			}
			status = STATUS.COMPELTED;
		}
	};
	
	public void getServerVersion() {
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(mActivity);
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getNewVersion, null, mHttpListener);	
	}
	
	private void showDownLoadDialog(final TVersion version, boolean isCancelable) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle("按摩助手3.0");
		builder.setMessage(version.getInfo());
		builder.setCancelable(isCancelable);
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				download(version);
				dialog.dismiss();
			}
		});
		
		// The cancel button is added only when force_update is 0, so with force_update 1 upgrade
		// is the only button.
		if (this.version.getForce_update() == 0) {

			builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		}
		builder.create().show();
	}
	
	/**
	 * Returns 0 if the package lookup fails, which makes any positive server code count as newer.
	 */
	private int getCurrentVersion() {
		PackageManager pm;
		PackageInfo pi;
		int versionCode = 0;
		try {
			pm = mActivity.getPackageManager();
			pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	
	private void download(TVersion version) {
		MLog.e("下载地址version.getUrl()===" + version.getUrl());
		DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getUrl()));
        
        // 设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);
        // 允许在WiFi和移动网络下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();  
        // 获取后缀名，前提是url是带"文件"的连接  
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(version.getUrl()));  
        
        // The type comes from the URL's file extension and may be null when that extension is not
        // recognized.
        request.setMimeType(mimeString);
        
        // 通知栏显示的标题和描述
        request.setTitle("客户端");
        request.setDescription("tbt.apk");
        // sdcard的目录下的download文件夹
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "tbt_user.apk");
        
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        
        // A stored id above -1 marks an earlier download, which is removed before the new one is
        // enqueued; the new id is then stored for the next call.
        long oldId = SharedPreUtil.getDownloadId(mActivity);
        if(oldId > -1){
        	dm.remove(oldId);
        }
        
        long downloadId = dm.enqueue(request);
        
        SharedPreUtil.setDownloadId(mActivity, downloadId);
	}
	
	public interface OnQueryCompleteListener{
		public void onQueryComplete(TVersion version);
	}
	
	
}
