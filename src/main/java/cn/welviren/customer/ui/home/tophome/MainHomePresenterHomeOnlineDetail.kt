/*
 * Suspending wrapper around the home online detail call, which takes no arguments.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeOnlineDetailRequest()= CSApiFactory.home.homeOnlineSDetail()
