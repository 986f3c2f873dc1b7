/*
 * Decides whether leaving the room must first be interrupted by a guide or dialog, and reports
 * exit-related click and exposure statistics. onCreate registers this object as a listener on the
 * exit module and observes the context's data-available signal. When data arrives, onDataAvailable
 * fills a queue of interceptor types based on the anchor or audience role, and posts an exit icon
 * chosen by room type. While the queue is non-empty, onInterceptExitRoom posts its head to
 * onExitRoomEvent and holds the exit. The UI calls discardInterceptor for each handled type until
 * the queue is empty, after which exits go through. onCleared undoes both registrations.
 */
package com.lordaren.rif.business.viewmodel.exit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.exit.ExitListener
import com.lordaren.rif.business.module.exit.IExitModule
import com.lordaren.rif.business.viewmodel.exit.model.ExitStatistics
import com.lordaren.rif.business.viewmodel.exit.model.InterceptorType
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.storage.StorageService
import java.util.LinkedList

/**
 * 退房 ViewModel
 *
 */
class ExitViewModel(context: VMContext) : BaseViewModel(context), ExitListener {
    companion object {
        private const val TAG = "ExitViewModel"
        private const val DEBUG_IGNORE_AUDIENCE_GUIDE_SP = false
        /**
         * Written as true once the guide is discarded, so later data loads stop queuing the guide.
         */
        private const val SP_KEY_AUDIENCE_HAS_SHOWN_GUIDE = "AUDIENCE_HAS_SHOWN_GUIDE"
    }

    /**
     * May be null; every use goes through a safe call, so without a module there is no listener
     * and exitRoom returns true.
     */
    private val exitModule by context.modules(IExitModule::class.java)

    private val dataAvailableObserver by lazy {
        // Kept in a field so the same instance can be removed in onCleared, because observeForever
        // is not bound to any lifecycle.
        Observer<Boolean> { onDataAvailable() }
    }

    private val exitIconLivaData by lazy {
        MutableLiveData<Int>()
    }

    private val exitRoomLiveDate by lazy {
        MutableLiveData<Int>()
    }

    private val spManager by lazy {
        ServiceManager.instance[StorageService::class.java]?.spHelper
    }

    /**
     * The first element is the interceptor shown next. onDataAvailable appends without clearing,
     * and remove drops only the first matching entry.
     */
    private val interceptors = LinkedList<Int>()

    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "[onCreate]")
        exitModule?.addListener(this)
        context.onDataAvailable().observeForever(dataAvailableObserver)
    }

    override fun onCleared() {
        super.onCleared()
        exitModule?.removeListener(this)
        context.onDataAvailable().removeObserver(dataAvailableObserver)
    }

    /**
     * 数据准备完成
     */
    private fun onDataAvailable() {
        val isAnchor = context.isAnchor()
        val roomType = context.roomType()
        Logger.info(TAG, "[onDataAvailable] isAnchor:$isAnchor, roomType:$roomType")
        // Example: an audience member who has not seen the guide gets [AUDIENCE_GUIDE,
        // AUDIENCE_DIALOG], so the guide is shown first. An anchor gets [ANCHOR_DIALOG].
        if (isAnchor) {
            interceptors.add(InterceptorType.ANCHOR_DIALOG)
        } else {
            // A missing storage helper counts as "guide not shown", so the guide is still queued.
            if (spManager == null || !spManager!!.getBoolean(SP_KEY_AUDIENCE_HAS_SHOWN_GUIDE, false)) {
                interceptors.add(InterceptorType.AUDIENCE_GUIDE)
            }
            interceptors.add(InterceptorType.AUDIENCE_DIALOG)
        }
        // Room types 3, 5 and 6 get the exit icon; every other type gets the close icon.
        val icon = when(roomType) {
            3, 5, 6 -> {
                R.drawable.rif_widget_exit
            }
            else -> {
                R.drawable.rif_widget_close
            }
        }
        // postValue delivers to observers on the main thread later, so this may run on any thread.
        exitIconLivaData.postValue(icon)
    }

    /**
     * 移除存在的拦截器
     */
    fun discardInterceptor(type: Int) {
        if (type == InterceptorType.AUDIENCE_GUIDE) {
            spManager?.putBoolean(SP_KEY_AUDIENCE_HAS_SHOWN_GUIDE, true)
        }
        interceptors.remove(type)
    }

    /**
     * Posts the head without removing it, so repeated calls show the same type until it is
     * discarded. Example: after AUDIENCE_GUIDE is discarded, the next call posts AUDIENCE_DIALOG.
     * Returning true blocks the exit.
     */
    override fun onInterceptExitRoom(): Boolean {
        if (interceptors.isNotEmpty()) {
            exitRoomLiveDate.postValue(interceptors.first)
            return true
        }
        return false
    }

    /**
     * 退房
     */
    fun exitRoom(): Boolean {
        Logger.info(TAG, "[exitRoom]")
        // Falls back to true when no exit module is available.
        return exitModule?.exitRoom(null) ?: true
    }

    val onExitIconChanged: LiveData<Int> get() = exitIconLivaData

    val onExitRoomEvent: LiveData<Int> get() = exitRoomLiveDate

    /**
     * 观众退房弹窗打点 - 退出
     */
    fun reportOnClickAudienceAlertExitBtn() {
        StatisticsReporter.report(
            event = EventBuilder.start("main_interface_of_live")
                .element("exit_studio")
                .action(ExitStatistics.SubModule.EXIT)
                .type("click")
                .build(),
            viewModel = this
        ).launch()
    }


    /**
     * 观众退房弹窗打点 - 最小化
     */
    fun reportOnClickAudienceAlertMinimizeBtn() {
        StatisticsReporter.report(
            event = EventBuilder.start("main_interface_of_live")
                .element("exit_studio")
                .action(ExitStatistics.SubModule.MINIMIZE)
                .type("click")
                .build(),
            viewModel = this
        ).launch()
    }

    /**
     * 退出房间按钮打点 - 关闭
     */
    fun reportOnClickExitRoomBtn() {
        // Uses element close with no action, unlike the dialog button events, which use
        // exit_studio.
        StatisticsReporter.report(
            event = EventBuilder.start("main_interface_of_live")
                .element("close")
                .action(null)
                .type("click")
                .build(),
            viewModel = this
        ).launch()
    }

    /**
     * 观众退房弹窗曝光
     */
    fun reportOnExposeAudienceAlert() {
        // Same element as the dialog buttons, but typed as exposure instead of click.
        StatisticsReporter.report(
            event = EventBuilder.start("main_interface_of_live")
                .element("exit_studio")
                .action(null)
                .type("exposure")
                .build(),
            viewModel = this
        ).launch()
    }
}
