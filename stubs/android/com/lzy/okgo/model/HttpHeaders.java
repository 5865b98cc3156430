// Stand-in for OkGo's request headers (com.lzy.okgo.model.HttpHeaders).
package com.lzy.okgo.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    public String toJSONString() {
        return new JSONObject(headersMap).toString();
    }
}
