/*
 * Declares the account API: listener registration, annotated for the main thread, plus login and
 * logout, which take a success callback and return an Int status where 0 means the request was
 * passed on.
 */
package com.lordaren.rif.client.api.account

import androidx.annotation.MainThread
import com.lordaren.rif.service.account.AccountInfo
import com.lordaren.rif.service.account.AccountListener

interface IAccount {

    @MainThread
    /**
     * 添加账号服务监听器
     */
    fun addAccountListener(listener: AccountListener)

    @MainThread
    /**
     * 移除账号服务监听器
     */
    fun removeAccountListener(listener: AccountListener)

    /**
     * 登录
     */
    fun login(
        info: AccountInfo,
        callback: (success: Boolean) -> Unit
    ): Int

    /**
     * 登出
     */
    fun logout(callback: (success: Boolean) -> Unit): Int

}
