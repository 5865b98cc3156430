/*
 * Suspending wrapper around the home small recommend call, which takes no arguments.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeSmallRecommendListRequest()= CSApiFactory.home.homeSmallRecommend()
