package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TV or radio channel's daily programme list ("HH:mm" start and end), fetched blocking, and the
 * programme on air now.
 */
public class TvProgramlistHelper {
    private Context context;
    private JSONArray programs = new JSONArray();

    public TvProgramlistHelper(Context context) {
        this.context = context;
    }

    /** Fetches the live channel's programmes; blocks, so call it off the main thread. */
    public void getTvProgramList(long liveId) {
        JSONArray fetched;
        try {
            String url = App.getInstance().getmSession().getLiveServerUrl() + "/public/lives/" + liveId + "/programs";
            // A failed request or a body that is not a JSON array leaves an empty list. Until a
            // later fetch succeeds, getCurrentLiveProgram answers "".
            fetched = new JSONArray(HttpUtil.request(DataReuqestType.GET, url, null, App.getInstance().getCurrentToken()));
        } catch (ApiException | JSONException e) {
            e.printStackTrace();
            fetched = new JSONArray();
        }
        // The blocking request runs outside the lock so readers are not held up. Only the swap of
        // the list is locked.
        synchronized (this) {
            programs = fetched;
        }
    }

    /** The title of the programme fetched last that is on air now, or "". */
    public synchronized String getCurrentLiveProgram() {
        // Zero-padded "HH:mm" strings compare by text in time order, e.g. "09:30" < "10:00". Start
        // is inclusive and end exclusive, so a programme ending "01:00" after starting "23:00"
        // never matches.
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        for (int i = 0; i < programs.length(); i++) {
            JSONObject program = programs.optJSONObject(i);
            if (now.compareTo(program.optString("start")) >= 0 && now.compareTo(program.optString("end")) < 0) {
                return program.optString("title");
            }
        }
        return "";
    }
}
