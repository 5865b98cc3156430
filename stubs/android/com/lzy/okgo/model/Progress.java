// Stand-in for OkGo's transfer progress (com.lzy.okgo.model.Progress).
package com.lzy.okgo.model;

public class Progress {

    public final String url;
    public final long currentSize;
    /** -1 when the size is not known. */
    public final long totalSize;
    public final float fraction;

    public Progress(String url, long currentSize, long totalSize) {
        this.url = url;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0f;
    }
}
