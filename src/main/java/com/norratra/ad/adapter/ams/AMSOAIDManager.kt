/*
 * Obtains an OAID through the Tangram ad SDK. initOAID resolves an app ID, starts TangramAdManager
 * with it, and the nested listener passes the OAID to the caller once initialisation succeeds. If
 * AppIdStore has no app ID, it is read from the tmesdk.ams.appid config key and written back into
 * AppIdStore.
 */
package com.norratra.ad.adapter.ams

import android.text.TextUtils
import com.qq.e.tg.tangram.TangramAdManager
import com.qq.e.tg.tangram.TangramManagerListener
import com.norratra.ad.base.proxy.OAIDManagerProxy
import com.norratra.ad.common.ams.config.AppIdStore
import com.norratra.ad.util.log.AdLogger
import com.norratra.ad.util.config.ConfigHelper
import com.norratra.ad.env.SdkEnv

class AMSOAIDManager : OAIDManagerProxy {
    companion object {
        const val TAG = "AMSOAIDFactory"
    }

    /**
     * oaid获取回调
     */
    private class OaidListener(val callback : ((String)->Unit)?) : TangramManagerListener {

        /**
         * 初始化成功 取oaid
         */
        override fun onSuccess() {
            val actionTrigger = TangramAdManager.getInstance().adActionTrigger
            // A null second element becomes an empty string, and onError does nothing, so on
            // failure the caller is never called back.
            callback?.invoke(actionTrigger.taidAndOaid.second ?: "")
        }

        /**
         * 初始化失败
         */
        override fun onError(i: Int) {}
    }

    /**
     * 初始化oaid（获取新oaid）
     * @param bootFinish 初始化结束回调，返回oaid
     */
    override fun initOAID(bootFinish : ((String)->Unit)?) {
        val appId = AppIdStore.appId
        val amsAppId = if (TextUtils.isEmpty(appId)) ConfigHelper.getString("tmesdk.ams.appid").also {
            AppIdStore.appId = it
        } else appId
        if (!TextUtils.isEmpty(amsAppId))  {
            TangramAdManager.getInstance().init(SdkEnv.context, amsAppId, AMSOAIDManager.OaidListener(bootFinish))
        } else{
            // SDK 日志
            AdLogger.log(TAG, "ams appid is empty, cannot init oaid.")
        }
    }

}
