package cn.welviren.customer.util.callback;

import java.io.File;
import java.util.List;

/**
 * 媒体文件选择回调
 */
public interface IMediaChooseCallback {

    /**
     * 选择回调，可能是相册、相机
     */
    void onResult(List<File> files);

    /**
     * 取消回调
     */
    void onCancel();

}
