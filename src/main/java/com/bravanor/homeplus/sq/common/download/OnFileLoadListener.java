/*
 * Callback for a finished download, receiving the saved file's path.
 */
package com.bravanor.homeplus.sq.common.download;

public interface OnFileLoadListener {

	/**
	 * 文件下载完毕回调
	 * 
	 * @param path
	 */
	public void onLoad(String path);
}
