/*
 * Chooses a MAD splash ad in one of two ways: through a select request (fetchAdOnly) or from a
 * fallback default ad (fetchDefaultAdType). Both paths store the chosen ad in adInfo, store its
 * converted form in adBean, and set up the play-track handler. Both map the result onto a
 * SplashShowType: priority 0 gives MAD_P0 and any other priority gives MAD_OTHER. A missing ad
 * gives NO_AD, and the default path also returns NO_AD when conversion fails. init runs
 * AdInitializer, tags params with the TME platform and initialises TMEADManager if it is not yet
 * initialised.
 */
package com.norratra.ad.adapter.mad.splash

import android.content.Context
import android.webkit.ValueCallback
import com.norratra.ad.common.splash.model.SplashFetchResult
import com.norratra.ad.core.constant.SplashShowType
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.util.log.AdLogger
import com.norratra.ad.env.AdParams
import com.norratra.ad.env.SdkEnv
import com.norratra.ad.env.type.EnvType
import com.norratra.ad.mad.splash.fetch.AdFetcher
import com.norratra.ad.mad.splash.setup.init.AdInitializer
import com.norratra.ad.callback.select.AdInfoCallback
import com.norratra.ad.operation.external.TMEADManager
import com.norratra.ad.pb.AdBeanConverter
import com.norratra.ad.tmead.core.madmodel.AdInfo
import com.norratra.ad.tmead.core.track.mad.ActionCause

/**
 * MAD开屏广告适配器
 */
class MADNormalSplashAdapter(
    context: Context,
    adnEntry: AdNetworkEntry,
    params: AdParams
) : MADBaseSplashAdapter(context, adnEntry, params) {

    companion object {
        const val TAG: String = "MADNormalSplashAdapter"
        const val AD_PARAM = "param"
    }

    /**
     * 选单拉取广告
     */
    private fun fetchAdOnly(
        loginStatus: Int,
        uin: String,
        loginType: String,
        recordTime: Long?,
        isHotStart: Boolean?,
        callback: AdInfoCallback
    ) {
        // The record time and the select flag are set on the base adapter before the request is
        // issued.
        setRecordTime(recordTime.toString())
        setSelect(true)
        AdFetcher.fetchAd(
            loginStatus, uin, loginType, recordTime, isHotStart,
            adnEntry.placementId, callback
        )
    }

    /**
     * 获取兜底广告
     */
    override fun fetchDefaultAdType(): SplashShowType {
        AdLogger.log(TAG, "fetchDefaultAd")
        // 获取兜底广告
        val defaultAdInfo = AdFetcher.fetchDefaultAd(params.getInt("member_level", 0))
        // A null default ad ends this path with NO_AD and leaves adInfo unchanged.
        if (defaultAdInfo == null) {
            AdLogger.log(TAG, "fetchDefaultAd 兜底广告为空")
            // 不填充
            return SplashShowType.NO_AD
        }
        // 存入
        adInfo = defaultAdInfo
        AdLogger.log("MADSplashAdapter", "fetchDefaultAd 兜底广告${adInfo?.base?.cl}")

        // experiment_id is cast to a nullable string array, so a missing entry passes null to the
        // converter.
        adBean = adInfo?.let { AdBeanConverter.convert(it,
            adnEntry.getPlacementId(),
            params.getString("uin"),
            params.getString("login_type", ""),
            params.getArray("experiment_id") as Array<String>?
        ) }

        if (adBean == null) {
            AdLogger.log(TAG, "fetchDefaultAd 转换失败为空")
            // 不填充
            return SplashShowType.NO_AD
        }
        initPlayTrackHandler()
        // Example: base.priority 0 returns MAD_P0, while priority 1 or a null base returns
        // MAD_OTHER, because null == 0 is false.
        return if (adInfo?.base?.priority == 0) {
            SplashShowType.MAD_P0
        } else {
            SplashShowType.MAD_OTHER
        }
    }

    /**
     * 初始化开屏
     */
    override fun init() {
        // AdInitializer runs on every init call, while TMEADManager is initialised only once, in
        // test mode when the SDK environment is TEST.
        AdInitializer.initialize()
        params.putValue("platform", "TME")
        val appId = adnEntry.getAppId()
        // 检查是否已经初始化成功
        if (!TMEADManager.isInited()) {
            TMEADManager.init(
                SdkEnv.context, SdkEnv.envType == EnvType.TEST, appId
            )
        }
    }

    /**
     * 只拉单
     */
    override fun fetchAdOnly(
        recordTime: Long,
        callback: ValueCallback<SplashFetchResult>
    ) {
        // member_level defaults to 0, and uin and login_type default to empty strings; hot_start
        // is passed on as it is read.
        fetchAdOnly(
            params.getInt("member_level", 0),
            params.getString("uin", ""),
            params.getString("login_type", ""),
            recordTime,
            params.getBoolean("hot_start"),
            object : AdInfoCallback() {
                override fun onResult(
                    showAms: Boolean,
                    adInfo: AdInfo?,
                    errorMsg: String,
                    isTMEFlag: Boolean,
                    isXTime: Boolean
                ) {
                    // 选单返回数据
                    AdLogger.log(
                        "MADSplashAdapter",
                        " 选单成功返回数据 showAMS:$showAms  ${adInfo?.base?.cl} ${adInfo?.ui?.txt}"
                    )
                    // When showAms is true, the AMS type is reported and adInfo and adBean are
                    // left untouched.
                    if (showAms) {
                        // 展示AMS
                        callback.onReceiveValue(SplashFetchResult(SplashShowType.AMS))
                    } else {
                        adInfo?.let {
                            this@MADNormalSplashAdapter.adInfo = it

                            // On this path a null adBean does not turn into NO_AD; the show type
                            // depends only on the priority of adInfo.
                            adBean = AdBeanConverter.convert(it,
                                adnEntry.getPlacementId(),
                                params.getString("uin"),
                                params.getString("login_type", ""),
                                params.getArray("experiment_id") as Array<String>?
                            )

                            // Priority 0 records SELECT_TME_P0 as the show cause. Otherwise XTime
                            // takes precedence over the TME flag, and when neither is set no cause
                            // is recorded.
                            if (this@MADNormalSplashAdapter.adInfo?.base?.priority == 0) {
                                // 设置actionCause
                                setShowActionCause(ActionCause.SELECT_TME_P0.value)
                                // 展示 p0
                                callback.onReceiveValue(SplashFetchResult(SplashShowType.MAD_P0))
                            } else{
                                // 设置actionCause
                                if (isXTime) {
                                    setShowActionCause(ActionCause.SELECT_TME_XTIME.value)
                                } else if (!isXTime && isTMEFlag) {
                                    setShowActionCause(ActionCause.SELECT_TME_FLAG.value)
                                }
                                // 展示 非 p0
                                callback.onReceiveValue(SplashFetchResult(SplashShowType.MAD_OTHER))
                            }
                            // 设置播放监控
                            initPlayTrackHandler()
                        } ?: let {
                            // 无广告数据，不填充
                            callback.onReceiveValue(SplashFetchResult(SplashShowType.NO_AD))
                        }
                    }
                }
            })
    }
}
