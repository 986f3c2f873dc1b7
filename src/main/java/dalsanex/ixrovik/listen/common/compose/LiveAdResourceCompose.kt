/*
 * Polls an advert-resource API on a repeating Handler task, sending one request that covers the
 * advert configs stored under every key. It passes non-empty results on as a
 * "live_ad_resource_change" event through the compose manager and to the stored callback, if one
 * is set. putAdvertList stores a key's adverts and starts polling. cancelPolling drops a key and
 * stops the task once no keys remain. onStop and onStart toggle isStop, and a poll that comes due
 * while stopped is deferred through pendingPoll until onStart.
 */
package dalsanex.ixrovik.listen.common.compose

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dalsanex.ixrovik.commonlib.advert.data.KGAdFillInfo
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.utils.printLog
import dalsanex.ixrovik.commonlib.utils.subscribeWithComposite
import dalsanex.ixrovik.listen.common.data.LiveAdvertModeWrap

import base.app.common.util.AppContextHolder
import base.app.common.util.DisposableBag
import base.app.common.ui.compose.ComposeManager
import base.app.common.ui.compose.FragmentCompose
import base.app.common.ui.compose.NamedFactory
import base.app.config.param.ConfigCenter
import base.app.listen.advert.api.AdvertResourceApi

class LiveAdResourceCompose : FragmentCompose {
    companion object : NamedFactory<LiveAdResourceCompose> {
        override val name = "LiveAdResourceCompose"
        /**
         * Read once, on first use, so later config changes are not picked up; a value that doesn't
         * parse as an Int falls back to 60 seconds.
         */
        private val pollingInterval = lazy {
            ConfigCenter.getConfigParam(AppContextHolder.getAppContext(), "param_live_ad_resource_polling_interval").toIntOrNull() ?: 60
        }
        /**
         * @return 获取轮询间隔时间（秒）
         */
        fun getIntervalSeconds() = pollingInterval.value
    }
    private var composeManager: ComposeManager? = null
    // 广告素材回调
    private var adResourceCallback: ((List<KGAdFillInfo>?) -> Unit)? = null
    // 当前页面是否在后台
    private var isStop = false
    // 轮询到一半-跑到后台的任务标记
    private var pendingPoll = false
    private val disposables = DisposableBag()
    // 按key保存的广告配置
    private val advertsByKey = mutableMapOf<String, List<ClientAdvert>>()
    private val handler = Handler()
    // 轮询任务
    private val pollingTask = object : Runnable {
        override fun run() {
            if (isStop) {
                pendingPoll = true
                printLog("页面在后台，暂停轮询，等待", "LiveAdResourceCompose")
                return
            }
            // True means a request was sent, not that it succeeded, so a failed request does not
            // stop polling.
            if (fetchAdResources()) {
                handler.postDelayed(this, getIntervalSeconds() * 1000L)
                printLog("等待下一次轮询>>>", "LiveAdResourceCompose")
            } else { // 函数内部不满足条件不获取
                printLog("不满足获取条件，停止轮询>>>", "LiveAdResourceCompose")
            }
        }
    }

    override fun setComposeManager(composeManager: ComposeManager) {
        this.composeManager = composeManager
    }

    @Deprecated("""播放器页面之前特殊处理了，其他页面不建议实现这个，用上面的标准接口""")
    override fun onCreateViewCompat(
        contentView: View?,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.onCreateViewCompat(contentView, inflater, container, savedInstanceState)
    }

    override fun getName2() = name

    override fun onEventReceived(event: String, message: Any?) {
        super.onEventReceived(event, message)
    }

    /**
     * Removing the last key stops the queued task, but a request already in flight still delivers
     * its result.
     */
    fun cancelPolling(key: String) {
        advertsByKey.remove(key)
        printLog("取消轮询请求:$key", "LiveAdResourceCompose")
        // 如果没有需要广告的直播间了，就取消轮询
        if (advertsByKey.isEmpty()) {
            handler.removeCallbacks(pollingTask)
            printLog("停止轮询!!!", "LiveAdResourceCompose")
        }
    }

    fun release() {
        handler.removeCallbacks(pollingTask)
        disposables.dispose()
        adResourceCallback = null
    }

    /**
     * A null list only removes the key and leaves a running task in place; that task's next run
     * stops if no adverts remain.
     */
    fun putAdvertList(key: String, advertList: List<ClientAdvert>?) {
        if (advertList == null) { // 直播间是不需要广告的
            advertsByKey.remove(key)
            return
        }
        // An empty but non-null list still counts as a key for cancelPolling, yet fetchAdResources
        // finds nothing to request and stops polling.
        advertsByKey[key] = advertList
        if (isStop) {
            pendingPoll = true
        } else {
            startPolling()
        }
    }

    /**
     * 获取广告素材
     * @return 是否可以继续轮询
     */
    private fun fetchAdResources(): Boolean {
        // Flattens every key's list in map order, so keys holding 2 and 3 adverts give a single
        // request for 5.
        val advertList = advertsByKey.map {
            it.value
        }.fold(mutableListOf<ClientAdvert>()) { acc, list ->
            acc.addAll(list)
            acc
        }
        if (advertList.isNotEmpty()) {
            printLog("开始获取广告素材>>>", "LiveAdResourceCompose")
            // The result arrives asynchronously, and adding the subscription to disposables lets
            // release cancel it.
            AdvertResourceApi.getAdvertResourceList(advertList).subscribeWithComposite(disposables, {
                printLog("广告素材获取完成>>>$it", "LiveAdResourceCompose")
                if (!it.advertList.isNullOrEmpty()) {
                    composeManager?.notifyEvent("live_ad_resource_change", it.advertList)
                    adResourceCallback?.invoke(it.advertList)
                }
            })
            return true
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops polling and pending requests when the view is torn down.
        release()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        markResumed()
    }

    override fun onStop() {
        markStopped()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only sets the flag; a task already queued notices it when it runs and defers itself.
     */
    private fun markStopped() {
        isStop = true
        printLog("页面退后台，isStop = $isStop", "LiveAdResourceCompose")
    }

    private fun markResumed() {
        isStop = false
        printLog("页面返回前台，isStop = $isStop", "LiveAdResourceCompose")
        if (pendingPoll) {
            startPolling()
        }
    }

    /**
     * Removing before posting keeps at most one copy of the task queued, and each call runs a
     * fetch immediately and restarts the interval.
     */
    private fun startPolling() {
        if (isStop) {
            return
        }
        pendingPoll = false
        handler.removeCallbacks(pollingTask)
        handler.post(pollingTask)
        printLog("开始轮询直播广告素材>>>", "LiveAdResourceCompose")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

}
