/*
 * Suspending wrapper around the home ready receive finish call, which takes no arguments.
 */
package cn.welviren.customer.ui.home.tophome

import cn.welviren.customer.repo.CSApiFactory

suspend fun homeReadyReceiveFinishRequest()= CSApiFactory.home.homeReadyReceiveFinish()
