package cn.welviren.customer.bean.home

//团课已选的时间
class GroupUsedDate
