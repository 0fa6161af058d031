/*
 * Wraps UploadManager to upload one file and, for videos, to turn the returned server path into a
 * video id. The path is posted to the contribute/videos endpoint and the first returned id is
 * stored as the upload record's filePath. A result that is already numeric is treated as an id and
 * returned unchanged. The token and base URL are fixed at construction.
 */
package com.norrenia.reportback.business;

import android.content.Context;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.upload.bean.UploadInfo;
import com.norrenia.upload.business.UploadManager;
import com.norrenia.upload.listener.UploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReportUploadManager {

    private UploadManager uploadManager;
    private Context mContext;
    private String baseUrl = "";
    private String token;

    /**
     * The UploadManager gets the same token as this object; both keep it for their lifetime.
     */
    public ReportUploadManager(Context context, String token, String baseUrl) {
        uploadManager = new UploadManager(context, token);
        this.mContext = context;
        this.baseUrl = baseUrl;
        this.token = token;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public void setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    public String upload(int type, String title, String filePath, boolean enableSeparatePart, UIProgressRequestListener progressListener, UploadListener uploadListener) {
        // A null result skips video handling. For type 2 an "error" response triggers
        // UploadFailed, clears the record's filePath and returns null. Otherwise a response like
        // "[12,34]" loses its brackets and is split on commas; "12" is stored and returned.
        String sourcePath = uploadManager.upload(filePath, enableSeparatePart, progressListener, uploadListener);
        if (type == 2 && !(sourcePath == null)) {//视频需要等待上传成功，在拿到视频id
            if (!isInteger(sourcePath)) {//不是本地的视频资源
                sourcePath = getVideoId(title,sourcePath);
                if(sourcePath.contains("error")){
                    uploadListener.UploadFailed(sourcePath);
                    UploadInfo info = uploadManager.getFileDbDao().getSingleInfo(filePath);
                    info.setFilePath("");
                    uploadManager.getFileDbDao().updateInfo(info);
                    sourcePath = null;
                }else {
                    String[] ids = sourcePath.substring(1,sourcePath.length()-1).split(",");
                    UploadInfo info = uploadManager.getFileDbDao().getSingleInfo(filePath);
                    if(info != null){
                        info.setFilePath(ids[0]);
                        uploadManager.getFileDbDao().updateInfo(info);
                    }

                    sourcePath = ids[0];
                }
            }
        }
        return sourcePath;
    }

    /**
     * @description (获取视频Id)
     */
    private String getVideoId(String title, String paths) {
        // Posts {"title": title, "videos": [{"paths": [paths]}]} as a blocking request and returns
        // the raw response.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("title",title);
        ArrayList<HashMap<String,Object>> hashMapArrayList = new ArrayList<>();
        HashMap<String,Object> hashMap2 = new HashMap<>();
        hashMap2.put("paths", new String[]{paths});
        hashMapArrayList.add(hashMap2);
        hashMap.put("videos",hashMapArrayList);
        String url = baseUrl + "/public/users/current/contribute/videos";
        String s = HttpUtil.execute(url,new HttpParameters(new JSONObject(hashMap)),token);
       return s;
    }

    /**
     * Optional sign then any number of digits. Since \d* matches nothing, "" also counts as an
     * integer and is returned as is.
     */
    private boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
