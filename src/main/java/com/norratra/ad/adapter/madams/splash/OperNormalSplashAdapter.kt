/*
 * Runs one splash ad selection through two child adapters, a MAD one and an AMS one, and turns
 * their results into events for mAdListener. fetchAdOnly starts a timer and asks the MAD adapter
 * to choose a show type. If it picks AMS, the AMS adapter fetches and AmsSplashListener reports
 * the outcome; otherwise the MAD result is sent at once. The timeout flag, splashShowType,
 * recordTime and mFetchType are shared by the timer, both callbacks and showAd. init() must run
 * before fetchAdOnly so the child listeners exist, and showAd only acts after a fetch has set
 * splashShowType.
 */
package com.norratra.ad.adapter.madams.splash

import android.content.Context
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.qq.e.comm.util.AdError
import com.qq.e.tg.splash.SplashOrder
import com.qq.e.tg.splash.TGSplashAdListenerV2
import com.norratra.ad.adapter.ams.AMSSplashAdapter
import com.norratra.ad.adapter.mad.splash.MADNormalSplashAdapter
import com.norratra.ad.c.c.a.SplashFetchResult
import com.norratra.ad.core.constant.SplashShowType
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.d.i.b.ThreadUtil
import com.norratra.ad.d.k.AdLogger
import com.norratra.ad.d.o.TimeClock
import com.norratra.ad.e.AdEventListener
import com.norratra.ad.e.AdParams
import com.norratra.ad.h.b.SplashRecordType
import com.norratra.ad.h.b.e.OperationSplashConfig
import com.norratra.ad.k.a.v.h.AttaReportHelper
import com.norratra.ad.k.a.v.h.AttaReporter
import com.norratra.ad.tmead.core.track.mad.ActionCause
import com.norratra.ad.tmead.core.track.mad.ExposeType
import com.norratra.ad.tmead.core.track.mad.MADReportManager
import com.norratra.ad.tmead.core.track.mad.ReportAction

class OperNormalSplashAdapter(context: Context, entry: AdNetworkEntry, params: AdParams) :
    OperBaseSplashAdapter(context, entry, params) {

    /**
     * Both child adapters share appId and params, but MAD is keyed by tmePosId and AMS by
     * placementId; they are built here, while their listeners are only attached in init().
     */
    init {
        madSplashAdapter = MADNormalSplashAdapter(
            context, AdNetworkEntry("MAD", adnEntry.appId, adnEntry.tmePosId, true, 0, 0L), params)
        amsSplashAdapter = AMSSplashAdapter(
            context, AdNetworkEntry("AMS", adnEntry.appId, adnEntry.placementId, true, 0, 0L), params)
    }

    /**
     * Posted by startTimeout and cancelled once a result is settled. It sets the flag first, so
     * any MAD or AMS callback that arrives later returns early instead of sending a second result
     * event. It then reports the timeout and sends event 8 with reason "timeout" and the current
     * mFetchType.
     */
    private var timeoutRunnable: Runnable = Runnable {
        timeout.set(true)
        AdLogger.log(TAG, "fetchAdOnly 超时")
        AdLogger.log(TAG, "fetchAdOnly 超时 cost:${TimeClock.now() - recordTime}")
        // 超时上报
        reportFetchAdTimeout()
        mAdListener?.onAdEvent(AdEvent.newBuilder(8)
            .putData("reason", "timeout")
            .putData("fetch_type", mFetchType).build())
    }

    /**
     * Marks the start of selection with cause SELECT_START; fetchAdOnly calls it right after
     * arming the timer.
     */
    private fun reportFetchAd() {
        MADReportManager.reportSimpleEvent(ReportAction.SELECT, tmePosId,
            params.getString("uin", ""),
            params.getString("qimei"),
            params.getString("qimei_version"),
            ActionCause.SELECT_START,
            hotStart = params.getBoolean("hot_start"))
        AdLogger.log(TAG, "reportFetchAd")
    }

    /**
     * Maps the chosen type to a cause: AMS gives SELECT_AMS, NO_AD gives SELECT_NO_AD, and every
     * other type, MAD_P0 and MAD_OTHER included, gives SELECT_TME.
     */
    private fun reportFetchAdReceive(splashType: SplashShowType) {
        val cause = when (splashType) {
            SplashShowType.AMS -> {
                ActionCause.SELECT_AMS
            }
            SplashShowType.NO_AD -> {
                ActionCause.SELECT_NO_AD
            }
            else -> {
                ActionCause.SELECT_TME
            }
        }
        MADReportManager.reportSimpleEvent(ReportAction.SELECT, tmePosId,
            params.getString("uin", ""),
            params.getString("qimei"),
            params.getString("qimei_version"),
            cause,
            hotStart = params.getBoolean("hot_start"))
        AdLogger.log(TAG, "reportFetchAdReceive ${cause.value}")
    }

    /**
     * Sends the timeout both as a SELECT event and as an atta select report, so the two report
     * channels agree.
     */
    private fun reportFetchAdTimeout() {
        MADReportManager.reportSimpleEvent(ReportAction.SELECT, tmePosId,
            params.getString("uin", ""),
            params.getString("qimei"),
            params.getString("qimei_version"),
            ActionCause.SELECT_TIME_OUT,
            hotStart = params.getBoolean("hot_start"))
        AdLogger.log(TAG, "reportFetchAdTimeout")
        // attaSelect上报
        attaSelectReport(AttaReporter.AttaStage.TIME_OUT)
    }

    /**
     * isStrict is true from onADExposure and false from onADPresent. It picks both the STRICT or
     * LOOSE expose type and the matching atta event. The MAD report uses amsPosId while the atta
     * report uses tmePosId with appId "32".
     */
    private fun reportAMSExpose(isStrict: Boolean) {
        AdLogger.log(TAG, "reportAMSExpose isStrict:$isStrict")
        MADReportManager.reportSimpleEvent(ReportAction.EXPOSE, amsPosId,
            params.getString("uin", ""),
            params.getString("qimei"),
            params.getString("qimei_version"),
            exposeType = if (isStrict) ExposeType.STRICT else ExposeType.LOOSE,
            hotStart = params.getBoolean("hot_start"))

        with(AttaReporter) {
            report(if (isStrict) AttaReporter.AttaEventType.EXPO_STRICT else AttaReporter.AttaEventType.EXPO_LOOSE,
                scene = recordTime.toString(),
                desc = params.getString("uin", ""),
                errorMsg = "",
                appId = 32L.toString(),
                posId = tmePosId.toString())
        }
    }

    /**
     * Called from showAd before the AMS show is posted, so the report does not wait for the posted
     * call to run.
     */
    private fun reportAMSShowAd() {
        AdLogger.log(TAG, "reportAMSShowAd ")
        MADReportManager.reportSimpleEvent(ReportAction.SHOW, amsPosId,
            params.getString("uin", ""),
            params.getString("qimei"),
            params.getString("qimei_version"),
            hotStart = params.getBoolean("hot_start"))
        // show 上报
        with(AttaReportHelper) {
            reportShow(
                scene = recordTime.toString(),
                desc = params.getString("uin", ""),
                appId = 32L.toString(),
                posId = tmePosId.toString(),
                isHotStart = params.getBoolean("hot_start"))
        }
    }

    /**
     * Unlike the AMS path, a MAD show sends only the atta show report, with appId "8", and no
     * MADReportManager event.
     */
    private fun reportTMEShowAd() {
        with(AttaReportHelper) {
            reportShow(
                scene = recordTime.toString(),
                desc = params.getString("uin", ""),
                appId = 8L.toString(),
                posId = tmePosId.toString(),
                isHotStart = params.getBoolean("hot_start"))
        }
    }

    /**
     * The click is reported to both channels after onADClicked has already forwarded event 7.
     */
    private fun reportAmsClick() {
        with(MADReportManager) {
            this.reportSimpleEvent(ReportAction.CLICK, amsPosId,
                params.getString("uin", ""),
                params.getString("qimei"),
                params.getString("qimei_version"),
                hotStart = params.getBoolean("hot_start"))
        }
        with(AttaReporter) {
            report(AttaReporter.AttaEventType.CLICK,
                scene = recordTime.toString(),
                desc = params.getString("uin", ""),
                appId = 32L.toString(),
                posId = tmePosId.toString())
        }
    }

    /**
     * A skip is sent as NEG_FEEDBACK with cause NFB_SKIP, plus an atta NFB event.
     */
    private fun reportAMSSkip() {
        AdLogger.log(TAG, "reportAMSSkip")
        MADReportManager.reportSimpleEvent(ReportAction.NEG_FEEDBACK, amsPosId,
            params.getString("uin", ""),
            params.getString("qimei"),
            params.getString("qimei_version"), ActionCause.NFB_SKIP,
            hotStart = params.getBoolean("hot_start"))
        with(AttaReporter) {
            report(AttaReporter.AttaEventType.NFB,
                scene = recordTime.toString(),
                desc = params.getString("uin", ""),
                errorMsg = null,
                appId = 32L.toString(),
                posId = tmePosId.toString())
        }
    }

    /**
     * This local timeout is a Long in milliseconds and shadows the atomic flag of the same name.
     * Example: on a hot start with no config the delay is 2000; on a cold start with no config it
     * is 3000. A non-null config value replaces the default.
     */
    private fun startTimeout() {
        val timeout = if (params.getBoolean("hot_start"))
            operationSplashConfig?.hotStartTimeout ?: 2000L
        else
            operationSplashConfig?.coldStartTimeout ?: 3000L

        AdLogger.log(TAG, "startTimeout 配置超时时间 $timeout ")
        ThreadUtil.postDelayed(timeoutRunnable, timeout)
    }

    /**
     * The children are initialised before their listeners are set. The config is created here, so
     * a timer started before init() falls back to the default delays.
     */
    override fun init() {
        madSplashAdapter?.init()
        amsSplashAdapter?.init()
        this.madSplashAdapter?.setAdListener(AdEventForwarder())
        this.amsSplashAdapter?.setTgSplashAdListener(AmsSplashListener())
        this.operationSplashConfig = OperationSplashConfig()
    }

    /**
     * Only zero is replaced, so 0 becomes 5000 while other values, negatives included, pass
     * through to both children. Here it is only logged; the timer uses startTimeout's delay
     * instead.
     */
    override fun setFetchDelay(fetchDelay: Int) {
        mFetchDelay = if (fetchDelay != 0) fetchDelay else 5000
        amsSplashAdapter?.setFetchDelay(mFetchDelay)
        madSplashAdapter?.setFetchDelay(mFetchDelay)
    }

    override fun setTags(tags: Map<String, String>) {
        amsSplashAdapter?.setTags(tags)
        madSplashAdapter?.setTags(tags)
    }

    /**
     * The flags are reset before the timer starts, so a timeout left over from an earlier fetch
     * cannot drop this fetch's callbacks.
     */
    override fun fetchAdOnly() {
        timeout.set(false)
        isShown.set(false)
        startTimeout()
        // 上报selectStart
        reportFetchAd()
        AdLogger.log(TAG, "超时时间: ${mFetchDelay.toLong()}")
        // Starts as NO_AD so that showAd does nothing until a result callback sets a real type.
        splashShowType = SplashShowType.NO_AD
        // This timestamp keys every later report of this fetch, and it is the scene value in the
        // show, expose and click reports.
        recordTime = TimeClock.now()
        // attaSelect start
        attaSelectReport(AttaReporter.AttaStage.START)
        // 选广分类
        mFetchType = 241
        // A result that arrives after the timer fired is dropped, because the timeout event has
        // already been sent.
        madSplashAdapter?.fetchAdOnly(recordTime, ValueCallback {
            val sr = it as SplashFetchResult
            if (timeout.get()) {
                AdLogger.log(TAG, "已超时返回")
                return@ValueCallback
            }
            AdLogger.log(TAG, "fetchAdOnly cost:${TimeClock.now() - recordTime}")
            when (sr.showType) {
                // The timer is left running here; AmsSplashListener.onADFetch or onNoAD cancels
                // it. mFetchType becomes 242 before the AMS fetch, so the AMS events carry it.
                SplashShowType.AMS -> {
                    AdLogger.log(TAG, "fetchAdOnly AMS ")
                    amsSplashAdapter?.run {
                        this@OperNormalSplashAdapter.mFetchType = 242
                        fetchAdOnly()
                    }
                    // attaSelect 选中ams
                    attaSelectReport(AttaReporter.AttaStage.AMS_START)
                }
                // No ad: the timer is cancelled and event 8 is sent with the current mFetchType.
                SplashShowType.NO_AD -> {
                    // 移除handle
                    ThreadUtil.cancel(timeoutRunnable)
                    splashShowType = sr.showType
                    // 上报selectRecv 无广告
                    reportFetchAdReceive(sr.showType)
                    AdLogger.log(TAG, "fetchAdOnly NO_AD ")
                    mAdListener?.onAdEvent(AdEvent
                        .newBuilder(8)
                        .putData("fetch_type", mFetchType)
                        .putData("param", "timeout").build())
                }
                else -> {
                    // 移除handle
                    ThreadUtil.cancel(timeoutRunnable)
                    // Any MAD type: the timer is cancelled and event 6 carries the type name and
                    // the MAD logo text, or "" when the adapter is null.
                    splashShowType = sr.showType
                    // 上报selectRecv 选中TME
                    reportFetchAdReceive(sr.showType)
                    AdLogger.log(TAG, "fetchAdOnly MAD")
                    mAdListener?.onAdEvent(
                        AdEvent.newBuilder(6)
                            .putData("splash_type", sr.showType.name)
                            .putData("fetch_type", mFetchType)
                            .putData("param", sr.showType.name)
                            .putData("adLogoText", madSplashAdapter?.getAdLogoText() ?: "").build())
                }
            }
        })
    }

    /**
     * splashShowType chooses which child renders. NO_AD matches no branch, so the call only logs.
     */
    override fun showAd(container: ViewGroup) {
        super.showAd(container)
        AdLogger.log(TAG, "showAd 展示")
        if (splashShowType == SplashShowType.NO_AD) {
            AdLogger.log(TAG, "调了展示接口但是目前没有广告")
        }
        // Each show is posted through ThreadUtil, while its report runs right away.
        when (splashShowType) {
            SplashShowType.AMS -> {
                reportAMSShowAd()
                ThreadUtil.post {
                    amsSplashAdapter?.triggerShowAd(container)
                }
            }
            SplashShowType.MAD_P0, SplashShowType.MAD_OTHER -> {
                reportTMEShowAd()
                ThreadUtil.post {
                    madSplashAdapter?.triggerShowAd(container)
                }
                // The P0 or OTHER record is written right after the show is posted, before the
                // posted call has run.
                if (splashShowType == SplashShowType.MAD_P0) {
                    operationSplashRecord.record(SplashRecordType.PO)
                } else {
                    operationSplashRecord.record(SplashRecordType.OTHER)
                }
            }
        }
    }

    /**
     * Only the START stage carries a special trace, e.g. recordTime 12345 with isExpertSplash()
     * true gives "12345_new"; every other stage passes null. The record type is read at call time,
     * so it reflects any records written earlier.
     */
    private fun attaSelectReport(stage: AttaReporter.AttaStage, errorCode: String? = null, errorReason: String? = null) {
        val specialTrace = if (stage == AttaReporter.AttaStage.START)
            recordTime.toString() + "_${if (isExpertSplash()) "new" else "old"}"
        else null
        AttaReportHelper.reportSelect(stage, null, recordTime,
            params.getString("uin", ""),
            params.getString("login_type", ""),
            params.getBoolean("hot_start", false),
            tmePosId.toString(),
            operationSplashRecord.recordType().toString(),
            specialTrace,
            errorCode,
            errorReason)
    }

    /**
     * Attached to the AMS adapter in init(). It turns AMS SDK callbacks into numbered AdEvents and
     * reports.
     */
    inner class AmsSplashListener : TGSplashAdListenerV2 {
        override fun onADExposure() {
            AdLogger.log(TAG, "AMSSplashListener onADExposure ")
            reportAMSExpose(true)
            mAdListener?.onAdEvent(AdEvent.newBuilder(5).build())
        }

        /**
         * The timer is cancelled before the timeout check, so it is stopped even when this late
         * result is then dropped.
         */
        override fun onADFetch() {
            // 移除handle
            ThreadUtil.cancel(timeoutRunnable)
            if (timeout.get()) {
                AdLogger.log(TAG, "已超时返回")
                return
            }
            AdLogger.log(TAG, "AMSSplashListener onADFetch ")
            // The fixed AMS type drives showAd; event 6 uses a fixed logo text rather than one
            // read from an adapter.
            splashShowType = SplashShowType.AMS
            // 上报selectRecv 选中ams
            reportFetchAdReceive(splashShowType)
            mAdListener?.onAdEvent(
                AdEvent.newBuilder(6)
                    .putData("splash_type", splashShowType.name)
                    .putData("fetch_type", mFetchType)
                    .putData("adLogoText", "广告")
                    .putData("param", splashShowType.name).build())
            attaSelectReport(AttaReporter.AttaStage.SELECT_AMS)
        }

        /**
         * The order is forwarded as event 10 only when it is non-null, and whether or not the
         * timer has fired.
         */
        override fun onADFetchWithResult(splashOrder: SplashOrder?) {
            AdLogger.log(TAG, "AMSSplashListener onADFetchWithResult ")
            splashOrder?.let {
                mAdListener?.onAdEvent(AdEvent.newBuilder(10)
                    .putData("splashOrder", it).build())
            }
        }

        override fun onADPresent() {
            AdLogger.log(TAG, "AMSSplashListener onADPresent ")
            reportAMSExpose(false)
            mAdListener?.onAdEvent(AdEvent.newBuilder(2).build())
        }

        override fun onADClicked() {
            AdLogger.log(TAG, "AMSSplashListener onADClicked ")
            mAdListener?.onAdEvent(AdEvent.newBuilder(7).build())
            reportAmsClick()
        }

        override fun onADTick(l: Long) {
            AdLogger.log(TAG, "AMSSplashListener onADTick ")
            mAdListener?.onAdEvent(AdEvent.newBuilder(3).putData("param", l).build())
        }

        override fun onADDismissed() {
            AdLogger.log(TAG, "AMSSplashListener onADDismissed ")
            mAdListener?.onAdEvent(AdEvent.newBuilder(1).build())
        }

        /**
         * Three outcomes. If isShown is set, event 8 and NO_ADS with code "-1" are sent. If the
         * timer already fired, the call is dropped. Otherwise the MAD adapter picks a fallback
         * type, and a null adapter counts as NO_AD.
         */
        override fun onNoAD(adError: AdError?) {
            AdLogger.log(TAG, "ams onNoAD ${adError?.errorMsg}")
            if (isShown.get()) {
                AdLogger.log(TAG, "ams onNoAD show but no ad!")
                mAdListener?.onAdEvent(AdEvent
                    .newBuilder(8)
                    .putData("fetch_type", mFetchType)
                    .build())
                // attaSelect no ad for show
                attaSelectReport(AttaReporter.AttaStage.NO_ADS, "-1")
                return
            }
            // This check comes after the isShown case, so a failure after a show is still reported
            // even when the timer had fired.
            if (timeout.get()) {
                AdLogger.log(TAG, "已超时返回")
                return
            }
            attaSelectReport(AttaReporter.AttaStage.SELECT_FIRST)
            // 兜底选广
            var showType = madSplashAdapter?.fetchDefaultAdType() ?: SplashShowType.NO_AD
            AdLogger.log(TAG, "onNoAD 兜底选择广告类型：$showType ")
            // 移除handle
            ThreadUtil.cancel(timeoutRunnable)

            // A fallback type sets showActionCause to SELECT_TME_NO_AMS and sends event 6 like a
            // direct MAD result; only MAD_P0 and MAD_OTHER get a stage report of their own.
            if (showType != SplashShowType.NO_AD) {
                splashShowType = showType
                if (showType == SplashShowType.MAD_P0) {
                    attaSelectReport(AttaReporter.AttaStage.SELECT_FIRST_P0)
                } else if (showType == SplashShowType.MAD_OTHER) {
                    attaSelectReport(AttaReporter.AttaStage.SELECT_FIRST_OTHER)
                }
                showActionCause = ActionCause.SELECT_TME_NO_AMS
                mAdListener?.onAdEvent(AdEvent.newBuilder(6)
                    .putData("splash_type", showType.name)
                    .putData("fetch_type", mFetchType)
                    .putData("param", showType.name)
                    .putData("adLogoText", madSplashAdapter?.getAdLogoText() ?: "").build())
            } else {
                // In both branches, reportFetchAdReceive and the AMS_NO_AD stage are then sent
                // with the final splashShowType.
                splashShowType = SplashShowType.NO_AD
                attaSelectReport(AttaReporter.AttaStage.NO_ADS)
                mAdListener?.onAdEvent(AdEvent
                    .newBuilder(8)
                    .putData("fetch_type", mFetchType)
                    .build())
            }
            // 选择广告之后记录
            reportFetchAdReceive(splashShowType)
            // attaSelect no ad for fetch
            attaSelectReport(AttaReporter.AttaStage.AMS_NO_AD)
        }

        override fun onADSkip() {
            AdLogger.log(TAG, "AMSSplashListener onADSkip ")
            reportAMSSkip()
            mAdListener?.onAdEvent(AdEvent.newBuilder(4).build())
        }
    }

    /**
     * Attached to the MAD adapter in init(). It passes MAD events through unchanged, so the MAD
     * show callbacks reach mAdListener without extra reports.
     */
    inner class AdEventForwarder : AdEventListener {
        override fun onAdEvent(event: AdEvent) {
            AdLogger.log(TAG, "onAdEvent ${event.event}")
            mAdListener?.onAdEvent(event)
        }
    }

    companion object {
        const val TAG = "OperNormalSplashAdapter"
    }
}
