/*
 * Callback reporting upload progress as a float percent plus current and total progress counts.
 */
package cn.welviren.customer.util.trd;

/**
 * describe: 文件上传进度回调
 */
public interface IFileUploadProgressCallback {
    void onUploadProgress(float percent, long progress, long total);
}
