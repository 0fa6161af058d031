/*
 * Fetches wallet data from the portal server and reports each result to the one IWalletView given
 * at construction. Pay items and pay types come back as JSON arrays; each element is mapped to a
 * model with Gson, and the view gets the whole list. Order creation, pay info and cancellation
 * post a small JSON body with the current token. Order creation and pay info pass the raw response
 * string to the view, and network errors go to httpFailed. Account data is not fetched over HTTP
 * here but taken from CoinsInfoManager.
 */
package com.norrenia.lscms.app.business;

import android.util.Log;

import com.norrenia.core.common.business.IDataCallBack;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.WalletAccountModel;
import com.norrenia.lscms.app.model.WalletChargeModel;
import com.norrenia.lscms.app.model.WalletPayTypesModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletManager {
    private IWalletView walletView;
    /**
     * Read once when the manager is built, so every URL below uses the server address that was
     * current at that moment.
     */
    private String baseUrl = App.getInstance().getPotrtServerUrl();

    public WalletManager(IWalletView walletView) {
        this.walletView = walletView;
    }

    public void getAccount() {
        // Delegates to CoinsInfoManager and wires only the data callback, so no failure from this
        // path reaches httpFailed.
        CoinsInfoManager.getInstance().getCoinsInfo(new IDataCallBack<WalletAccountModel>() {
            @Override
            public void callBack(WalletAccountModel data) {
               walletView.getAccountSucceed(data);
            }
        });
    }


    public void getPayTypes() {
        String url = baseUrl + "/public/pay-types/1";
        HttpUtil.doGet(url, App.getInstance().getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                try {
                    // A body that is not a JSON array throws JSONException, which is only printed,
                    // so the view then gets neither a success call nor a failure call.
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<WalletPayTypesModel> arrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast assumes each array element is a JSON object; it is turned back
                        // into text and handed to Gson to build the model.
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        WalletPayTypesModel chargeModel = new Gson().fromJson(object.toString(), WalletPayTypesModel.class);
                        arrayList.add(chargeModel);
                    }
                    // Called once with the full list, which is empty when the server returns an
                    // empty array.
                    walletView.getPayTypesSucceed(arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, ApiException e) {
                walletView.httpFailed(e);
            }
        });
    }

    public void getPayItems() {
        String url = baseUrl + "/public/pay-items/1";
        HttpUtil.doGet(url, App.getInstance().getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                Log.e("onComplete: ", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<WalletChargeModel> arrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        // Same parsing as in getPayTypes, but each element becomes a
                        // WalletChargeModel.
                        WalletChargeModel chargeModel = new Gson().fromJson(object.toString(), WalletChargeModel.class);
                        arrayList.add(chargeModel);
                    }
                    walletView.getPayItemsSucceed(arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, ApiException e) {
                walletView.httpFailed(e);
                Log.e("onError: ", e.getMessage());
            }
        });
    }

    public void getChargeOrders(long payItemId) {
        String url = baseUrl + "/public/users/current/charging-orders";
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is just {"pay_item_id": payItemId}; if building it fails, no request is
            // sent at all.
            jsonObject.put("pay_item_id", payItemId);
            HttpUtil.doPost(url, new HttpParameters(jsonObject), App.getInstance().getCurrentToken(), new IHttpResponseListener() {
                @Override
                public void onComplete(Object tag, String response) {
                    // The body is passed on unparsed, still in its JSON form.
                    walletView.getOrderSnSucceed(response);
                }

                @Override
                public void onError(Object tag, ApiException e) {
                    walletView.httpFailed(e);
                    Log.e("onError: ",e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success is deliberately silent: only failures reach the view. order_sn comes in the JSON
     * string form, as for getPayInfo.
     */
    public void cancelChargeOrders(String order_sn,String remark) {
        String url = baseUrl + "/public/users/current/charging-orders/cancel";
        JSONObject jsonObject = new JSONObject();
        try {
            // Gson decodes a JSON string literal, so an argument of "A1" with its quotes is sent
            // as A1 without them.
            jsonObject.put("order_sn", new Gson().fromJson(order_sn, String.class));
            jsonObject.put("remark", remark);
            HttpUtil.doPost(url, new HttpParameters(jsonObject), App.getInstance().getCurrentToken(), new IHttpResponseListener() {
                @Override
                public void onComplete(Object tag, String response) {
                }

                @Override
                public void onError(Object tag, ApiException e) {
                    walletView.httpFailed(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void getPayInfo(int type, String order_sn) {
        JSONObject jsonObject = new JSONObject();
        try {
            // s is the unquoted order number and is the only field in the body.
            String s = new Gson().fromJson(order_sn,String.class);
            jsonObject.put("order_sn", s);
            // The endpoint depends on type through getUrl.
            HttpUtil.doPost(getUrl(type), new HttpParameters(jsonObject), App.getInstance().getCurrentToken(), new IHttpResponseListener() {
                @Override
                public void onComplete(Object tag, String response) {
                    walletView.getPayInfoSucceed(response);
                }

                @Override
                public void onError(Object tag, ApiException e) {
                    walletView.httpFailed(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支付url
     *
     * @param type 支付类型
     * @return
     */
    private String getUrl(int type) {
        String url = baseUrl + "/public/users/current/";
        // Only type 1001 adds a path segment, giving baseUrl +
        // "/public/users/current/wechat-app-pay"; any other type leaves the bare
        // "/public/users/current/" path.
        switch (type) {
            case 1001:
                url += "wechat-app-pay";
                break;
        }
        return url;
    }

    /**
     * Result sink for the manager: getPayTypes, getPayItems, getChargeOrders and getPayInfo each
     * have a success method here, and httpFailed receives network errors from every HTTP request
     * in the class.
     */
    public interface IWalletView {
        void getAccountSucceed(WalletAccountModel accountModel);

        void getPayItemsSucceed(ArrayList<WalletChargeModel> chargeModelList);

        void getPayTypesSucceed(ArrayList<WalletPayTypesModel> payTypesList);

        void getOrderSnSucceed(String data);

        void getPayInfoSucceed(String data);

        void httpFailed(ApiException e);
    }
}
