/*
 * Uploads a set of image files plus text parameters in the background and reports the outcome
 * through a StringResponseListener. uploadFile turns each path into a File keyed by its position,
 * packs the url, parameters, files and listener into an Upload, and starts an UploadAsyncTask.
 * doInBackground then calls UploadFileService.uploadImage and passes its result string to
 * onResponse, or an error message to onError.
 */
package com.bravanor.homeplus.sq.square.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.message.service.UploadFileService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadSquareService {

	private Context context;
	private UploadFileService uploadFileService;
	
	public UploadSquareService(Context context){
		this.context = context;
		uploadFileService = new UploadFileService();
	}
	
	/**
	 * Returns as soon as the task is started; the listener is later called from the AsyncTask's
	 * background thread, not from the caller's thread.
	 */
	public void uploadFile(String url, List<String> filePathList, Map<String, String> params, StringResponseListener listener) {
		startUpFile(url, filePathList, params, listener);
	}
	
	private void startUpFile(String url, List<String> filePathList, Map<String, String> params, StringResponseListener listener) {
		Map<String, File> files = new HashMap<String, File>();
		
		// A null or empty list still sends the request, with an empty files map.
		if (filePathList != null && filePathList.size() > 0) {
			int i = 0;
			for (String filePath : filePathList) {
				// Keys are postImage followed by a space and the index, so two paths give the keys
				// postImage 0 and postImage 1.
				files.put("postImage " + i, new File(filePath));
				i++;
			}
		}
		
		Upload upload = new Upload();
		upload.setUrl(url);
		upload.setParams(params);
		upload.setFiles(files);
		upload.setListener(listener);
		new UploadAsyncTask().execute(upload);
	}

	/**
	 * 后台上传任务，结果通过监听器返回
	 */
	class UploadAsyncTask extends AsyncTask<Upload, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Upload... upload) {
			Upload uploadInfo = upload[0];
			
			if (uploadInfo != null) {
				try {
					String result = uploadFileService.uploadImage(uploadInfo.getUrl(), uploadInfo.getParams(), 
							uploadInfo.getFiles(), "postImage");
					
					LogUtil.debug("doInBackground>>>>>>>>>>", "result>>>" + result);
					
					// A null result from uploadImage is treated as a failure and reported through
					// onError.
					if (result == null) {
						uploadInfo.getListener().onError("上传失败");
						return false;
					} else {
						uploadInfo.getListener().onResponse(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					uploadInfo.getListener().onError(e.getLocalizedMessage());
					return false;
				}
			}
			// The Boolean result is false on every path and no onPostExecute is defined, so
			// outcomes reach callers only through the listener; a null Upload produces no callback
			// at all.
			return false;
		}
	}
	
	/**
	 * 上传类
	 */
	private class Upload {
		private Map<String, String> params;
		private Map<String, File> files;
		private String url;
		private int fileUploadedSize;
		private StringResponseListener listener;

		public StringResponseListener getListener() {
			return listener;
		}

		public void setListener(StringResponseListener listener) {
			this.listener = listener;
		}

		public Map<String, String> getParams() {
			return params;
		}

		public void setParams(Map<String, String> params) {
			this.params = params;
		}

		public Map<String, File> getFiles() {
			return files;
		}

		public void setFiles(Map<String, File> files) {
			this.files = files;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getFileUploadedSize() {
			return fileUploadedSize;
		}

		public void setFileUploadedSize(int fileUploadedSize) {
			this.fileUploadedSize = fileUploadedSize;
		}
	}
}
