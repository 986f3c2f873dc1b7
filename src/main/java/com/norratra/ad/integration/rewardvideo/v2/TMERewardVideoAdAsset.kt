package com.norratra.ad.integration.rewardvideo.v2

import android.content.Context
import com.norratra.ad.adapter.common.stat.MadReportEvent
import com.norratra.ad.integration.params.RewardVideoAdParams
import com.norratra.ad.integration.rewardvideo.RewardADListener
import com.norratra.ad.annotation.Keep

/**
 * 激励视频最小功能单元
 */
@Keep
interface TMERewardVideoAdAsset {

    /**
     * 展示广告
     */
    fun showAD(context: Context)


    /**
     * 带参数的展示广告
     */
    fun showAD(
        context: Context,
        params: RewardVideoAdParams,
        listener: RewardADListener,
    ): Boolean = false


    /**
     * 关闭广告
     */
    fun closeAD()

    /**
     * 设置激励视频监听
     */
    fun setRewardAdListener(listener: RewardADListener)

    /**
     * 设置激励视频参数
     */
    fun setRewardAdParams(params: RewardVideoAdParams) {}


    /**
     * 上报激励视频的播放感知数据
     */
    fun reportEvent(event: MadReportEvent)

    /**
     * 获取透传数据
     */
    fun getCustomParams(): String?

    /**
     * 获取额外字段
     */
    fun getExtra(key: String): Any?

    /**
     * 获取服务端验证数据
     */
    fun getVerifyContent(): String

    /**
     * 获取广告基础信息
     */
    fun getAdInfoStr(): List<String>? = null
}
