// Stand-in for the ad SDK's base of its own splash adapters: the selected order, its show model
// and the values the SDK keeps for the show (record time, selection, show reason, play tracking).
package com.norratra.ad.adapter.mad.splash

import android.content.Context
import android.webkit.ValueCallback
import com.norratra.ad.common.splash.model.SplashFetchResult
import com.norratra.ad.core.constant.SplashShowType
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.env.AdParams
import com.norratra.ad.pb.AdBeanConverter
import com.norratra.ad.tmead.core.madmodel.AdInfo

abstract class MADBaseSplashAdapter(
    protected val context: Context,
    protected val adnEntry: AdNetworkEntry,
    protected val params: AdParams,
) {
    var adInfo: AdInfo? = null
    var adBean: AdBeanConverter.AdBean? = null
    var recordTime: String? = null
        private set
    var selected = false
        private set
    var showActionCause = 0
        private set
    var playTracked = false
        private set

    abstract fun init()
    abstract fun fetchDefaultAdType(): SplashShowType
    abstract fun fetchAdOnly(recordTime: Long, callback: ValueCallback<SplashFetchResult>)

    protected fun setRecordTime(time: String) {
        recordTime = time
    }

    protected fun setSelect(select: Boolean) {
        selected = select
    }

    protected fun setShowActionCause(cause: Int) {
        showActionCause = cause
    }

    protected fun initPlayTrackHandler() {
        playTracked = true
    }
}
