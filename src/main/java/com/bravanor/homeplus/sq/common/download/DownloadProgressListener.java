package com.bravanor.homeplus.sq.common.download;

/**
 * 记录下载的进度
 * 
 */
public interface DownloadProgressListener {
	// 下载的文件大小
	public void onDownloadSize(int size);
}
