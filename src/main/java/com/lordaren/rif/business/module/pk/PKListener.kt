/*
 * Callback interface for PK state changes, connect requests, timer and progress updates, and
 * operation results, each carrying PKConnInfo, a time, or an operation type with an error. Only
 * onAnchorPKIdle and onAnchorPKRunning must be implemented. Every other callback has an empty
 * default body, so a listener overrides just the events it needs.
 */
package com.lordaren.rif.business.module.pk

import androidx.annotation.MainThread
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.framework.module.ModuleListener

/**
 * Extends ModuleListener so that instances can be registered through IPKModule.addListener and
 * removeListener.
 */
interface PKListener : ModuleListener {

    /**
     * PK状态空闲
     */
    @MainThread
    fun onAnchorPKIdle(info: PKConnInfo)

    /**
     * PK状态邀请中
     */
    @MainThread
    fun onAnchorInviting(info: PKConnInfo) {}

    /**
     * PK状态响应中
     */
    @MainThread
    fun onAnchorAccepting(info: PKConnInfo) {}

    /**
     * PK状态进行中
     */
    @MainThread
    fun onAnchorPKRunning(info: PKConnInfo)

    fun onAnchorPKStart(info: PKConnInfo) {}

    /**
     * PK状态惩罚中
     */
    @MainThread
    fun onAnchorPKPunish(info: PKConnInfo) {}

    /**
     * PK状态结束
     */
    @MainThread
    fun onAnchorPKEnd(info: PKConnInfo) {}

    /**
     * PK时间更新
     */
    fun onPKTimeUpdate(time: Long) {}

    /**
     * PK进度更新
     */
    fun onPKProgressUpdate(info: PKConnInfo) {}

    /**
     * 接收到连麦邀请
     */
    @MainThread
    fun onReceiveConnectRequest(info: PKConnInfo) {}

    /**
     * 连麦邀请被拒绝
     */
    @MainThread
    fun onReceiveRefuseConnectRequest(info: PKConnInfo) {}

    /**
     * 连麦邀请超时
     */
    @MainThread
    fun onReceiveConnectTimeOutRequest(info: PKConnInfo) {}

    /**
     * 取消连麦邀请
     */
    @MainThread
    fun onReceiveCancelConnectRequest(info: PKConnInfo) {}

    /**
     * 接收到连麦信令
     */
    @MainThread
    fun onReceiveAcceptConnectRequest(info: PKConnInfo) {}

    /**
     * 连麦断开
     */
    @MainThread
    fun onReceiveDisconnectRequest(info: PKConnInfo) {}

    /**
     *  失败/PK异常
     */
    @MainThread
    fun onPKException(info: PKConnInfo?) {}

    /**
     * PK操作成功
     */
    @MainThread
    fun onAnchorPKOperationSuccess(operationType: Int) {}

    /**
     * PK操作失败
     */
    @MainThread
    fun onAnchorPKOperationError(operationType: Int, error: Throwable?) {}
}
