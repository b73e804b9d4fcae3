/*
 * Runs one file download on a shared pool and reports when it is complete. execute submits a
 * Runnable that calls startDownload, which creates a FileDownloader with one thread and listens to
 * its progress. When a reported size equals the loader's total file size, the registered
 * OnFileLoadListener receives the file path, so the listener should be set before execute. exit
 * stops the loader once it exists.
 */
package com.bravanor.homeplus.sq.common.download;

import android.content.Context;

import com.bravanor.homeplus.sq.common.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程下载类
 * 
 */
public class DownLoadFileTask {

	private static String tag = DownLoadFileTask.class.getSimpleName();

	// 建立线程池
	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(5);

	private Context context;

	// 下载路径
	private String downloadUrl;
	// 保存路径
	private File savePath;
	// 开启的线程数
	private int threadSize = 1;
	// 文件下载器
	private FileDownloader loader;
	// 下载的文件大小
	private int fileSize;

	private OnFileLoadListener onFileLoadListener;

	public DownLoadFileTask(Context context, String downloadUrl, String savePath) {
		this.downloadUrl = downloadUrl;
		this.savePath = new File(savePath);
		this.context = context;
	}

	/**
	 * 开始执行下载任务
	 */
	public void execute() {
		// Returns at once; the download runs on a pool thread.
		executorService.submit(wapperTask());
	}

	/**
	 * 包装一个Runnable线程
	 * 
	 * @return
	 */
	public Runnable wapperTask() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					startDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 注册文件下载结束监听
	 * 
	 * @param onFileLoadListener
	 */
	public void setOnFileLoadListener(OnFileLoadListener onFileLoadListener) {
		this.onFileLoadListener = onFileLoadListener;
	}

	/**
	 * 退出下载
	 */
	public void exit() {
		// Does nothing if startDownload has not yet created the loader.
		if (loader != null)
			loader.exit();
	}

	public void startDownload() {
		try {
			loader = new FileDownloader(context, downloadUrl, savePath,
					threadSize);
			loader.download(new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size) {

					LogUtil.debug("FileDownloader", "\ufffd\ufffd\ufffd\u0634\ufffd\u0421\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + size);
					// Completion is an exact match: with a 5000-byte file, reports of 4096 only
					// log and a report of 5000 fires onLoad.
					if (loader.getFileSize() == size) {
						if (onFileLoadListener != null)
							onFileLoadListener.onLoad(loader.getFilePath());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
