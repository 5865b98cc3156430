/*
 * Suspending wrapper around the home overlord detail call, which takes no arguments.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeOverlordDetailRequest()= CSApiFactory.home.homeOverlordDetail()
