package cn.welviren.customer.util.web

enum class CSLifeCycle {
    CREATED,      //活动创建
    RESUME,       //活动展开到前台
    PAUSE,        //活动被推入后台
    STOP,         //活动生命周期结束
    DESTROY,      //活动销毁
}
