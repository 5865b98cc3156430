/*
 * Requests one page of the member's lesson class list as a GET to MAIN_LESSON_CLASS_LIST, sending
 * club, store and member ids read from CSLocalRepo. The response goes straight to the caller's
 * callback.
 */
package cn.welviren.customer.ui.mine.product.lesson;

import cn.welviren.customer.LddConfig;
import cn.welviren.customer.callback.CsStringCallback;
import cn.welviren.customer.repo.local.CSLocalRepo;
import cn.welviren.customer.util.BaseModel;
import cn.welviren.customer.util.LddOkgo;

public class MineLessonListModel extends BaseModel
{

    /**
     * 私教课列表
     *
     * @param page 页码
     */
    void mineLessonList(int page, CsStringCallback callback)
    {
        // Page size is fixed at 20 rows; page picks which slice is returned.
        LddOkgo.instance()
                .params("clubId", CSLocalRepo.INSTANCE.clubId())
                .params("storeId", CSLocalRepo.INSTANCE.curStoreId())
                .params("memberId", CSLocalRepo.INSTANCE.userIdBusi())
                .params("page", page)
                .params("rows", "20")
                .tips("[我的-私教课] 列表")
                .get(LddConfig.MAIN_LESSON_CLASS_LIST, callback);
    }

}
