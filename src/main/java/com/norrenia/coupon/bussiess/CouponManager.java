/*
 * Validates and redeems coupon codes on the coupon server and reports each outcome to an
 * IScannerView. Both requests build a URL from the code and stop early with a message when no
 * connection is detected. Otherwise they hand the call to HttpUtil with a listener that forwards
 * either success or a translated error to the view.
 */
package com.norrenia.coupon.bussiess;

import com.norrenia.core.AppApiManager;
import com.norrenia.core.CoreApp;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.coupon.model.CodeModel;
import com.norrenia.coupon.util.NetworkUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponManager {
    private IScannerView scannerView;

    private String baseUrl;

    private String token;

    public CouponManager(IScannerView scannerView) {
        this.scannerView = scannerView;
        // The server URL and token are read once here, so a token that changes later is not picked
        // up by this instance.
        baseUrl = AppApiManager.getInstance().getAppApi().getCouponServerUrl();
        token = CoreApp.getInstance().getCurrentToken();
    }

    public void checkCouponCode(String code) {
        String url = baseUrl + "/public/shops/" + code + "/validate";
        if (!hasNetwork()) {
            scannerView.showError("暂无可用网络");
            return;
        }

        HttpUtil.doGet(url, token, new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String data) {
                Gson gson = new Gson();
                // The response body is parsed as CodeModel JSON, and the view decides from that
                // object what to show.
                CodeModel codeModel = gson.fromJson(data, CodeModel.class);
                scannerView.getCodeInfoSuccess(codeModel);
            }

            @Override
            public void onError(Object tag, ApiException error) {
                scannerView.showError(getErrorMsg(error));
            }
        });
    }


    public void useCouponCode(String code) {
        String url = baseUrl + "/public/shops/" + code + "/use";
        if (!hasNetwork()) {
            scannerView.showError("暂无可用网络");
            return;
        }

        HttpParameters params = new HttpParameters();
        // The POST carries no parameters because the code travels only in the path, and on success
        // the response body is ignored.
        HttpUtil.doPost(url, params, token, new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String data) {
                scannerView.useCodeSuccess();
            }

            @Override
            public void onError(Object tag, ApiException error) {
                scannerView.showError(getErrorMsg(error));
            }
        });
    }

    /**
     * A message containing "error" is parsed as JSON from its first '{' and its "message" field is
     * returned, or empty text if that field is absent. For example, "400 error
     * {\"message\":\"used\"}" yields "used". This check runs before the exception checks below, so
     * it wins over them. A failed parse or any other message returns the raw text, which may be
     * null.
     */
    private String getErrorMsg(Exception error) {
        String msg = error.getMessage();
        if (msg != null && msg.contains("error")) {
            try {
                // If the message has "error" but no '{', indexOf gives -1 and substring throws; the
                // catch handles it and the raw message is returned.
                JSONObject jsonObject = new JSONObject(msg.substring(msg.indexOf("{")));
                return jsonObject.optString("message");
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else if (msg != null && msg.contains("java.net.ConnectException")) {
            return "暂无可用网络";
        } else if (msg != null && msg.contains("java.net.SocketTimeoutException")) {
            return "网络请求超时";
        }

        return msg;
    }


    private boolean hasNetwork() {
        return NetworkUtil.getConnectivityStatus(CoreApp.getInstance().getApplicationContext()) != NetworkUtil.TYPE_NOT_CONNECTED;
    }
}
