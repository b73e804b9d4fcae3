/*
 * The target file is named after the URL's last path segment and made in the given folder.
 * download() streams the body into it in 8 KB chunks and reports the running byte count after each
 * chunk. exit() may be called from another thread to stop it.
 */
package com.bravanor.homeplus.sq.common.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into a folder over one connection (the callers ask for one thread); the
 * listener gets the bytes received so far.
 */
public class FileDownloader {
	private final String downloadUrl;
	private final File saveFile;
	private volatile boolean exit;
	private int fileSize;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		saveDir.mkdirs();
		// Takes the text after the last '/', so a URL ending in "/app/new.apk" gives "new.apk"; a
		// URL with no '/' is used whole.
		this.saveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return saveFile.getAbsolutePath();
	}

	public void exit() {
		exit = true;
	}

	public void download(DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("server answered " + conn.getResponseCode());
		}
		// This is -1 when the server sends no length, so callers must allow for it.
		fileSize = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(saveFile);
		try {
			byte[] buffer = new byte[8192];
			int size = 0;
			// exit is checked before each read, so a stop takes effect after the current chunk and
			// leaves a partial file.
			for (int n; !exit && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				size += n;
				listener.onDownloadSize(size);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}
}
