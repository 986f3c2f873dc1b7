/*
 * Declares room-scoped task running: blocks go either to a background pool or to the UI thread.
 */
package com.lordaren.rif.service.thread

import com.lordaren.rif.service.RoomLifecycle

/**
 * 管理线程池，提供任务执行环境
 */
interface ThreadService : RoomLifecycle {
    /**
     * 在直播后台线程执行方法
     */
    fun runOnLiveBg(block: () -> Unit)

    /**
     * 在直播UI线程执行方法，采用Handler实现
     */
    fun runOnLiveUi(block: () -> Unit)

    override fun onExitRoom() {
        super.onExitRoom()
    }
}
