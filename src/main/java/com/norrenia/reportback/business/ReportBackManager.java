/*
 * Business layer for user reports: it reads the current user's reports from the CMS, keeps
 * unpublished drafts in a local database through ReportManageDao, uploads media files through
 * ReportUploadManager, and finally posts the report body. Publishing takes two steps in order.
 * uploadFiles uploads each media list and returns server paths (video ids for type 2). uploadData
 * then parses those video ids, rewrites the img/video tags in the draft body and posts the report.
 * The token field is shared by every request and is replaced after a 401 refresh. The counts array
 * limits those refresh retries, and the isUpload flag on the shared UploadManager decides whether
 * a finished upload run reports success.
 */
package com.norrenia.reportback.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.CoreApp;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.core.network.datarequest.TokenListener;
import com.norrenia.logonproject.busniness.TokenHelper;
import com.norrenia.reportback.config.ReportConfig;
import com.norrenia.reportback.db.ReportManageDao;
import com.norrenia.reportback.model.AudioContent;
import com.norrenia.reportback.model.BaseReprotModel;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.PictureContent;
import com.norrenia.reportback.model.ReportFormNetModel;
import com.norrenia.reportback.model.SelectMediaModel;
import com.norrenia.reportback.model.VideoContent;
import com.norrenia.reportback.utils.Uitls;
import com.norrenia.selectedmedia.MediaModel;
import com.norrenia.upload.business.UploadManager;
import com.norrenia.upload.listener.UploadListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @description (爆料业务层)
 */
public class ReportBackManager {
    /**
     * Read once when the object is created; every endpoint in this class is this value with a
     * fixed path appended.
     */
    protected String baseUrl = ReportConfig.getInstance().getCmsUrl();
    protected Context context;
    /**
     * Token and nickname are captured at construction. setToken changes only this field, while
     * ReportUploadManager and its UploadManager keep the token they were given in the constructor.
     */
    private String token = CoreApp.getInstance().getCurrentToken();
    private String nickName = CoreApp.getInstance().getUser_2().getUser().getNickname();
    private String pictureUrl = "";
    private String videoUrl = "";
    private ReportManageDao reportManageDao;
    private ReportUploadManager reportUploadManager;
    private UploadManager uploadManager;
    private final Handler mainHandler;
    /**
     * One-element array counting 401 refresh attempts in getReportFromNet, shared by all calls on
     * this instance. It is reset to 0 only when a failure is passed on to the caller.
     */
    final int[] counts = {0};
    /**
     * Upload endpoints are derived from baseUrl, e.g. baseUrl "B" gives
     * "B/public/pictures/uploader" and "B/public/videos/uploader". uploadManager is taken from
     * reportUploadManager, so both refer to one UploadManager.
     */
    public ReportBackManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        reportManageDao = new ReportManageDao(context);
        pictureUrl = baseUrl + "/public/pictures/uploader";
        videoUrl = baseUrl + "/public/videos/uploader";
        reportUploadManager = new ReportUploadManager(context, token, baseUrl);
        uploadManager = reportUploadManager.getUploadManager();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * uploadFiles' onCompleted reports success only while this flag is true, so setting false
     * makes a finished upload end without a success callback.
     */
    public void setUpload(boolean upload) {
        this.uploadManager.isUpload = upload;
    }

    /**
     * @description (获取爆料用户昵称)
     */
    public void getNickname(IHttpResponseListener responseListener) {
        // Asynchronous GET with the current token; the response goes unchanged to the listener.
        String url = baseUrl + "/public/users/current";
        HttpUtil.doGet(url, token, responseListener);
    }

    /**
     * @description (删除草稿文件)
     */
    public void deleInfos(ArrayList<? extends MediaModel> mediaModels) {
        // For SelectMediaModel both the cropped file and the original file have their upload
        // records removed; other models only lose the record for url.
        for (MediaModel model : mediaModels) {
            if (model instanceof SelectMediaModel) {
                uploadManager.deleteInfo(((SelectMediaModel) model).cropUrl);
            }
            uploadManager.deleteInfo(model.url);
        }
    }

    public void deleteAll() {
        uploadManager.deleteAll();
    }

    /**
     * @description (从网络获取用户爆料信息)
     */
    public void getReportFromNet(final int page, final int size, final boolean isAppend, final DataRequest.DataCallback<List<ReportFormNetModel.DataBean>> callback) {
        // page and size go straight into the query string, e.g. page 2, size 10 gives
        // "?page=2&size=10".
        String url = baseUrl + "/public/users/current/contributions?page=" + page + "&size=" + size;
        new DataRequest<List<ReportFormNetModel.DataBean>>(context) {
            @Override
            public List<ReportFormNetModel.DataBean> jsonToBean(JSONObject jsonObject) {
                // Gson parses the whole response, then the raw "data" array is walked in parallel.
                // Item i of the JSON is assumed to match item i of the parsed list.
                ReportFormNetModel netModel = new Gson().fromJson(jsonObject.toString(), ReportFormNetModel.class);
                try {
                    JSONArray datas = jsonObject.getJSONArray("data");
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject childJs = (JSONObject) datas.get(i);
                        ReportFormNetModel.DataBean dataBean = netModel.getData().get(i);
                        // The raw body_components object is kept on the bean. getBodyComponent
                        // then fetches the referenced media into maps, and those maps must be set
                        // before the body is rewritten below.
                        dataBean.setBody_components(childJs.optJSONObject("body_components"));
                        dataBean.setBodyComponentInfo(getBodyComponent(dataBean.getBody_components()));
                        // Editors are joined with a trailing comma, e.g. ["a","b"] becomes "a,b,".
                        StringBuilder builder = new StringBuilder();
                        for (String s : dataBean.getEditors()) {
                            builder.append(s).append(",");
                        }
                        //格式化video、audio,图片
                        dataBean.setBody(new StringReplaceHelper().replaceAllContentString(dataBean.getBody(),
                                new BodyStringReplace(dataBean)));
                        dataBean.setReporters(builder.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return netModel.getData();
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setRequestType(DataReuqestType.GET).setToken(token).build(), isAppend, false)
                .setCallback(new DataRequest.DataCallback<List<ReportFormNetModel.DataBean>>() {
                    @Override
                    public void onSuccess(boolean isLoadMore, List<ReportFormNetModel.DataBean> data) {
                        callback.onSuccess(isLoadMore, data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        Log.e("onFail: ", e.getMessage());
                        // A 401 is detected by a substring match on the message. The first one
                        // fetches a new token asynchronously and repeats this call with the same
                        // arguments. A second consecutive 401 is passed on, e.g. counts 0, then
                        // refresh and counts 1, then 401 again so onFail runs and counts returns
                        // to 0.
                        if (e.getMessage().contains("401")) {
                            if (counts[0] < 1) {
                                new TokenHelper().getTokenAsync(new TokenListener() {
                                    @Override
                                    public void tokenCallback(String token) {
                                        setToken(token);
                                        getReportFromNet(page, size, isAppend, callback);
                                    }
                                });
                                counts[0]++;
                            } else {
                                callback.onFail(e);
                                counts[0] = 0;
                            }
                        } else {
                            callback.onFail(e);
                            counts[0] = 0;
                        }
                    }
                });
    }

    /**
     * Supplies replacement markup for media ids found in a report body, looked up in that item's
     * BodyComponent maps.
     */
    class BodyStringReplace extends AbsCMSContentReplace {
        private ReportFormNetModel.DataBean detailsInfo;

        public BodyStringReplace(ReportFormNetModel.DataBean dataBean) {
            this.detailsInfo = dataBean;
        }

        @Override
        public String replaceVideo(long id, int width, int height) {
            // An id missing from the map gives a null content object; the exception that follows
            // is caught and "" is returned.
            boolean isVideo = (detailsInfo.getBody_components() != null && detailsInfo.getBodyComponentInfo().getVideoComponentMap() != null) ;
            if (isVideo) {
                VideoContent videoContent = detailsInfo.getBodyComponentInfo().getVideoComponentMap().get(id);
                try {
                    // Only the first version's URL is used, with the cover URL as poster. An empty
                    // URL or any exception yields "".
                    String urlBuilder = videoContent.getVersions().get(0).getUrl();
                    String thumbails = videoContent.getCover_url();
                    if (!TextUtils.isEmpty(urlBuilder)) {
                        return "<p>" + "<video src=\"" + urlBuilder + "\" controls=\"controls\" preload=\"none\" poster=\" "+ thumbails +"\" style=\"max-width:100%; height:auto\"/>" + "<p/>";
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return "";
        }

        @Override
        public String getAudioPath(long id) {
            return null;
        }

        @Override
        public String getPicturePath(long id) {
            // Returns the picture URL, or "" when the map, the entry or its URL is missing.
            boolean isImageList = (detailsInfo.getBody_components() != null && detailsInfo.getBodyComponentInfo().getPictureComponentMap() != null);
            if (isImageList) {
                PictureContent pictureContent = detailsInfo.getBodyComponentInfo().getPictureComponentMap().get(id);
                if (pictureContent != null && !TextUtils.isEmpty(pictureContent.getUrl())) {
                    return pictureContent.getUrl();
                }
            }
            return "";
        }
    }

    /**
     * @description (从数据库获取上次未发布信息)
     */
    public void getReportFromDataBase(final DataRequest.DataCallback<ArrayList<DraftReportModel>> callback) {
        // just(null) only triggers the work. The database query runs on the IO scheduler and the
        // result is delivered on the main thread; a null query result becomes an empty list.
        Observable.just(null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, ArrayList<DraftReportModel>>() {
                    @Override
                    public ArrayList<DraftReportModel> call(Object o) {
                        ArrayList<DraftReportModel> arrayList = new ArrayList<>();
                        ArrayList<DraftReportModel> array = reportManageDao.queryAll();
                        if (array != null) {
                            arrayList.addAll(array);
                        }
                        return arrayList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DraftReportModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail((ApiException) e);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<DraftReportModel> draftReportModels) {
                        if (callback != null) {
                            // Drafts are delivered in one batch, so isLoadMore is always false.
                            callback.onSuccess(false, draftReportModels);
                        }
                    }
                });
    }

    /**
     * @description (将预览的信息保存在草稿箱)
     */
    public void saveToDraft(DraftReportModel model, SaveDraftCallback callback) {
        // An id of 0 or less means the draft has no row yet and is inserted; the callback then
        // gets the new row id and updateRow 0. Otherwise it gets index 0 and the updated row
        // count. The work runs on the calling thread.
        long index = 0;
        int updateRow = 0;
        if (model.getId() <= 0) {
            index = reportManageDao.insertInfo(model);
        } else {
            updateRow = reportManageDao.updateInfo(model);
        }
        if (callback != null) {
            callback.dataCallback(index, updateRow);
        }
    }

    /**
     * @description (删除草稿或网络上的爆料)
     */
    public void deleteReport(BaseReprotModel model, DeleteCallback callback) {
        // Drafts are deleted locally by id and succeed when at least one row is removed; any other
        // model type is deleted on the server.
        if (model instanceof DraftReportModel) {
            if (reportManageDao.deleteInfo(model.getId()) > 0) {
                if (callback != null) {
                    callback.deleteSuccess();
                }
            } else {
                if (callback != null) {
                    callback.deleteFailed("删除草稿失败");
                }
            }
        } else {
            deleteFromNet(model.getId(), callback);
        }
    }

    public void deleteFromNet(long id, final DeleteCallback callback) {
        // The callback is used here without a null check, so callers must pass one.
        String url = baseUrl + "/public/users/current/contribute/" + id;
        HttpUtil.doDel(url, new HttpParameters(), token, new IHttpResponseListener() {
            @Override
            public void onComplete(Object o, String s) {
                callback.deleteSuccess();
            }

            @Override
            public void onError(Object o, ApiException e) {
                callback.deleteFailed(e.getMessage());
            }
        });
    }

    /**
     * @description (上传文件)
     */
    public Subscription uploadFiles(final ArrayList<? extends MediaModel> mediaModels, final int type, final String title, final UploadFileCallback uploadFileCallback, final UIProgressRequestListener progressListener) {
        // Collects server paths in the order items finish. An empty input reports success at once
        // with an empty list and returns null instead of a Subscription.
        final ArrayList<String> strings = new ArrayList<>();
        if (mediaModels.isEmpty()) {
            uploadFileCallback.uploadSuccess(type, strings);
            return null;
        }
        return Observable.from(mediaModels)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaModel, String>() {
                    @Override
                    public String call(MediaModel mediaModel) {
                        final String[] path = new String[1];
                        String url;
                        try {
                            // Type 2 uses the video uploader endpoint and every other type the
                            // picture endpoint. A fresh upload URL is fetched for each file, and
                            // an ApiException is wrapped so it reaches onError.
                            if (type == 2) {
                                url = getUploadUrl(videoUrl);
                            } else {
                                url = getUploadUrl(pictureUrl);
                            }
                        } catch (ApiException e) {
                            e.printStackTrace();
                            e.getMessage();
                            throw Exceptions.propagate(e);
                        }
                        // The URL is set on the shared UploadManager just before the upload. Items
                        // pass through map one after another, so each upload uses the URL fetched
                        // for it.
                        reportUploadManager.getUploadManager().setmServerUrl(url);
                        // type 0 uploads the cropped image
                        if (type == 0) {
                            // The cast requires the list to hold SelectMediaModel whenever type is
                            // 0.
                            SelectMediaModel selectMediaModel = (SelectMediaModel) mediaModel;
                            path[0] = reportUploadManager.upload(type, title, selectMediaModel.cropUrl, true, progressListener, new UploadListener() {
                                @Override
                                public void UploadSuccess(String s) {
                                }

                                @Override
                                public void UploadFailed(String errorMsg) {
                                    try {
                                        throw new Error(errorMsg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            path[0] = reportUploadManager.upload(type, title, mediaModel.url, true, progressListener, new UploadListener() {
                                @Override
                                public void UploadSuccess(String s) {
                                }

                                @Override
                                public void UploadFailed(String errorMsg) {
                                    try {
                                        throw new Error(errorMsg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Null means the upload was cancelled, "" means no server path was
                        // obtained, and anything else is the path or video id.
                        return path[0];
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Success is reported only while isUpload is still true; the list holds
                        // the paths gathered in onNext.
                        if(uploadManager.isUpload) {
                            uploadFileCallback.uploadSuccess(type, strings);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For ApiException messages only the text after the first colon is passed
                        // on, e.g. "x.ApiException: timeout" gives " timeout". The throwable is
                        // also handed to UploadFailedHandler.
                        if (e.getMessage().contains("ApiException")) {
                            uploadFileCallback.uploadFailed(e.getMessage().substring(e.getMessage().indexOf(":") + 1, e.getMessage().length()));
                        } else {
                            uploadFileCallback.uploadFailed(e.getMessage());
                        }
                        UploadFailedHandler.getInstance(context).handleException(e);
                    }

                    @Override
                    public void onNext(String path) {
                        // An empty path reports a failure but does not stop the stream, so
                        // onCompleted can still report success with fewer paths than files.
                        if (path == null) {
                            Log.e("onNext: ", "cancel");
                        } else if (path.isEmpty()) {
                            uploadFileCallback.uploadFailed("获取服务器路径失败");
                        } else {
                            strings.add(path);
                        }
                    }
                });
    }

    /**
     * Blocking GET on the calling thread (the IO scheduler in uploadFiles). An error response
     * throws ApiException before checkUrl extracts the URL.
     */
    private String getUploadUrl(String url) throws ApiException {
        String result = HttpUtil.executeGet(url, new HttpParameters(), token);
        Uitls.checkHttpResponseError(result);
        return Uitls.checkUrl(result);
    }

    /**
     * @description (发表上传)
     */
    public Subscription uploadData(final DraftReportModel bodyModel, final ArrayList<String> thumbailstrings, final ArrayList<String> imagestrings, final ArrayList<String> videostrings, final UploadFileCallback uploadFileCallback) {
        // Runs on IO: parse video ids, rewrite the body, post it. The result is handled on the
        // main thread.
        Subscription subscribe = Observable
                .just(videostrings)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ArrayList<String>, ArrayList<Long>>() {
                    @Override
                    public ArrayList<Long> call(ArrayList<String> strings) {
                        ArrayList<Long> longArrayList = new ArrayList<>();
                        // Parsing stops at the first non-numeric entry. Ids parsed before it are
                        // kept, and the exception is reported to UploadFailedHandler.
                        try {
                            for (String s : strings) {
                                longArrayList.add(Long.parseLong(s));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            UploadFailedHandler.getInstance(context).handleException(e);
                            try {
                                throw new Error("服务器错误,解析数据失败");
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }

                        return longArrayList;
                    }
                })
                .map(new Func1<ArrayList<Long>, String>() {
                    @Override
                    public String call(ArrayList<Long> longs) {
                        StringReplaceHelper replaceHelper = new StringReplaceHelper();
                        // Each opening img or video tag, up to its first '>', is handed to
                        // ImgVideoReplace with the uploaded image paths and the parsed video ids.
                        return replaceHelper.replaceAll("<(img|video) src=\"[^>]*>", bodyModel.getBody(), new ImgVideoReplace(imagestrings, longs));
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        Log.e("call: ", s);
                        // uploadBody makes a blocking POST, which is why this step stays on the IO
                        // scheduler.
                        return uploadBody(bodyModel.getTitle(), bodyModel.getSummary(), bodyModel.getReporters(), bodyModel.getMode(), thumbailstrings, s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError: ", e.getMessage());
                        uploadFileCallback.uploadFailed(e.getMessage());
                        e.printStackTrace();
                        UploadFailedHandler.getInstance(context).handleException(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Log.e("onNext: ", s);
                        // A response containing "error" anywhere counts as a failure. A non-empty
                        // response reports success with type -1 and no list, and an empty response
                        // triggers no callback.
                        if (s.contains("error")) {
                            uploadFileCallback.uploadFailed(s);
                        } else {
                            if (s.length() > 0)
                                uploadFileCallback.uploadSuccess(-1, null);
                        }
                    }
                });
        return subscribe;
    }

    /**
     * @description (上传body)
     */
    private String uploadBody(String title, String summary, String reporters, int itemModel, ArrayList<String> thumbnails, String body) {
        // Builds the JSON payload: title, summary, list_item_mode, body, an editors array and
        // thumbnails as a list of {"path": ...} objects.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", title);
        hashMap.put("summary", summary);
        hashMap.put("list_item_mode", itemModel);
        // A leading "<br>" (4 characters) is dropped and every "</video>" removed, e.g.
        // "<br><video src=\"x\"></video>" becomes "<video src=\"x\">".
        if (body.startsWith("<br>")) {
            body = body.substring(4);
        }
        body = body.replaceAll("</video>", "");
        hashMap.put("body", body);
        // Java's split drops trailing empty strings, so "a,b," gives ["a","b"]. An empty string
        // gives [""].
        hashMap.put("editors", reporters.split(","));
        ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<>();
        for (String s : thumbnails) {
            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("path", s);
            mapArrayList.add(stringHashMap);
        }
        hashMap.put("thumbnails", mapArrayList);
        final JSONObject jsonObject = new JSONObject(hashMap);
        Log.e("uploadBody: ", jsonObject.toString());
        String url = baseUrl + "/public/users/current/contribute/new";
        // Blocking POST; the raw response text is returned for uploadData to inspect.
        return HttpUtil.execute(url, new HttpParameters(jsonObject), token);
    }

    /**
     * @description (从CMS获取body数据)
     */
    private ReportFormNetModel.DataBean.BodyComponent getBodyComponent(JSONObject components) {
        // Always returns a non-null BodyComponent. When components exist, BodyComponentHelper
        // fills its maps from the body-components endpoint.
        ReportFormNetModel.DataBean.BodyComponent bodyComponent = new ReportFormNetModel.DataBean.BodyComponent();
        if (components != null) {
            String apiUrl = baseUrl + "/public/body-components";
            new BodyComponentHelper(bodyComponent).start(apiUrl, components);
        }
        return bodyComponent;
    }

    /**
     * Blocking POST of a fixed video path to the contribute/videos endpoint, shaped like
     * getVideoId's request; the response is only logged. It must run off the main thread.
     */
    public void test() {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("title","测试");
        ArrayList<HashMap<String,Object>> hashMapArrayList = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();
        strings.add("dfsx://1/958BAE532E52A3FB3E0ED68A5E4DCCAD/958BAE532E52A3FB3E0ED68A5E4DCCAD.mp4");
        for(String s : strings){
            HashMap<String,Object> hashMap2 = new HashMap<>();
            hashMap2.put("paths", new String[]{s});
            hashMapArrayList.add(hashMap2);
        }
        hashMap.put("videos",hashMapArrayList);
        String url = baseUrl + "/public/users/current/contribute/videos";
        String s = HttpUtil.execute(url,new HttpParameters(new JSONObject(hashMap)),token);
        Log.e("test: ",s + " haha ");
    }

    /**
     * uploadFiles reports its type and collected paths here; uploadData reports success with type
     * -1 and a null list.
     */
    public interface UploadFileCallback {
        void uploadSuccess(int type, ArrayList<String> strings);

        void uploadFailed(String error);
    }

    /**
     * index comes from an insert and updateRow from an update; the one not performed is 0.
     */
    public interface SaveDraftCallback {
        void dataCallback(long id, int updateRow);
    }

    public interface DeleteCallback {
        void deleteSuccess();

        void deleteFailed(String error);
    }

    /**
     * Turns each media array into a map keyed by Long id, which BodyStringReplace then looks up.
     */
    public class BodyComponentHelper extends BaseComponentHelper<ReportFormNetModel.DataBean.BodyComponent> {

        public BodyComponentHelper(ReportFormNetModel.DataBean.BodyComponent bodyComponent) {
            super(bodyComponent);
        }

        @Override
        public void onSetPictures(ReportFormNetModel.DataBean.BodyComponent bodyComponent, JSONArray data) {
            HashMap<Long, PictureContent> picMap = getContentMap(data, PictureContent.class);
            bodyComponent.setPictureComponentMap(picMap);
        }

        @Override
        public void onSetVideos(ReportFormNetModel.DataBean.BodyComponent bodyComponent, JSONArray data) {
            HashMap<Long, VideoContent> videoMap = getContentMap(data, VideoContent.class);
            bodyComponent.setVideoComponentMap(videoMap);
        }

        @Override
        public void onSetAudios(ReportFormNetModel.DataBean.BodyComponent bodyComponent, JSONArray data) {
            HashMap<Long, AudioContent> audioMap = getContentMap(data, AudioContent.class);
            bodyComponent.setAudioComponentMap(audioMap);
        }
    }
}
