/*
 * Groups an experience-card detail response: invite records, card entries and share info. Every
 * field defaults to empty, so it can be built with no arguments.
 */
package cn.welviren.customer.bean.home

import java.util.ArrayList

data class OverlordDetail(val activateLog: ArrayList<OverlordInviteBean> = arrayListOf(), //邀请记录列表
                          val cardInfo: ArrayList<OverlordBean> = arrayListOf(),//体验卡信息列表
                          val shareMemberInfo: ShareMemberInfo = ShareMemberInfo()) //分享信息
