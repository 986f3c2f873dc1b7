/*
 * Turns room lifecycle callbacks into log lines and statistics events built with EventBuilder.
 * Each callback stamps the current time into its own field and then reports, and the report
 * methods compute costs from those stamps: entry cost from start to success, exit cost from exit
 * start to exit success, and first-frame cost from entry start. Most events also get the current
 * room's live fields from the shared DataContext through applyCommonFields. From entry success
 * until exit start, an observer logs every change of the active anchor info.
 */
package com.lordaren.rif.client.core

import androidx.lifecycle.Observer
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.core.data.DataContext
import com.lordaren.rif.framework.core.data.InternalRoomProcessCallback
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.service.core.LiveError
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.statistics.ReportParam
import com.lordaren.rif.service.statistics.builder.EventBuilder

internal class GlobalRoomProcessCallback(uuid: String, context: DataContext) :
    InternalRoomProcessCallback(uuid, context) {

    /**
     * Source-only holder for the sub-module name used by the first-frame cost event.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class SubModule {

        companion object {

            const val FIRST_FRAME = "first_frame"
        }
    }

    private val logTag: String = "GlobalRoomProcessCallback-$uuid"
    /**
     * Millisecond stamps from System.currentTimeMillis. Zero means the step has not been seen yet,
     * and a cost that needs a zero stamp is reported as -1.
     */
    private var enterRoomStartTime: Long = 0L
    private var enterRoomSuccessTime: Long = 0L
    private var firstFrameTime: Long = 0L
    private var exitRoomStartTime: Long = 0L
    private var exitRoomSuccessTime: Long = 0L
    /**
     * Lazy, so the same instance is registered on entry success and removed on exit start.
     * removeObserver only detaches an instance it was given, and an observeForever observer is
     * never removed automatically.
     */
    private val anchorInfoObserver: Observer<AnchorInfo> by lazy {
        Observer<AnchorInfo> {
            Logger.info("GlobalRoomProcessCallback", "[anchorInfoObserver] $it")
        }
    }

    override fun onEnterRoomStart(roomInfo: RoomInfo?) {
        Logger.info(logTag, "[onEnterRoomStart]")

        // report
        enterRoomStartTime = System.currentTimeMillis()
        // The stamp is taken here because the later success and first-frame reports measure their
        // costs from it.
        reportEnterRoomStart()
    }

    override fun onEnterRoomSuccessful(roomInfo: RoomInfo?) {
        Logger.info(logTag, "[onEnterRoomSuccessful]")

        // report
        enterRoomSuccessTime = System.currentTimeMillis()
        reportEnterRoomSuccessful()

        // 观察开播数据
        LiveClient.live().getActiveAnchorInfoLiveData()?.observeForever(anchorInfoObserver)
    }

    /**
     * Removing the observer before the exit completes stops anchor info logging even if the exit
     * later fails.
     */
    override fun onExitRoomStart(roomInfo: RoomInfo?) {
        Logger.info(logTag, "[onExitRoomStart]")

        // report
        exitRoomStartTime = System.currentTimeMillis()
        reportExitRoomStart()

        // 取消观察开播数据
        LiveClient.live().getActiveAnchorInfoLiveData()?.removeObserver(anchorInfoObserver)
    }

    override fun onExitRoomSuccessful(roomInfo: RoomInfo?) {
        Logger.info(logTag, "[onExitRoomSuccessful]")

        // report
        exitRoomSuccessTime = System.currentTimeMillis()
        reportExitRoomSuccessful()
    }

    override fun onFirstFrameReceived() {
        Logger.info(logTag, "[onFirstFrameReceived]")

        // report
        firstFrameTime = System.currentTimeMillis()
        reportFirstFrameReceived()
    }

    /**
     * Only a RoomProcessError is reported, and it goes out as an entry failure; other causes are
     * only logged.
     */
    override fun onRoomError(roomInfo: RoomInfo?, cause: Throwable?) {
        Logger.info(logTag, "[onRoomError] $cause")

        // report
        when (cause) {
            is RoomProcessError -> {
                reportEnterRoomFailed(cause)
            }
        }
    }

    override fun onEnterRoomFailed(roomInfo: RoomInfo?, cause: Throwable?) {
        Logger.info(logTag, "[onEnterRoomFailed] $cause")
        reportEnterRoomFailed(cause)
    }

    override fun onExitRoomFailed(roomInfo: RoomInfo?, cause: Throwable?) {
        Logger.info(logTag, "[onExitRoomFailed] $cause")
        reportExitRoomFailed(cause)
    }

    // Fills the common live fields of the current room into the report
    private fun ReportParam.applyCommonFields(): ReportParam {
        // Null show and room ids are sent as empty strings; the other values pass through as the
        // context returns them.
        return setupLiveFields(
            context.showId() ?: "",
            context.roomId() ?: "",
            context.liveType(),
            context.anchorUid(),
            context.identity(),
            context.roomType(),
            context.appId(),
            context.fromTag()
        )
    }

    /**
     * Unlike every other live_room event here, this one carries no common live fields, only
     * identity and process type.
     */
    private fun reportEnterRoomStart() {
        EventBuilder
            .module("live_room")
            .event("enter_room")
            .subModule(null)
            .status("tech_write_trigger")
            .build()
            .append("int1", context.identity().toString())
            .append("int2", context.processType().toString())
            .launch()
    }

    private fun reportExitRoomStart() {
        EventBuilder
            .module("live_room")
            .event("exit_room")
            .subModule(null)
            .status("tech_write_trigger")
            .build()
            .applyCommonFields()
            .append("int1", context.identity().toString())
            .launch()
    }

    private fun reportEnterRoomSuccessful() {
        // [动作]观众成功创建、进入房间
        var costTime = -1L
        // Cost stays -1 unless both stamps are set. For example, a start of 10,000 and a success
        // of 10,350 give 350.
        if (enterRoomStartTime > 0 && enterRoomSuccessTime > 0) {
            costTime = enterRoomSuccessTime - enterRoomStartTime
        }
        Logger.info("GlobalRoomProcessCallback", "[reportOnEnterRoomSuccessful] cost:$costTime")

        EventBuilder
            .module("live_room")
            .event("enter_room")
            .subModule(null)
            .status("tech_write_successful")
            .build()
            .applyCommonFields()
            .append("int1", costTime.toString())
            .launch()

        // The all_page event uses one status for anchor contexts and another for everyone else.
        val eventName = if (context.isAnchor()) {
            "write_kaibo"
        } else {
            "write_jinfang"
        }
        EventBuilder
            .module("all_page")
            .event("all_module")
            .subModule(null)
            .status(eventName)
            .build()
            .applyCommonFields()
            .launch()
    }

    private fun reportExitRoomSuccessful() {
        // [动作]观众成功退出、关闭直播间
        var costTime = -1L
        // Same rule as entry: both stamps must be non-zero, otherwise -1 is sent.
        if (exitRoomStartTime > 0 && exitRoomSuccessTime > 0) {
            costTime = exitRoomSuccessTime - exitRoomStartTime
        }
        Logger.info("GlobalRoomProcessCallback", "[reportOnExitRoomSuccessful] cost:$costTime")

        EventBuilder
            .module("live_room")
            .event("exit_room")
            .subModule(null)
            .status("tech_write_successful")
            .build()
            .applyCommonFields()
            .append("int1", costTime.toString())
            .launch()

        // 主播端不上报
        if (context.isAnchor()) {
            return
        }

        // The duration is divided by 1000 before it is sent as act_times; anchor contexts have
        // already returned above.
        var liveDuration = context.duration() / 1000
        EventBuilder
            .module("all_page")
            .event("all_module")
            .subModule(null)
            .status("write_tuifang")
            .build()
            .applyCommonFields()
            .append("act_times", liveDuration.toString())
            .launch()
    }

    /**
     * Used both by onEnterRoomFailed and for a RoomProcessError passed to onRoomError.
     */
    private fun reportEnterRoomFailed(cause: Throwable?) {
        val param = EventBuilder
            .module("live_room")
            .event("enter_room")
            .subModule(null)
            .status("tech_write_failed")
            .build()
            .applyCommonFields()
        // A LiveError contributes its id, its code and its message, plus the wns code when it is a
        // NetworkError. Any other cause gets -1 for both ints and its own message, with "unknown"
        // when the message or the cause is null.
        if (cause is LiveError) {
            param.append("int1", cause.id.toString())
            param.append("int2", cause.code.toString())
            if (cause is NetworkError) {
                param.append("int3", cause.wnsCode.toString())
            }
            param.append("str1", cause.msg ?: "unknown")
        } else {
            param.append("int1", "-1")
            param.append("int2", "-1")
            param.append("str1", cause?.message ?: "unknown")
        }
        param.launch()

        val eventName = if (context.isAnchor()) {
            "write_kaibo"
        } else {
            "write_jinfang"
        }
        // This second event carries no common live fields, only the LiveError code as str1 when
        // there is one.
        val allPageParam = EventBuilder
            .module("all_page")
            .event("all_module")
            .subModule(null)
            .status(eventName)
            .build()
        if (cause is LiveError) {
            allPageParam.append("str1", cause.code.toString())
        }
        allPageParam.launch()
    }

    /**
     * Mirrors the entry failure report with the exit_room event. Anchors stop after the live_room
     * event, so the all_page exit event goes out only for non-anchor contexts.
     */
    private fun reportExitRoomFailed(cause: Throwable?) {
        val param = EventBuilder
            .module("live_room")
            .event("exit_room")
            .subModule(null)
            .status("tech_write_failed")
            .build()
            .applyCommonFields()
        if (cause is LiveError) {
            param.append("int1", cause.id.toString())
            param.append("int2", cause.code.toString())
            if (cause is NetworkError) {
                param.append("int3", cause.wnsCode.toString())
            }
            param.append("str1", cause.msg ?: "unknown")
        } else {
            param.append("int1", "-1")
            param.append("int2", "-1")
            param.append("str1", cause?.message ?: "unknown")
        }
        param.launch()

        if (context.isAnchor()) {
            return
        }

        var liveDuration = context.duration() / 1000
        val allPageParam = EventBuilder
            .module("all_page")
            .event("all_module")
            .subModule(null)
            .status("write_tuifang")
            .build()
            .append("act_times", liveDuration.toString())
        if (cause is LiveError) {
            allPageParam.append("str1", cause.code.toString())
        }
        allPageParam.launch()
    }

    private fun reportFirstFrameReceived() {
        // [耗时]首画渲染耗时
        var costTime = -1L
        // Measured from entry start rather than entry success. For example, a start of 10,000 and
        // a first frame at 11,200 give 1,200.
        if (enterRoomStartTime > 0 && firstFrameTime > 0) {
            costTime = firstFrameTime - enterRoomStartTime
        }
        Logger.info("GlobalRoomProcessCallback", "[reportOnFirstFrameReceived] cost:$costTime")

        EventBuilder
            .module("live_room")
            .event("enter_room")
            .subModule(SubModule.FIRST_FRAME)
            .status("tech_write_cost")
            .build()
            .applyCommonFields()
            .append("int1", costTime.toString())
            .append("int2", context.processType().toString())
            .launch()
    }
}
