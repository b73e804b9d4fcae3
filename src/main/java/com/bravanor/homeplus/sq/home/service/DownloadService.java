/*
 * download posts one notification, then a worker thread fetches the file with FileDownloader and
 * updates that notification after each chunk. On success, the main thread turns it into a
 * tap-to-install notification and opens the installer at once. On failure, it shows a failed
 * state.
 */
package com.bravanor.homeplus.sq.home.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.download.DownloadProgressListener;
import com.bravanor.homeplus.sq.common.download.FileDownloader;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;

import java.io.File;

/**
 * Downloads a new version of the app, shows the progress in a notification and offers the file to
 * install. LoadingActivity starts the service; downNewFile uses the running one.
 */
public class DownloadService extends Service {
	/**
	 * Every update reuses this id, so updates replace one notification instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 2;
	/**
	 * Set while the service exists; downNewFile does nothing when it is null.
	 */
	private static DownloadService instance;
	/**
	 * Lets the worker thread run the install step on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void downNewFile(String url, String name) {
		if (instance != null) {
			instance.download(url, name);
		}
	}

	private void download(final String url, final String name) {
		final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon).setContentTitle(name).setTicker("正在下载" + name).setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0)).setProgress(100, 0, false);
		manager.notify(NOTIFICATION_ID, builder.build());
		new Thread() {
			@Override
			public void run() {
				final FileDownloader loader = new FileDownloader(DownloadService.this, url,
						new File(FilePathUtil.getDefaultImagePath(DownloadService.this)).getParentFile(), 1);
				try {
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							// Integer percent of the reported length; for example, 2048 of 8192
							// bytes gives 25. With no known length it stays 0.
							int percent = loader.getFileSize() > 0 ? size * 100 / loader.getFileSize() : 0;
							builder.setProgress(100, percent, false).setContentText(percent + "%");
							manager.notify(NOTIFICATION_ID, builder.build());
						}
					});
					handler.post(new Runnable() {
						@Override
						public void run() {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(new File(loader.getFilePath())),
									"application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Clearing ongoing and setting auto-cancel lets the finished
							// notification be dismissed or tapped away.
							builder.setOngoing(false).setAutoCancel(true).setContentText("下载完成，点击安装")
									.setContentIntent(PendingIntent.getActivity(DownloadService.this, 0, install, 0));
							manager.notify(NOTIFICATION_ID, builder.build());
							startActivity(install);
						}
					});
				} catch (Exception e) {
					LogUtil.error("DownloadService", "下载失败>>>" + e);
					builder.setOngoing(false).setContentText("下载失败");
					// Clearing the ongoing flag lets the user dismiss the failed notification.
					manager.notify(NOTIFICATION_ID, builder.build());
				}
			}
		}.start();
	}
}
