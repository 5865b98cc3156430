package cn.welviren.customer.bean.home

//team ordered member
class GroupMemberBean
