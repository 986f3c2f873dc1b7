/*
 * Publishes the account balance to the UI. The current value is read straight from the data
 * module, while changes arrive through the DataListener callback and are posted to
 * onBalanceUpdated. Listeners on the data module and the account helper are added in onCreate and
 * removed in onCleared. A uid switch during account sync triggers a fresh balance request.
 */
package com.lordaren.rif.framework.viewmodel.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.data.DataListener
import com.lordaren.rif.framework.module.data.IDataModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.account.AccountActionListener
import com.lordaren.rif.service.account.AccountService

/**
 * 数据 ViewModel
 */
class DataViewModel(context: VMContext) : BaseViewModel(context), DataListener {

    companion object {
        private const val TAG = "DataViewModel"
    }

    private val accountService: AccountService? by services()

    /**
     * Without a module, balance reads 0 and updateBalance does nothing.
     */
    private val dataModule: IDataModule? by modules()

    /**
     * 余额通知
     */
    private val balanceLiveData: MutableLiveData<Long> by lazy { MutableLiveData() }

    /**
     * 获取余额
     */
    val balance: Long
        get() = dataModule?.getBalance() ?: 0L

    /**
     * 余额变动事件
     */
    val onBalanceUpdated: LiveData<Long>
        get() = balanceLiveData

    /**
     * 账户切换事件监听
     */
    private val accountActionListener by lazy {
        // Created lazily and only once, so onCleared removes the same instance that onCreate
        // added.
        object : AccountActionListener {
            override fun onSyncAccountInfoSuccessful(isUidSwitched: Boolean) {
                super.onSyncAccountInfoSuccessful(isUidSwitched)
                // Only a switched uid refetches the balance; a plain resync keeps the current
                // value.
                if (isUidSwitched) {
                    updateBalance(TAG)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        dataModule?.removeListener(this)
        accountService?.accountHelper?.removeListener(accountActionListener)
    }

    override fun onBalanceUpdated(balance: Long) {
        balanceLiveData.postValue(balance)
    }

    override fun onCreate() {
        super.onCreate()
        dataModule?.addListener(this)
        accountService?.accountHelper?.addListener(accountActionListener)
    }

    /**
     * 更新余额
     *
     * @param caller 调用方
     */
    fun updateBalance(caller: String) {
        dataModule?.updateBalance(caller)
    }
}
