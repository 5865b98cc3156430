package cn.welviren.customer.bean.home

//group course lesson: top parent item
class GCLessonBean(
        var header: String = "",
        var footer: String = "",
        var children: ArrayList<CoachLessonBean> = arrayListOf(),

        var childrenG: ArrayList<GroupLessonBean> = arrayListOf(),  //group course 班别列表
        var lessonType: Int = 0
)
