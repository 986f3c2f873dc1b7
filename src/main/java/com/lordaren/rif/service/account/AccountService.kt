/*
 * Defines the account service: login state, the current account, login and logout with result
 * callbacks, and access to the helper, on top of the room lifecycle.
 */
package com.lordaren.rif.service.account

import com.lordaren.rif.service.RoomLifecycle

interface AccountService : RoomLifecycle {

    /**
     * 判断是否登录成功
     */
    fun hasLoggedIn(): Boolean

    /**
     * 获取账号帮助工具
     */
    val accountHelper: AccountHelper

    /**
     * @param accountInfo 新的用户登录数据
     */
    fun login(accountInfo: AccountInfo, callback: ((Boolean) -> Unit))

    /**
     * 获取当前登录用户数据
     */
    fun getAccountInfo(): AccountInfo?

    /**
     * 退出登录
     */
    fun logout(callback: ((Boolean) -> Unit))

    /**
     * Only forwards to RoomLifecycle's default onExitRoom.
     */
    override fun onExitRoom() {
        super.onExitRoom()
    }

}
