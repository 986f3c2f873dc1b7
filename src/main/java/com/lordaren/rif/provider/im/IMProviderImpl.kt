/*
 * Keeps a room's messages arriving by long-polling a group endpoint on a dedicated HandlerThread,
 * one request at a time. joinGroup stores the user, command and group and starts polling, and
 * quitGroup stops it. Each request's response or error decides the delay before the next request.
 * Successful responses update the server-supplied interval, timeouts and passback. They are then
 * deduplicated, parsed from JSON into RoomMsg and offered to every registered IMHandler, with
 * unclaimed messages going to an optional callback. Two atomic flags, pollStopped and isPolling,
 * are read from both the polling thread and Rx callbacks to stop stale work and prevent
 * overlapping requests.
 */
package com.lordaren.rif.provider.im

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.provider.BaseProvider
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import com.lordaren.rif.service.network.NetworkError
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import proto_im_webapp.RoomMsg
import proto_room_im.GetMessageReq
import proto_room_im.GetMessageRsp
import proto_room_im.MessageItem

class IMProviderImpl(context: Context) : BaseProvider<IMProvider>(context), IMProvider {

    /**
     * Set by stopPollingTask and cleared by startPollingTask; every scheduling step and callback
     * checks it first, so nothing is requested after a quit.
     */
    private val pollStopped = AtomicBoolean(false)
    /**
     * True from the moment a request is sent until its success or error callback runs; getMessage
     * and getMessageInner refuse to start another request while it is set.
     */
    private val isPolling = AtomicBoolean(false)
    /**
     * Serializes notifyNewMessage so batches from different callbacks reach handlers one whole
     * batch at a time.
     */
    private val messageLock: Any = Any()

    /** 用于检测重复消息的Checker */
    private val messageChecker: MessageChecker by lazy { MessageChecker() }

    /** IM消息处理者列表 */
    private val handlers: CopyOnWriteArrayList<IMHandler> by lazy { CopyOnWriteArrayList<IMHandler>() }

    /** 处理未分发消息的回调接口 */
    private var unhandledMsgCallback: UnhandledMsgCallback? = null

    /** 上次调用拉取消息的时间戳 */
    private var lastGetMessageTime: Long = 0L

    /** 上次拉取消息成功的时间戳 */
    private var lastGetMessageSucTime: Long = 0L

    /** 当前用户的uid */
    private var currentUid: Long = 0L

    /** 拉取消息请求的cmdid */
    private var reqCmd: String? = null

    /** 房间的群组ID */
    private var groupId: String? = null

    /** 拉取消息时长间隔 */
    private var interval: Long = 1000

    /** 上次请求拉取消息返回的超时时长 */
    private var timeout: Long = 0

    /** 上次请求拉取消息返回的WiFi下超时时长 */
    private var wifiTimeout: Long = 0

    /** 透传数据*/
    private var lastPassBackId: String? = null

    /** 标记当前消息拉取轮次*/
    private var roomSerial: Int = clientRoomSerial++

    /** 记录间隔的次数*/
    private var intervalTimes: Long = 1L

    /**
     * A single reusable observer; every request subscribes this same instance, so its callbacks
     * always act on the provider's current fields.
     */
    private val getMsgSubscriber = GetMessageSubscriber()

    private inner class GetMessageSubscriber : SingleObserver<GetMessageRsp> {

        override fun onSuccess(getMessageRsp: GetMessageRsp) {
            if (pollStopped.get()) {
                Logger.warn(TAG, "[onSuccess] pull work already stopped.")
                return
            }
            isPolling.set(false)
            // A response for a group other than the current one is dropped here and schedules no
            // further poll from this callback.
            if (getMessageRsp.strKGroupId != groupId) {
                Logger.debug(TAG, "[onSuccess] not from same group.")
                return
            }
            // Messages are only converted when the echoed sequence matches this instance's
            // roomSerial, but the next poll is scheduled either way.
            if (getMessageRsp.lClientSeq == roomSerial.toLong()) {
                convertMessage(getMessageRsp)
            }
            scheduleNextPollWhenNormal()
        }

        override fun onError(e: Throwable) {
            Logger.debug(TAG, "[onError] err:$e")
            if (pollStopped.get()) {
                Logger.warn(TAG, "[onError] pull work already stopped.")
                return
            }
            isPolling.set(false)
            // Network errors are split by code into three retry policies; any other throwable uses
            // the growing error backoff.
            if (e is NetworkError) {
                when (e.code) {
                    ConnectErrCode.CONNECT_TIME_OUT,
                    ConnectErrCode.READ_TIME_OUT,
                    ConnectErrCode.WRITE_TIME_OUT -> scheduleNextPollWhenTimeout()

                    ConnectErrCode.SEND_DONE_BUT_NETWORK_BROKEN,
                    ConnectErrCode.NETWORK_DISABLE,
                    ConnectErrCode.CONNECT_FAIL -> scheduleNextPollWhenNoNetwork()

                    else -> scheduleNextPollWhenError()
                }
            } else {
                scheduleNextPollWhenError()
            }
        }

        override fun onSubscribe(d: Disposable) {
            // Kept so startPollingTask and stopPollingTask can cancel the in-flight request.
            pollingDisposable = d
        }
    }

    /** 拉取消息的线程 */
    private var pollingThread: HandlerThread? = null

    /** 拉取消息Handler*/
    private var pollingHandler: Handler? = null

    /** 拉取消息Runnable*/
    private val pollingRunnable = object : Runnable {
        override fun run() {
            if (pollStopped.get()) {
                return
            }
            getMessageInner()
        }
    }

    /** 轮询拉取消息任务 */
    private var pollingDisposable: Disposable? = null

    /**
     * 检测去重
     * 以 iMsgType + iMsgSubType + strMsgId 为唯一键
     */
    private fun checkDuplicateItem(messagItem: MessageItem): Boolean {
        return messageChecker.isDuplicate(
            messagItem.iMsgType,
            messagItem.iMsgSubType,
            messagItem.strMsgId
        )
    }

    /**
     * Timing and passback are stored before the message list is examined, so even an empty
     * response advances the passback sent with the next request.
     */
    private fun convertMessage(rsp: GetMessageRsp) {
        lastGetMessageSucTime = SystemClock.elapsedRealtime()

        // Server interval is accepted only within 100..120000 ms; e.g. 3000 stays 3000, while 0 or
        // 200000 fall back to 100.
        interval = if (rsp.interval_ms in POLL_MIN_INTERVAL..POLL_MAX_INTERVAL) {
            rsp.interval_ms.toLong()
        } else {
            POLL_MIN_INTERVAL
        }

        timeout = rsp.timeout_ms.toLong()
        wifiTimeout = rsp.timeout_wifi_ms.toLong()
        lastPassBackId = rsp.passback

        // A null, empty or non-ArrayList message vector ends processing here, without notifying
        // handlers.
        val messages = (rsp.vecMsg as? ArrayList<*>)?.takeIf { it.isNotEmpty() } ?: return
        val newMessages = mutableListOf<MessageItem>()
        messages.forEach { msgItem ->
            if (!checkDuplicateItem(msgItem as MessageItem)) {
                newMessages.add(msgItem)
            }
        }

        val msgList = mutableListOf<RoomMsg>()
        // Items whose content cannot be parsed as RoomMsg are skipped instead of stopping the
        // batch.
        newMessages.forEach { messageItem ->
            val msgItem: RoomMsg = JsonUtils.fromJson(
                messageItem.content, RoomMsg::class.java
            ) ?: return@forEach
            msgList.add(msgItem)
        }
        notifyNewMessage(msgList)
    }

    private fun getMessage(interval: Long) {
        if (pollStopped.get()) {
            return
        }
        if (isPolling.get()) {
            Logger.warn(TAG, "[getMessage] now in getting message.")
            return
        }
        // Runs on the polling thread after the delay; if the handler was cleared by
        // stopPollingTask, nothing is posted.
        pollingHandler?.postDelayed(pollingRunnable, interval)
    }

    private fun getMessageInner() {
        if (pollStopped.get()) {
            Logger.debug(
                TAG,
                "getMessageInner fail , the messageThread is stopped"
            )
            return
        }
        if (isPolling.get()) {
            Logger.debug(
                TAG,
                "getMessageInner fail , a getmessage request is on going"
            )
            return
        }
        // Set before the request is issued so a second posted runnable cannot send a parallel
        // request.
        isPolling.set(true)
        val networkTimeout = if (NetworkHelper.isWifi(context)) wifiTimeout else timeout
        // 超时区间判断，暂不做处理
        when {
            networkTimeout < WNS_TIMEOUT_MS_MIN -> {

            }
            networkTimeout == WNS_TIMEOUT_MS_MAX -> {

            }
            networkTimeout > WNS_TIMEOUT_MS_MAX -> {

            }
        }

        val req = GetMessageReq().apply {
            iRole = 0
            lClientSeq = roomSerial.toLong()
            strKGroupId = groupId
            uid = currentUid
            passback = lastPassBackId
        }

        // A null command is sent as an empty string; subscribing triggers onSubscribe, which
        // records the disposable.
        LiveRequester.requestSingle(reqCmd ?: "", req, GetMessageRsp::class.java, true, null)
            .subscribe(getMsgSubscriber)

        val curTime = SystemClock.elapsedRealtime()
        // Logs at most about once per 5 s of gaps between requests to keep steady polling quiet.
        if (curTime - lastGetMessageTime > NEED_LOG_INTERVAL) {
            Logger.info(
                TAG,
                "getMessageInner cmd:$reqCmd" +
                        ", clientSeq:$roomSerial" +
                        ", role:0" +
                        ", passbackId:$lastPassBackId" +
                        ", timeStamp:$lastGetMessageTime" +
                        ", costMilliSecond: ${curTime - lastGetMessageTime}"
            )
        }
        // Records when this request was sent; scheduleNextPoll measures its minimum spacing from
        // this value.
        lastGetMessageTime = curTime
    }

    private fun notifyNewMessage(msgList: List<RoomMsg>) {
        synchronized(messageLock) {
            msgList.forEach {
                var hasHandled = false
                // handleIM is evaluated before hasHandled, so every handler sees every message
                // even after one has claimed it.
                handlers.forEach { handler ->
                    if (handler.handleIM(it) || hasHandled) {
                        hasHandled = true
                    }
                }
                // The callback fires only when no handler returned true.
                if (!hasHandled) {
                    unhandledMsgCallback?.onUnhandled(it)
                }
            }
        }
    }

    /**
     * Delay is the later of now + nextIntervalFromNow and lastGetMessageTime +
     * minIntervalFromLast, multiplied by times and capped at 120000 ms.
     */
    private fun scheduleNextPoll(
        minIntervalFromLast: Long,
        nextIntervalFromNow: Long,
        times: Long,
        needLog: Boolean
    ) {
        val nextInterval: Long
        if (lastGetMessageTime == 0L) {
            nextInterval =
                if (nextIntervalFromNow < minIntervalFromLast) minIntervalFromLast else nextIntervalFromNow
        } else {
            val lastMinNextTime = lastGetMessageTime + minIntervalFromLast
            // Example timeout: request sent at 1000, error arrives at 4000, min 10000, next 0;
            // 11000 > 4000, so the delay is 7000.
            nextInterval = if (lastMinNextTime > SystemClock.elapsedRealtime() + nextIntervalFromNow) {
                    lastMinNextTime - SystemClock.elapsedRealtime()
            } else {
                    nextIntervalFromNow
            }
        }

        val delay = nextInterval * times
        // With the 500 ms error base, doubling gives 500, 1000, … 64000, then 128000, which is
        // capped to 120000.
        val nextDelay = if (delay > POLL_MAX_INTERVAL) {
                Logger.info(TAG, "[scheduleNextPoll] by Max_Interval: $POLL_MAX_INTERVAL times: $times")
                POLL_MAX_INTERVAL
        } else { delay }
        if (needLog) {
            Logger.debug(
            TAG,
            "[scheduleNextPoll] " +
                " lastGetMessageTime:$lastGetMessageTime" +
                ", lastGetMessageSucTime:$lastGetMessageSucTime" +
                ", nextInterval:$nextDelay" +
                ", minIntervalFromLast:$minIntervalFromLast" +
                ", nextIntervalFromNow:$nextIntervalFromNow" +
                ", times:$times" +
                ", curTimeStamp:${SystemClock.elapsedRealtime()}"
            )
        }
        getMessage(nextDelay)
    }

    /**
     * 拉取消息错误
     * 间隔时间
     * 第一次： 0.5s
     * 第二次： 1s
     * ...
     * 最后固定每2min拉取一次
     */
    private fun scheduleNextPollWhenError() {
        Logger.debug(TAG, "[scheduleNextPollWhenError]")
        // The current multiplier is used first and doubled afterwards, so the first error waits
        // 500 ms and the second 1 s.
        scheduleNextPoll(POLL_MIN_INTERVAL, MIN_ERR_INTERVAL, intervalTimes, true)
        // 间隔已封顶后不再翻倍，避免乘数溢出
        if (intervalTimes < POLL_MAX_INTERVAL) {
            intervalTimes *= 2
        }
    }

    /**
     * 拉取消息没网
     * 间隔时间
     * 固定0.5s拉取一次
     */
    private fun scheduleNextPollWhenNoNetwork() {
        Logger.debug(TAG, "[scheduleNextPollWhenNoNetwork]")
        // A network loss resets the error backoff so recovery starts from the short delay.
        intervalTimes = 1
        // 没网络固定0.5s来一次
        scheduleNextPoll(POLL_MIN_INTERVAL, MIN_ERR_INTERVAL, 1, true)
    }

    private fun scheduleNextPollWhenNormal() {
        intervalTimes = 1
        // The server-provided interval, never below 100 ms after the last send, is used with no
        // backoff.
        scheduleNextPoll(POLL_MIN_INTERVAL, interval, 1L, false)
    }

    /**
     * 拉取消息超时
     * 间隔时间
     * 固定10s
     */
    private fun scheduleNextPollWhenTimeout() {
        Logger.debug(TAG, "[scheduleNextPollWhenTimeout]")
        intervalTimes = 1
        // Zero from-now delay means the wait is entirely the 10 s spacing after the timed-out
        // request was sent.
        scheduleNextPoll(MIN_TIMEOUT_INTERVAL, 0, 1, true)
    }

    private fun startPollingTask() {
        Logger.info(TAG, "[startPollingTask]")
        pollStopped.set(false)
        // A request still in flight belongs to the previous join, so it is dropped and polling
        // starts again for the current group.
        pollingDisposable?.dispose()
        isPolling.set(false)
        // The thread is created once and reused across joins until stopPollingTask quits it.
        if (pollingThread == null) {
            pollingThread = HandlerThread(RIF_POLLING_THREAD).apply { start() }
        }
        // A fresh Handler is bound to the polling thread's looper on every start.
        pollingHandler = Handler(pollingThread?.looper)
        // Posts at once.
        getMessage(0)
    }

    private fun stopPollingTask() {
        Logger.info(TAG, "[stopPollingTask]")
        // Stopping is flagged first so any callback or runnable that still runs returns early.
        pollStopped.set(true)
        isPolling.set(false)
        pollingDisposable?.dispose()

        // Removes every queued polling runnable before the looper is quit.
        pollingHandler?.removeCallbacksAndMessages(null)
        pollingHandler = null
        pollingThread?.quit()
        pollingThread = null

        // The next join sends an empty passback instead of the old group's value.
        lastPassBackId = ""
    }

    override fun addHandler(handler: IMHandler) {
        // handlers is a CopyOnWriteArrayList, so notifyNewMessage can iterate it while handlers
        // are added or removed.
        if (handlers.contains(handler)) {
            Logger.warn(TAG, "[addHandler] duplicate addition.")
            return
        }
        handlers.add(handler)
    }

    override fun removeHandler(handler: IMHandler) {
        if (!handlers.contains(handler)) {
            Logger.warn(TAG, "[removeHandler] invalid remove.")
            return
        }
        handlers.remove(handler)
    }

    override fun clearHandlers() {
        handlers.clear()
    }

    override fun registerUnhandledMsgCallback(callback: UnhandledMsgCallback) {
        unhandledMsgCallback = callback
    }

    override fun unregisterUnhandledMsgCallback(callback: UnhandledMsgCallback) {
        // Only the currently registered instance can unregister itself; other callbacks are
        // ignored.
        if (unhandledMsgCallback == callback) {
            unhandledMsgCallback = null
        }
    }

    /**
     * The fields must be set before startPollingTask because the first request, posted with no
     * delay, reads them on the polling thread.
     */
    override fun joinGroup(userId: Long, pollCmd: String?, groupId: String) {
        Logger.info(TAG, "[joinGroup] $userId join $groupId, poll:$pollCmd")
        this.currentUid = userId
        this.reqCmd = pollCmd
        this.groupId = groupId
        startPollingTask()
    }

    override fun quitGroup() {
        Logger.info(TAG, "[quitGroup] ")
        stopPollingTask()
    }

    /** 获取IM消息的错误码 */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectErrCode {
        /**
         * These codes are matched in onError to choose between the timeout, no-network and general
         * error schedules.
         */
        companion object {
            /** 连接超时 */
            const val CONNECT_TIME_OUT = 513

            /**  写数据超时 */
            const val WRITE_TIME_OUT = 514

            /**  读取超时 */
            const val READ_TIME_OUT = 515

            /**  连接失败 */
            const val CONNECT_FAIL = 516

            /** 已经发送请求包但没有收到包返回 */
            const val SEND_DONE_BUT_NETWORK_BROKEN = -808

            /** 网络不能用 */
            const val NETWORK_DISABLE = 570
        }
    }

    override fun onEnterRoom() {
        // The qualifier selects IMProvider's inherited implementation rather than BaseProvider's.
        super<IMProvider>.onEnterRoom()
    }

    override fun onExitRoom() {
        super<IMProvider>.onExitRoom()
    }
    companion object {
        private const val TAG = "IMProvider"
        private const val NEED_LOG_INTERVAL = 5000L
        private const val POLLING_TIMER_SECS = 1 * 60 * 1000L
        private const val RIF_POLLING_THREAD = "RIF_POLLING_THREAD"

        /** 拉取出错时的间隔时间 */
        private const val MIN_ERR_INTERVAL = 500L

        /** 超时后距上次拉取的最小间隔时间 */
        private const val MIN_TIMEOUT_INTERVAL = 10 * 1000L

        /** 拉取消息最大间隔时间 */
        private const val POLL_MAX_INTERVAL = 120 * 1000L

        /** 拉取消息最小间隔时间(100ms) */
        private const val POLL_MIN_INTERVAL = 100L
        private const val MAX_WAIT_NET = 300 * 1000L
        private const val MAX_WAIT_WNS_BACK = 60 * 1000L

        /** WNS最小延时 10s  */
        private const val WNS_TIMEOUT_MS_MIN = 10 * 1000L

        /** WNS最大延时 60s  */
        private const val WNS_TIMEOUT_MS_MAX = 60 * 1000L
        /**
         * Shared by all instances; each new provider takes the next value as its roomSerial.
         */
        private var clientRoomSerial = 0
    }
}
