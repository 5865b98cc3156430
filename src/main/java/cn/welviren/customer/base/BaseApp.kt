/*
 * Open application base class built on MultiDexApplication, so subclasses inherit its multidex
 * setup.
 */
package cn.welviren.customer.base

import androidx.multidex.MultiDexApplication

open class BaseApp : MultiDexApplication()
