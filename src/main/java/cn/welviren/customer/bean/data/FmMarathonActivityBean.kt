package cn.welviren.customer.bean.data

/**
 * 马拉松圈子---新版：活动列表bean
 */
data class FmMarathonActivityBean(

        var flagEmpty: Int = 0,

        var peorNum: String? = "",          //人数
        var signUp: String? = "",           //报名截止时间
        var endDays: String? = "",          //活动结束时间
        var prizeStatus: Int? = 0,          //奖励级别
        var prizeTime: String? = "",        //发奖结束时间
        var prizePic: String? = "",         //奖励图标


        var name: String? = "",             //活动名称 or 品牌
        var countDown: String? = "",        //距离结束天数 or 距离发奖时间

        var status: Int = -1,               //活动状态
        var id: String? = "",               //活动ID
        var title: String? = "",            //活动标题
        var startTime: String? = "",        //活动开始时间
        var endTime: String? = "",          //活动结束时间

        var type: Int? = -1,                 //活动类型
        var entryStartTime: String? = "",    //报名开始时间
        var entryEndTime: String? = "",      //报名结束时间
        var entryNums: String? = "",         //总报名人数
        var entryMaxNums: String? = "",      //报名数限制

        var time: String? = "",               //活动日期

        var operatorId: String? = "",           //运营商id
        var operatorName: String? = "",         //运营商名称
        var statStartTime: String? = "",        //开始打卡时间
        var statEndTime: String? = "",          //结束打卡时间
        var coverPic: String? = ""              //运动封面图片路径


)
