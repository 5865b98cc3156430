// Stand-in for OkGo's request parameters (com.lzy.okgo.model.HttpParams): text values and files,
// each name with its list of values in insertion order.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** With isReplace the value replaces the name's earlier values, else it is added to them. */
    public void put(String key, String value, boolean isReplace) {
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null || isReplace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void putFiles(String key, List<File> files, boolean isReplace) {
        if (key == null || files == null) return;
        List<File> list = fileParamsMap.get(key);
        if (list == null || isReplace) {
            list = new ArrayList<>();
            fileParamsMap.put(key, list);
        }
        list.addAll(files);
    }
}
