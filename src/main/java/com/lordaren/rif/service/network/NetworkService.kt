package com.lordaren.rif.service.network

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.service.RoomLifecycle
import com.lordaren.rif.service.network.core.ResponseCallback2

/**
 * 提供网络请求能力的服务接口，可理解为网络请求服务
 */
interface NetworkService : RoomLifecycle {

    /**
     * 将 [cmd] 加入免登录的 cmd 白名单
     */
    fun addIgnoreLoginCmd(cmd: String)

    /**
     * 发送网络请求到后台
     *
     * @param cmd 需要请求数据的指令标识
     * @param req 请求数据的实体，JceStruct 类型
     * @param pack 打包标志
     * @param callback 请求回调
     */
    fun <JceReq : JceStruct, JceRsp : JceStruct> request(
        cmd: String,
        req: JceReq,
        pack: Boolean,
        callback: ResponseCallback2<JceRsp>,
    ): Int

    /**
     * Delegates unchanged to the RoomLifecycle default, so implementations that do not override it
     * inherit that behaviour.
     */
    override fun onExitRoom() {
        super.onExitRoom()
    }
}
