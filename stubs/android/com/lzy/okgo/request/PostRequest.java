// Stand-in for OkGo's POST request (com.lzy.okgo.request.PostRequest): a form body, or a
// multipart body when files are added or isMultipart(true) asks for one.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.putFiles(key, Collections.singletonList(file), true);
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.putFiles(key, files, false);
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest(okhttp3.Request.Builder builder) {
        RequestBody body;
        if (isMultipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) mb.addFormDataPart(e.getKey(), v);
            }
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
                // Every file part is sent as application/octet-stream here, whereas OkGo guesses
                // each file's content type from the file name.
                for (File f : e.getValue()) mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, OCTET_STREAM));
            }
            // A multipart body needs at least one part.
            if (params.urlParamsMap.isEmpty() && params.fileParamsMap.isEmpty()) return builder.url(url).post(new FormBody.Builder().build()).build();
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) fb.add(e.getKey(), v);
            }
            body = fb.build();
        }
        return builder.url(url).post(body).build();
    }
}
