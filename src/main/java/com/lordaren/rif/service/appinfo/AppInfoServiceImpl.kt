/*
 * Answers app metadata by querying PackageManager for this package with no flags, and returns the
 * held context's application as the Application. It also sends the user to a store page for
 * upgrades. Each metadata call does a fresh package lookup instead of caching the result.
 */
package com.lordaren.rif.service.appinfo

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.tencent.qqmusic.module.common.deviceinfo.PhoneModelUtil
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.R

class AppInfoServiceImpl(context: Context) : BaseService<AppInfoService>(context), AppInfoService {

    /** 版本名称 */
    override fun getVersionName(): String {
        val manager: PackageManager = context.packageManager
        val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
        return info.versionName
    }

    /** 版本号 */
    override fun getVersionCode(): Int {
        val manager: PackageManager = context.packageManager
        val info = manager.getPackageInfo(
            context.packageName,
            0
        )
        return info.versionCode
    }

    /** 升级应用 */
    override fun upgrade() {
        val packageName = getApplicationId()
        // The default target is a market: URI for this package, which any installed store handling
        // that scheme can open.
        var marketUri: Uri = Uri.parse("market://details?id=$packageName")
        val marketIntent = Intent(Intent.ACTION_VIEW)
        // When the phone-model check matches, both the URI and an explicit component are swapped
        // so only that maker's store app is launched.
        if (PhoneModelUtil.isSamsung()) {
            marketUri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=$packageName")
            marketIntent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main")
        }
        // NEW_TASK is needed because the held context may not be an Activity.
        marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        marketIntent.data = marketUri
        try {
            context.startActivity(marketIntent)
        } catch (e: Throwable) {
            ToastUtils.showShort(R.string.rif_service_appinfo_no_market)
        }
    }

    /** 获取Application */
    override fun getApplication(): Application {
        return context.applicationContext as Application
    }

    /** 获取ApplicationContext */
    override fun getApplicationContext(): Context {
        return context
    }

    /** 应用包名 */
    override fun getApplicationId(): String {
        return context.packageName
    }

    /** 应用名称 */
    override fun getApplicationName(): String {
        val manager: PackageManager = context.packageManager
        val pInfo: PackageInfo = manager.getPackageInfo(
            context.packageName,
            0
        )
        val labelRes = pInfo.applicationInfo.labelRes
        return context.resources.getString(labelRes)
    }
}
