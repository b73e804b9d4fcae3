/*
 * Uploads form fields and an optional file, and reports whether the server answered with the OK
 * status. uploadFile calls startUpFile, which packs the url, the params, the file map and the
 * uploaded size into an Upload holder. It runs the holder through an UploadAsyncTask and blocks on
 * get() for the Boolean. doInBackground passes the holder to UploadFileService.postFile under the
 * file field name "file" and reads "status" from the JSON reply. When isPause is true, every
 * upload returns false without posting.
 */
package com.bravanor.homeplus.sq.message.service;

import android.content.Context;
import android.os.AsyncTask;

import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Description: UploadService  ---完成文件上传的服务类
 */
public class UploadService {
    private Context context;
    private UploadFileService uploadFileService;
    private boolean isPause = false;
    /**
     * Length of the last file passed in, cast to int and overwritten on each call; a file larger
     * than Integer.MAX_VALUE bytes overflows to a wrong value.
     */
    private int totleSize;

    public UploadService(Context context) {
        this.context = context;
        uploadFileService = new UploadFileService();
    }

    /**
     * Always starts from an uploaded size of 0. Waits for the upload task and returns its result,
     * so it must not run on the main thread.
     */
    public boolean uploadFile(String url, String filePath, Map<String, String> params) throws InterruptedException, ExecutionException {
        return this.startUpFile(url, filePath, params, 0);
    }

    /**
     * @param url              上传地址
     * @param filePath         文件路径
     * @param params           参数集合
     * @param fileUploadedSize 已上传的大小
     */
    private boolean startUpFile(String url, String filePath, Map<String, String> params, int fileUploadedSize) throws InterruptedException, ExecutionException {
        Map<String, File> files = new HashMap<>();
        // A null or empty path leaves the file map empty, so only the params are posted.
        if (!StringUtil.isNullOrEmpty(filePath)) {
            File file = new File(filePath);
            //获取文件大小
            totleSize = (int) file.length();
            files.put("file", file);
        }

        // The holder carries everything the background task needs, because AsyncTask receives its
        // input only through execute.
        Upload upload = new Upload();
        upload.setUrl(url);
        upload.setParams(params);
        upload.setFileUploadedSize(fileUploadedSize);
        upload.setFiles(files);
        //这里写到用来做上传的AsyncTask类
        return new UploadAsyncTask().execute(upload).get();

    }

    /**
     * 用来做上传的AsyncTask类
     */
    class UploadAsyncTask extends AsyncTask<Upload, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Upload... upload) {
            JSONObject jsonObject;
            String result;
            // Only the first Upload argument is read; startUpFile always passes exactly one.
            Upload uploadInfo = upload[0];
            boolean uploaded = false;
            // Returns false when paused, when upload is null, when postFile returns null or
            // throws, or when the status differs from Status.OK. startUpFile waits for this value
            // and returns it.
            if (!isPause && uploadInfo != null) {
                try {
                    result = uploadFileService.postFile(uploadInfo.getUrl(), uploadInfo.getParams(), uploadInfo.getFiles(), "file");
                    LogUtil.debug("doInBackground>>>>>>>>>>", "result>>>" + result);
                    if (result != null) {
                        jsonObject = new JSONObject(result);
                        // optString gives an empty string when "status" is missing, so a reply
                        // without it counts as failure; invalid JSON throws and is caught below,
                        // also leaving false.
                        uploaded = com.bravanor.homeplus.sq.cst.Status.OK.equals(jsonObject.optString("status")) ? true : false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return uploaded;
        }

    }

    /**
     * A plain holder passed from startUpFile to UploadAsyncTask and never shared between calls; a
     * new one is built for each upload.
     */
    private class Upload {
        private Map<String, String> params;
        private Map<String, File> files;
        private String url;
        private int fileUploadedSize;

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
