/*
 * Shows one host's picture and name. onCreate builds a plain vertical layout in code, then starts
 * a DataRequest for the host whose id is in the intent. Its jsonToBean maps the answer with Gson
 * on a background thread, and the callback fills the views on the main thread or shows the error
 * as a toast.
 */
package com.norrenia.lscms.app.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.HostInfo;
import com.norrenia.lzcms.liveroom.util.LSLiveUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A host's page: the picture and name of the host whose id is the long extra
 * "HostPersonInfoActivity_host_id", from the content server.
 */
public class HostPersonInfoActivity extends AppCompatActivity {
    public static final String KEY_HOST_ID = "HostPersonInfoActivity_host_id";

    private CircleButton logo;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // 24dp around the page. Half of it (12dp) also spaces the name below the 96dp picture.
        int padding = Util.dp2px(this, 24);
        root.setPadding(padding, padding, padding, padding);
        logo = new CircleButton(this, null);
        root.addView(logo, Util.dp2px(this, 96), Util.dp2px(this, 96));
        name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setTextColor(Color.BLACK);
        name.setPadding(0, padding / 2, 0, 0);
        root.addView(name);
        setContentView(root);

        // A missing extra gives 0, and the request then asks for /public/hosts/0.
        long hostId = getIntent().getLongExtra(KEY_HOST_ID, 0);
        // No cache is used: readCache isn't overridden and isReadCache is false, so the callback
        // gets a single answer.
        new DataRequest<HostInfo>(this) {
            @Override
            public HostInfo jsonToBean(JSONObject json) {
                // An empty or non-JSON answer arrives as null and gives no host. JSON fields that
                // HostInfo lacks are ignored by Gson.
                return json == null ? null : new Gson().fromJson(json.toString(), HostInfo.class);
            }
        }.getData(new DataRequest.HttpParamsBuilder()
                .setUrl(App.getInstance().getmSession().getContentcmsServerUrl() + "/public/hosts/" + hostId)
                .setToken(App.getInstance().getCurrentToken()).build(), false, false)
                .setCallback(new DataRequest.DataCallback<HostInfo>() {
                    @Override
                    public void onSuccess(boolean isAppend, HostInfo host) {
                        // The activity may have been closed while the request ran, and its views
                        // are then left alone.
                        if (host != null && !isFinishing()) {
                            name.setText(host.getHostName());
                            LSLiveUtils.showUserLogoImage(HostPersonInfoActivity.this, logo, host.getHostLogo());
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.toastApiexceFunction(HostPersonInfoActivity.this, e);
                    }
                });
    }
}
