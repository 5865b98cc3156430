package cn.welviren.customer.bean.data

/**
 * Metrics default to 0.0, not null; only measurementTime starts null.
 */
data class BodyHistoryDataListBean(
    var flag_empty: Int = 0,//0 不为空 1 为空
    var iotId: String? = "",
    var id: String? = "",
    var measurementTime: String? = null,
    var weight: Double? = 0.0,  //体重  Kg
    var smm: Double? = 0.0,    //骨骼肌含量 Kg
    var bfmPercent: Double? = 0.0,    //体脂百分比 %
    var bmi: Double? = 0.0    //BMI指数
)
