/*
 * Single-method callback that receives a MinePacklsnDetail object.
 */
package cn.welviren.customer.util.dialog;

import cn.welviren.customer.bean.MinePacklsnDetail;

public interface IDialogReservePackCourseCallback {
    void onReservePackCourse(MinePacklsnDetail detail);
}
