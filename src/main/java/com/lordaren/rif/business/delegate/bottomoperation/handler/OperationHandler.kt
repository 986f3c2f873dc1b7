package com.lordaren.rif.business.delegate.bottomoperation.handler

import androidx.lifecycle.LifecycleOwner
import com.lordaren.rif.business.delegate.bottomoperation.holder.OperationViewHolder
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * 功能介绍：<br/>
 * 底部功能区点击、监听响应处理<br/>
 *
 * 实现逻辑：<br/>
 * 对每个底部功能区对象均维护一个Handler，进行后续的点击、监听响应处理<br/>
 */
abstract class OperationHandler(val type: Int, protected val fragment: LiveRoomFragment) {

    /**
     * Resolved on first use and then cached, so the first access must happen while the fragment is
     * attached, or requireActivity throws.
     */
    protected val activity by lazy { fragment.requireActivity() }

    /**
     * Read on every access rather than cached, so it always follows the fragment's current view
     * lifecycle.
     */
    protected val viewLifecycleOwner: LifecycleOwner
        get() = fragment.viewLifecycleOwner

    /**
     * The room fragment a handler works in, for the view models its subclasses look up while they
     * are built.
     */
    protected fun getFragmentOf(handler: OperationHandler): LiveRoomFragment = handler.fragment

    @JvmName("roomFragment")
    protected fun getFragment(): LiveRoomFragment = fragment

    /**
     * 响应功能项操作，处理功能业务逻辑
     *
     * @param event 操作事件
     */
    abstract fun handleOperation(event: OperationEvent)

    /**
     * 释放资源
     */
    open fun release() {

    }

    /**
     * 获取功能项监听器
     */
    open fun getListener(): OperationViewHolder.OperationListener? = null

    open fun clear() {

    }
}
