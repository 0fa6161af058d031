/*
 * Uploads a local file to a server over HTTP, either whole in one multipart request or in 1 MiB
 * blocks that can resume after a stop. A record per local path, kept through FileDbDao, holds the
 * server's temporary file name, the next byte offset and, once finished, the server path; upload()
 * reads it first and returns a stored path at once. In block mode the server is asked whether the
 * temporary file exists and creates one if not, then receives each block at its offset, and is
 * finally told the upload is over, answering with the path. The helpers report problems by setting
 * the shared errorMsg field, which upload() hands to the listener, and upload() returns null
 * unless isUpload is true, so cancel() stops it between blocks.
 */
package com.norrenia.upload.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.ProgressRequestListener;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.common.Util.JsonCreater;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.OkHttpUtil;
import com.norrenia.upload.bean.UploadInfo;
import com.norrenia.upload.db.FileDbDao;
import com.norrenia.upload.listener.UploadListener;
import com.norrenia.upload.util.Utils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

    /**
     * Shared client from OkHttpUtil; only the block writes use it directly, while the other
     * requests go through HttpUtil.
     */
    private OkHttpClient mOkHttpClient = OkHttpUtil.getInstance().getmOkHttpClient();
    /**
     * Block length in bytes; saved offsets are multiples of it until the last block, which is how
     * step is recovered from startPos.
     */
    private int block_size = 1024 * 1024;
    private FileDbDao fileDbDao;
    /**
     * Run flag: upload() returns null while it is false, and the block loop checks it before each
     * block, so clearing it takes effect after the block in flight.
     */
    public volatile boolean isUpload = false;
    /**
     * Last failure text, written by the helpers and passed to UploadListener.UploadFailed; nothing
     * clears it between calls.
     */
    public String errorMsg = "";
    /**
     * Sent with the HttpUtil requests only; block writes do not carry it.
     */
    private String token;
    private String mServerUrl;
    private final Handler handler;

    /**
     * Leaves mServerUrl null, so setmServerUrl must be called before upload, or every request URL
     * begins with the text null.
     */
    public UploadManager(Context context, String token) {
        this.fileDbDao = new FileDbDao(context);
        this.token = token;
        handler = new Handler(Looper.getMainLooper());
    }

    public UploadManager(Context context, String mServerUrl, String token) {
        this.fileDbDao = new FileDbDao(context);
        this.mServerUrl = mServerUrl;
        this.token = token;
        handler = new Handler(Looper.getMainLooper());
    }

    public FileDbDao getFileDbDao() {
        return fileDbDao;
    }

    public void setFileDbDao(FileDbDao fileDbDao) {
        this.fileDbDao = fileDbDao;
    }

    public String getmServerUrl() {
        return mServerUrl;
    }

    public void setmServerUrl(String mServerUrl) {
        this.mServerUrl = mServerUrl;
    }

    /**
     * Only clears the flag: a block already being sent finishes and its offset is saved, and the
     * next loop check returns null without calling the listener.
     */
    public void cancel() {
        isUpload = false;
    }

    /**
     * With the record gone, the next upload of this path inserts a fresh one, so a stored server
     * path no longer short-cuts it.
     */
    public void deleteInfo(String filePath) {
        fileDbDao.deleteInfo(filePath);
    }

    public void deleteAll() {
        fileDbDao.deleteAll();
    }

    /**
     * Runs every request synchronously on the calling thread. Returns the server path, or null on
     * failure or stop; failures also go to uploadListener, but a stop through isUpload does not.
     */
    public String upload(final String file, boolean breakpoints, final UIProgressRequestListener progressListener, final UploadListener uploadListener) {
        // Keyed by the local path passed in; a first call stores a new record so offsets can be
        // saved from the first block on.
        UploadInfo uploadInfo = fileDbDao.getSingleInfo(file);
        if (uploadInfo == null) {
            Log.e("upload: ", "文件不存在，保存到数据库");
            uploadInfo = new UploadInfo(file);
            fileDbDao.insertInfo(uploadInfo);
        } else {
            Log.e("upload: ", "文件存在");
        }
        // A stored server path means an earlier call finished; it is returned even when isUpload
        // is false, with no network request.
        if (!uploadInfo.getFilePath().isEmpty()) {
            Log.e("upload: ", "文件已上传成功");
            uploadListener.UploadSuccess(uploadInfo.getFilePath());
            return uploadInfo.getFilePath();
        } else {
            Log.e("upload: ", "文件未上传成功");
        }
        if (!isUpload) {
            return null;
        }
        if (breakpoints) {
            // A missing name, an unknown temporary file or a failed check all lead to a new server
            // file and a restart from offset 0, dropping any saved offset.
            if (!isExistFile(uploadInfo.getFileTempName())) {
                Log.e("upload: ", "文件临时路径不存在");
                String tempFileName = createFile(uploadInfo.getFileName());
                if (TextUtils.isEmpty(tempFileName)) {
                    uploadListener.UploadFailed(errorMsg);
                    isUpload = false;
                    return null;
                }
                uploadInfo.setFileTempName(tempFileName);
                uploadInfo.setStartPos(0);
                fileDbDao.updateInfo(uploadInfo);
            }
            //文件大小
            int totalSize = Utils.getFileBytes(uploadInfo.getFileName());
            //当前文件上传到哪里
            int startPos = uploadInfo.getStartPos();
            //分块总数
            int count = totalSize % block_size == 0 ? totalSize / block_size : totalSize / block_size + 1;
            // For a 2,621,440-byte file count is 3 (1,048,576 + 1,048,576 + 524,288 bytes), and a
            // saved startPos of 2,097,152 resumes at step 2, the last block. An empty file gives
            // count 0, so no block is sent and control goes straight to fileCompleted.
            int step = startPos / block_size;
            File uploadFile = new File(uploadInfo.getFileName());
            ArrayList<byte[]> block = new ArrayList<>();
            while (step < count) {
                if (!isUpload) {
                    return null;
                }
                //每块的数据
                byte[] bytes = Utils.getBlock(startPos, uploadFile, block_size);
                // A block that reads as null at the end of the file means every block was accepted
                // before and only the finishing call failed, so the file is finished now. Any other
                // null read stops the upload with the current offset kept, so the next call reads
                // that same block again.
                if (bytes == null) {
                    if (startPos == totalSize) {
                        step = count;
                        break;
                    }
                    uploadInfo.setStartPos(startPos);
                    fileDbDao.updateInfo(uploadInfo);
                    errorMsg = "读取文件失败";
                    uploadListener.UploadFailed(errorMsg);
                    isUpload = false;
                    return null;
                }
                Log.e("upload", "step : " + step + " count : " + count + " startPos : " + startPos + "  bytes : " + bytes.length + " filesize :" + totalSize);
                // Copies for the anonymous listener, which can only capture effectively final
                // locals.
                final int finalStep = step;
                byte[] finalBytes = bytes;
                final int finalStartPos1 = startPos;
                // The listener maps per-block progress onto the whole file: the block's offset
                // plus bytes written, out of totalSize, with done passed on only for the last
                // block.
                boolean success = uploadBlockFile(uploadInfo.getFileTempName(), startPos, finalBytes, new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWritten, long contentLength, boolean done) {
                        Log.e("onRequestProgress: ", bytesWritten + " step : " + finalStep + "   count : " + count);
                        progressListener.onUIRequestProgress(finalStartPos1 + bytesWritten, totalSize, done && (finalStep + 1 == count));
                    }
                });
                // Saving the offset after each accepted block lets a later call resume after it
                // instead of resending it.
                if (success) {
                    startPos = startPos + finalBytes.length;
                    step++;
                    uploadInfo.setStartPos(startPos);
                    fileDbDao.updateInfo(uploadInfo);
                    block.add(bytes);
                } else {
                    // errorMsg here was set by uploadBlockFile.
                    uploadInfo.setStartPos(startPos);
                    fileDbDao.updateInfo(uploadInfo);
                    uploadListener.UploadFailed(errorMsg);
                    isUpload = false;
                    return null;
                }
            }
            if (step < count)
                return null;
            // All blocks are in; the server finishes the temporary file and answers with the final
            // path, which is stored so later calls return it at once.
            String filePath = fileCompleted(mServerUrl, uploadInfo.getFileTempName());
            if (!TextUtils.isEmpty(filePath)) {
                uploadInfo.setFilePath(filePath);
                fileDbDao.updateInfo(uploadInfo);
                uploadListener.UploadSuccess(filePath);
                return filePath;
            } else {
                // The saved offset stays at the end of the file, so a retry sends no earlier block
                // again.
                uploadListener.UploadFailed(errorMsg);
                return null;
            }
        } else {
            if (!isUpload) {
                return null;
            }
            try {
                // Whole-file mode keeps no offset, so a failure means the next call sends the full
                // file again; progress goes straight to the caller's listener.
                String result = HttpUtil.uploadFileSynchronized(mServerUrl, uploadInfo.getFileName(), progressListener);
                if (TextUtils.isEmpty(result)) {
                    uploadListener.UploadFailed("服务器错误，获取文件地址失败");
                    return null;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String name = jsonObject.optString("name");
                        String relativepath = jsonObject.optString("relativepath");
                        // Same join as fileCompleted; optString yields an empty string for a
                        // missing key.
                        String fileUrl = relativepath + name;
                        uploadInfo.setFilePath(fileUrl);
                        fileDbDao.updateInfo(uploadInfo);
                        uploadListener.UploadSuccess(fileUrl);
                        return fileUrl;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadListener.UploadFailed("服务器错误,json数据转换失败");
                        return null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                uploadListener.UploadFailed(e.getMessage());
                return null;
            }
        }
    }

    /**
     * Asks the server (type=fileexists) whether the temporary file still exists; true only for
     * isOK 1, otherwise false with errorMsg set to the server text, a network hint or the
     * exception message.
     */
    private boolean isExistFile(String fileTempName) {
        if (TextUtils.isEmpty(fileTempName)) {
            errorMsg = "文件路径错误,无法获取正确的文件";
            return false;
        }
        boolean isExist = false;
        // Parameters are joined with & only, so mServerUrl must already contain a query part.
        StringBuilder url = new StringBuilder();
        url.append(mServerUrl);
        url.append("&type=");
        url.append("fileexists");
        url.append("&filename=");
        url.append(fileTempName);
        try {
            String result = HttpUtil.executeGet(url.toString(), new HttpParameters(), token);
            JSONObject jsonObject = JsonCreater.jsonParseString(result);
            if (jsonObject != null) {
                int isOK = jsonObject.optInt("isOK");
                if (isOK == 1) {
                    isExist = true;
                } else {
                    errorMsg = jsonObject.optString("errMessage");
                }
            } else {
                errorMsg = "请检查是否有可用网络";
            }
        } catch (ApiException e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }
        return isExist;
    }

    /**
     * Asks the server to create a temporary file for the local file's size and extension,
     * returning its name, or an empty string with errorMsg set.
     */
    private String createFile(String fileName) {
        String tempFileName = "";
        int fileSize = Utils.getFileBytes(fileName);
        // A zero-byte file is announced as 256 bytes, though the block loop still sends nothing
        // for it.
        if (fileSize == 0) {
            fileSize += 256;
        }
        StringBuilder url = new StringBuilder();
        String ext = Utils.getExtensionName(fileName);
        url.append(mServerUrl);
        url.append("&type=");
        url.append("createfile");
        url.append("&fileext=");
        url.append(ext);
        url.append("&filesize=");
        url.append(fileSize);
        String result = HttpUtil.exePost(url.toString(), new HttpParameters(), token);
        Log.e("createFile: ", "创建文件");
        try {
            JSONObject jsonObject = JsonCreater.jsonParseString(result);
            if (jsonObject != null) {
                int isOK = jsonObject.optInt("isOK");
                if (isOK == 1) {
                    tempFileName = jsonObject.optString("name");
                } else {
                    errorMsg = jsonObject.optString("errMessage");
                    if (errorMsg == null) {
                        errorMsg = JsonCreater.getErrorMsg(result) + "创建文件失败";
                    }
                }
            } else {
                errorMsg = "请检查是否有可用网络";
            }
        } catch (ApiException e) {
            e.printStackTrace();
            errorMsg = JsonCreater.getErrorMsg(e.getMessage()) + "创建文件失败";
        } catch (Exception e) {
            errorMsg = JsonCreater.getErrorMsg(e.getMessage()) + "创建文件失败";
        }
        return tempFileName;
    }

    /**
     * Sends one block as the multipart part onefile, with temporary name, offset and length in the
     * query, and waits for the response. True only for a 2xx status, otherwise false with errorMsg
     * set.
     */
    private boolean uploadBlockFile(String fileTempName, int startPos, byte[] bytes, final ProgressRequestListener ProgressRequestListener) {
        boolean isSuccess = false;
        MultipartBuilder mBulider = new MultipartBuilder().type(MultipartBuilder.FORM);
        mBulider.addFormDataPart("onefile", fileTempName, RequestBody.create(MediaType.parse("application/octet-stream"), bytes));

        Request.Builder rBuilder = new Request.Builder();
        StringBuilder str = new StringBuilder(mServerUrl);
        str.append("&type=").append("writefile").append("&filename=").append(fileTempName).append("&pos=").append(startPos).
                append("&size=").append(bytes.length);
        rBuilder.url(str.toString());
        // Without a listener the body is sent with no progress reports.
        if (ProgressRequestListener != null) {
            rBuilder.post(ProgressHelper.addProgressRequestListener(mBulider.build(), ProgressRequestListener));
        } else {
            rBuilder.post(mBulider.build());
        }
        try {
            Response response = mOkHttpClient.newCall(rBuilder.build()).execute();

            Log.e("uploadBlockFile: ", response.toString());
            if (response.isSuccessful()) {
                isSuccess = true;
                // The success body is only closed, not read, to release the connection.
                response.body().close();
            } else {
                // A non-2xx body is parsed for errMessage; one that yields no object is reported
                // as a network problem.
                JSONObject jsonObject = JsonCreater.jsonParseString(response.body().string());
                if (jsonObject != null) {
                    errorMsg = jsonObject.optString("errMessage") + ",上传文件失败";
                } else {
                    errorMsg = "请检查是否有可用网络";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorMsg = JsonCreater.getErrorMsg(e.getMessage()) + ",上传文件失败";
        } catch (ApiException e) {
            e.printStackTrace();
            errorMsg = "数据解析错误";
        }

        return isSuccess;
    }

    /**
     * Sends type=uploadover for the temporary name; on isOK 1 returns relativepath plus name, else
     * an empty string with errorMsg set. The mServerUrl parameter shadows the field.
     */
    private String fileCompleted(String mServerUrl, String fileTempName) {
        String newUrl = "";
        StringBuilder url = new StringBuilder();
        url.append(mServerUrl);
        url.append("&type=");
        url.append("uploadover");
        url.append("&filename=");
        url.append(fileTempName);
        String result = HttpUtil.execute(url.toString(), new HttpParameters(), token);
        try {
            JSONObject jsonObject = JsonCreater.jsonParseString(result);
            if (jsonObject != null) {
                Log.e("fileCompleted: ", jsonObject.toString());
                int isOK = jsonObject.optInt("isOK");
                if (isOK == 1) {
                    newUrl = jsonObject.optString("relativepath") + jsonObject.optString("name");
                } else {
                    errorMsg = jsonObject.optString("errMessage") + ",上传文件失败";
                }
            } else {
                errorMsg = "请检查是否有可用网络";
            }
        } catch (ApiException e) {
            e.printStackTrace();
            errorMsg = JsonCreater.getErrorMsg(e.getMessage() + ",上传文件失败");
        } catch (Exception e) {
            errorMsg = JsonCreater.getErrorMsg(e.getMessage() + ",上传文件失败");
        }
        return newUrl;
    }

}
