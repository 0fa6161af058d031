/*
 * Builds OkHttp requests from a method type, a URL, an optional JSON body and an optional bearer
 * token, and sends them through OkHttpUtil's shared client in three ways. The execute family runs
 * on the calling thread and returns whatever body comes back, logging and returning null on an
 * IOException. request also blocks, but turns non-2xx answers and failures into ApiException. The
 * do family enqueues the call and posts onComplete or onError to the main thread through deliver.
 * Every path goes through build, and request and the do family use bodyOf to tell success from
 * error.
 */
package com.norrenia.core.network;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * HTTP over the shared OkHttp client. Every call takes the user's token (null = anonymous), sent
 * as "Authorization: Bearer &lt;token&gt;", and a JSON body for POST, PUT and DELETE.
 * The execute* calls block and return the body (also of an error answer), or null when the
 * server can't be reached; the do* calls run in the background and answer on the main thread.
 */
public class HttpUtil {
    /**
     * The name of the header the bearer token is sent under.
     */
    public static final String TOKEN_HEADER = "Authorization";
    /**
     * Every non-GET body is sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String executeGet(String url, HttpParameters params, String token) {
        // A GET ignores params, because build attaches no body to it.
        return executeQuietly(DataReuqestType.GET, url, params, token);
    }

    public static String execute(String url, HttpParameters params, String token) {
        return executeQuietly(DataReuqestType.POST, url, params, token);
    }

    public static String exePost(String url, HttpParameters params, String token) {
        return executeQuietly(DataReuqestType.POST, url, params, token);
    }

    public static String executePut(String url, HttpParameters params, String token) {
        return executeQuietly(DataReuqestType.PUT, url, params, token);
    }

    /**
     * GET takes no parameters, so the URL must already carry any query.
     */
    public static void doGet(String url, String token, IHttpResponseListener listener) {
        enqueue(DataReuqestType.GET, url, null, token, listener);
    }

    public static void doPost(String url, HttpParameters params, String token, IHttpResponseListener listener) {
        enqueue(DataReuqestType.POST, url, params, token, listener);
    }

    public static void doDel(String url, HttpParameters params, String token, IHttpResponseListener listener) {
        enqueue(DataReuqestType.DELETE, url, params, token, listener);
    }

    /**
     * Runs a request on the calling thread and returns the body of a 2xx answer. Any other status
     * gives an ApiException "HTTP &lt;code&gt; &lt;body&gt;"; a network failure one that wraps it.
     */
    public static String request(DataReuqestType type, String url, JSONObject json, String token) throws ApiException {
        try {
            // execute blocks until the whole answer arrives or one of the shared client's timeouts
            // is reached.
            Response response = OkHttpUtil.getInstance().getmOkHttpClient().newCall(build(type, url, json, token)).execute();
            return bodyOf(response);
        } catch (IOException e) {
            // The IOException becomes the cause, so the message reads as that exception's toString
            // text.
            throw new ApiException(e);
        }
    }

    /** Posts the file as the multipart part "onefile", reporting the bytes sent; returns the body. */
    public static String uploadFileSynchronized(String url, String filePath, UIProgressRequestListener listener) throws IOException {
        File file = new File(filePath);
        // Sends a single form part named onefile, with the file's own name as its filename and a
        // generic binary type.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("onefile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        if (listener != null) {
            // Wrapping the body lets the listener see the bytes written as the body streams.
            body = ProgressHelper.addProgressRequestListener(body, listener);
        }
        Response response = OkHttpUtil.getInstance().getmOkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
        if (!response.isSuccessful()) {
            // Unlike request, a failure here comes as an IOException, with the same HTTP code and
            // body text in its message.
            throw new IOException("HTTP " + response.code() + " " + response.body().string());
        }
        return response.body().string();
    }

    private static String executeQuietly(DataReuqestType type, String url, HttpParameters params, String token) {
        try {
            Response response = OkHttpUtil.getInstance().getmOkHttpClient()
                    .newCall(build(type, url, params == null ? null : params.getJson(), token)).execute();
            // The body is returned whatever the status, so callers receive error answers as text
            // too.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void enqueue(DataReuqestType type, final String url, HttpParameters params, String token, final IHttpResponseListener listener) {
        // Created on the caller's thread but bound to the main looper, so deliver can post to the
        // main thread from OkHttp's worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = build(type, url, params == null ? null : params.getJson(), token);
        OkHttpUtil.getInstance().getmOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reaches onError as an ApiException wrapping the IOException.
                deliver(main, listener, url, null, new ApiException(e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // bodyOf both reads the body and rejects non-2xx answers, so an HTTP error
                    // goes to onError with the code and body in its message.
                    deliver(main, listener, url, bodyOf(response), null);
                } catch (ApiException e) {
                    deliver(main, listener, url, null, e);
                }
            }
        });
    }

    /**
     * The URL serves as the tag, so one listener can tell several requests apart. With no listener
     * the result is dropped.
     */
    private static void deliver(Handler main, final IHttpResponseListener listener, final Object tag, final String body, final ApiException error) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(tag, error);
                } else {
                    listener.onComplete(tag, body);
                }
            }
        });
    }

    private static String bodyOf(Response response) throws ApiException {
        String body;
        try {
            // The body is read before the status check so that an error message can include it.
            body = response.body().string();
        } catch (IOException e) {
            throw new ApiException(e);
        }
        // For example, a 404 with the body {"msg":"x"} gives ApiException("HTTP 404 {"msg":"x"}").
        if (!response.isSuccessful()) {
            throw new ApiException("HTTP " + response.code() + " " + body);
        }
        return body;
    }

    private static Request build(DataReuqestType type, String url, JSONObject json, String token) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null or empty token sends no Authorization header, so the call goes out anonymous.
        if (token != null && token.length() > 0) {
            builder.header(TOKEN_HEADER, "Bearer " + token);
        }
        // Built even for GET but attached only for POST, PUT and DELETE; a missing JSON body
        // becomes {}.
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json.toString());
        switch (type) {
            case POST:
                return builder.post(body).build();
            case PUT:
                return builder.put(body).build();
            case DELETE:
                return builder.delete(body).build();
            default:
                // GET, and any other type, ends here and is sent with no body.
                return builder.get().build();
        }
    }
}
