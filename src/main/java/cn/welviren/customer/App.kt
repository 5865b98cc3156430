/*
 * Stores this Application in the static appContext when the process starts, then calls the route,
 * page-change, local-repo and database setup helpers and sets Glide's view tag id.
 * initJiguangShare runs only when CSLocalRepo.installed is true.
 */
package cn.welviren.customer

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import cn.welviren.customer.base.BaseApp
import cn.welviren.customer.repo.dao.CSDBHelper
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.route.CSRouterHelper
import cn.welviren.customer.util.CSPageChangeListener
import cn.welviren.customer.util.CSSysUtil
import com.bumptech.glide.request.target.ViewTarget

class App : BaseApp() {

    companion object {
        lateinit var appContext: App
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        CSRouterHelper.initWMRoute(this)
        CSPageChangeListener.init(this)
        CSLocalRepo.setupInit(this)
        CSDBHelper.setupInit(this)
        ViewTarget.setTagId(R.id.glideIndexTag)

        if (CSLocalRepo.installed) {
            CSSysUtil.initJiguangShare(this)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CSSysUtil.checkMainProcess(this, getProcessName())) {
                // On Android P and later, each process must use its own WebView data directory.
                // The suffix has to be set before any WebView is created in this process.
                WebView.setDataDirectorySuffix(getProcessName())
            }
        }
    }
}
