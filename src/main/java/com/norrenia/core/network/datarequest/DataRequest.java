/*
 * Runs typed HTTP requests off the main thread and hands their results back on it. getData queues
 * a task on a shared pool. That task may first deliver a subclass's cached first page. It then
 * calls HttpUtil.request, turns the body into a JSONObject with toJson, maps it with the
 * subclass's jsonToBean and lets saveCache keep a non-null first page. Every outcome goes through
 * deliver, which posts to the main looper and reads the callback only at that point.
 */
package com.norrenia.core.network.datarequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A typed request: getData runs it in the background, jsonToBean turns the answer into T there,
 * and the callback set on this object gets the result on the main thread. An answer that is a
 * JSON array reaches jsonToBean as {"result": [...]}; an empty or non-JSON one as null.
 */
public abstract class DataRequest<T> {
    /**
     * Shared by every request. A cached pool starts a new thread when none is idle, so requests
     * run in parallel and their answers may arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Context context;
    /**
     * Written by setCallback on the caller's thread and read on the main thread in deliver, hence
     * volatile.
     */
    private volatile DataCallback<? super T> callback;

    public DataRequest(Context context) {
        this.context = context;
    }

    public abstract T jsonToBean(JSONObject json);

    public DataRequest<T> setCallback(DataCallback<? super T> callback) {
        this.callback = callback;
        return this;
    }

    public DataRequest<T> getData(HttpParams params, boolean isAppend) {
        return getData(params, isAppend, true);
    }

    /** With isReadCache, a first page that a subclass has cached is delivered before the network one. */
    public DataRequest<T> getData(final HttpParams params, final boolean isAppend, final boolean isReadCache) {
        // Built on the main looper for each call, so results reach the main thread whatever thread
        // called getData.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only a first page reads the cache, and the network result is delivered after it,
                // so a callback can get onSuccess twice for one request.
                if (isReadCache && !isAppend) {
                    T cached = readCache();
                    if (cached != null) {
                        deliver(main, params, isAppend, cached, null);
                    }
                }
                try {
                    String body = HttpUtil.request(params.requestType, params.url, params.jsonParams, params.token);
                    T data = jsonToBean(toJson(body));
                    // A null result or an appended page is never cached.
                    if (!isAppend && data != null) {
                        saveCache(data);
                    }
                    deliver(main, params, isAppend, data, null);
                } catch (ApiException e) {
                    deliver(main, params, isAppend, null, e);
                } catch (RuntimeException e) {
                    deliver(main, params, isAppend, null, new ApiException(e));
                }
            }
        });
        return this;
    }

    /** The cached first page, read in the background; none here. */
    protected T readCache() {
        return null;
    }

    /** Keeps a first page fetched from the network; nothing here. */
    protected void saveCache(T data) {
    }

    private static JSONObject toJson(String body) {
        // Surrounding whitespace is dropped. For example, " [1,2] " becomes {"result":[1,2]},
        // while null, "" or "ok" fall through to null.
        String text = body == null ? "" : body.trim();
        try {
            if (text.startsWith("[")) {
                return new JSONObject().put("result", new JSONArray(text));
            }
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and also ends in null.
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Handler main, final HttpParams params, final boolean isAppend, final T data, final ApiException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Read once, so a setCallback from another thread can't swap the callback between
                // the check and the call. With none set, the result is dropped.
                DataCallback<? super T> cb = callback;
                if (cb == null) {
                    return;
                }
                if (error != null) {
                    cb.onFail(error);
                } else if (cb instanceof DataCallbackTag) {
                    ((DataCallbackTag<T>) cb).onSuccess(params.tagView, isAppend, data);
                } else {
                    cb.onSuccess(isAppend, data);
                }
            }
        });
    }

    public interface DataCallback<T> {
        void onSuccess(boolean isAppend, T data);

        void onFail(ApiException e);
    }

    /** A callback that also gets the view set with setTagView; only its 3-argument onSuccess is called. */
    public interface DataCallbackTag<T> extends DataCallback<T> {
        void onSuccess(Object tag, boolean isAppend, T data);
    }

    public static class HttpParams {
        private String url;
        /**
         * GET unless setRequestType says otherwise.
         */
        private DataReuqestType requestType = DataReuqestType.GET;
        private String token;
        private JSONObject jsonParams;
        private View tagView;
    }

    public static class HttpParamsBuilder {
        private final HttpParams params = new HttpParams();

        public HttpParamsBuilder setUrl(String url) {
            params.url = url;
            return this;
        }

        public HttpParamsBuilder setRequestType(DataReuqestType requestType) {
            params.requestType = requestType;
            return this;
        }

        public HttpParamsBuilder setToken(String token) {
            params.token = token;
            return this;
        }

        public HttpParamsBuilder setJsonParams(JSONObject jsonParams) {
            params.jsonParams = jsonParams;
            return this;
        }

        public HttpParamsBuilder setTagView(View tagView) {
            params.tagView = tagView;
            return this;
        }

        public HttpParams build() {
            // Returns this builder's own object, not a copy, so a setter called afterwards changes
            // params already built.
            return params;
        }
    }
}
