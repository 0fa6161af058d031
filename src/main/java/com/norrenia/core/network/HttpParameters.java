package com.norrenia.core.network;

import org.json.JSONObject;

/**
 * The JSON body of a request; an empty one sends "{}".
 */
public class HttpParameters {
    private final JSONObject json;

    public HttpParameters() {
        this(new JSONObject());
    }

    public HttpParameters(JSONObject json) {
        // null counts as empty, so the JSON body is never null.
        this.json = json == null ? new JSONObject() : json;
    }

    JSONObject getJson() {
        return json;
    }
}
