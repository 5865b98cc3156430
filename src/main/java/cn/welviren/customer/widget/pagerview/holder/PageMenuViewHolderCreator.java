package cn.welviren.customer.widget.pagerview.holder;

import android.view.View;

/**
 * createHolder returns a raw AbstractHolder, so its item type is unchecked.
 */
public interface PageMenuViewHolderCreator {

    /**
     * 创建holder
     *
     * @param itemView
     * @return
     */
    AbstractHolder createHolder(View itemView);

    /**
     * 获取xml
     *
     * @return
     */
    int getLayoutId();

}
