/*
 * Callbacks for link state changes and operation replies. Only onAnchorLinking,
 * onAnchorLinkInviting and onAnchorLinkEnd lack default bodies, so an implementer must override
 * those three and may ignore the rest.
 */
package com.lordaren.rif.business.module.link

import androidx.annotation.MainThread

import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.framework.module.ModuleListener

/**
 * 连麦相关回调
 */
interface LinkListener : ModuleListener {

    /**
     * 本地用户已连通（一个连麦中的请求结束）
     */
    @MainThread
    fun onAnchorLinking(linkInfo: LinkRoomInfo)

    /**
     * 发起请求后，对端接受请求
     */
    @MainThread
    fun onAnchorLinkAccepting(linkInfo: LinkRoomInfo) {
    }

    /**
     * 发起请求后，对端拒绝或过期或者本地取消
     */
    @MainThread
    fun onAnchorLinkInviting(linkInfo: LinkRoomInfo)

    /**
     * 对端挂断连麦
     */
    @MainThread
    fun onAnchorLinkEnd(linkInfo: LinkRoomInfo)

    /**
     * 收到连麦请求，此时连麦被邀请者状态为邀请态
     */
    @MainThread
    fun onReceiveConnectRequest(linkInfo: LinkRoomInfo) {
    }

    /**
     * 对端取消了连麦的请求，此时连麦被邀请者状态为空
     */
    @MainThread
    fun onReceiveCancelConnectRequest(linkInfo: LinkRoomInfo) {
    }

    /**
     * 对端接受了被邀请者的邀请
     */
    @MainThread
    fun onReceiveAcceptConnectRequest(linkInfo: LinkRoomInfo) {
    }

    /**
     * 连麦拒绝或过期
     */
    @MainThread
    fun onReceiveRefuseConnectRequest(linkInfo: LinkRoomInfo) {
    }

    /**
     * 对端挂断链接
     */
    @MainThread
    fun onReceiveDisconnectRequest(linkInfo: LinkRoomInfo) {
    }

    @MainThread
    fun onReceiveConnectTimeOutRequest(linkInfo: LinkRoomInfo) {
    }

    /**
     * 用户操作连麦接口回包
     */
    @MainThread
    fun onAnchorLinkOperationSuccess(operationType: Int) {
    }

    /**
     * error defaults to null, so a failure may arrive carrying only the operationType that
     * identifies the operation.
     */
    @MainThread
    fun onAnchorLinkOperationError(
        operationType: Int,
        error: Throwable? = null
    ) {
    }

    /**
     * 连麦异常
     */
    @MainThread
    fun onLinkException(linkInfo: LinkRoomInfo?) {
    }

    fun onAnchorStreamAvailable(userAvailableMap: ArrayList<String>) {
    }
}
