/*
 * Holds the user's cached balance and runs payment network calls: balance queries, order id
 * requests and pay requests. Every path that learns a new balance goes through the private
 * updateBalance(Long), which stores it and then notifies each DataListener. Pay requests are
 * stamped with the context platform id and the install channel, and non-zero result codes become
 * PayError failures. updateBalance(caller) is the fire-and-forget entry: it cancels any earlier
 * query, subscribes a new one on the background scheduler and registers the disposable with
 * addDisposable.
 */
package com.lordaren.rif.framework.module.data

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.appinfo.AppInfoConfig
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.service.thread.ThreadHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single
import proto_pay_webapp.GetBalanceReq
import proto_pay_webapp.GetBalanceRsp
import proto_pay_webapp.GetPayOrderIdReq
import proto_pay_webapp.GetPayOrderIdRsp
import proto_pay_webapp.PayCommonData
import proto_pay_webapp.PayReq
import proto_pay_webapp.PayRsp

class DataModule : BaseModule<DataListener, IDataModule>(), IDataModule {

    companion object {
        private const val TAG = "DataModule"
    }

    /**
     * Drops the response after its balance has been applied, so requestBalance only signals
     * success.
     */
    private object BalanceResponseMapper : Function<GetBalanceRsp, Boolean> {
        override fun apply(it: GetBalanceRsp) = true
    }

    /**
     * Turns result code 0 into true and any other code into a PayError carrying that code; for
     * example, code 1 gives an error whose isBalanceNotEnough is true.
     */
    private object PayRspMapper : Function<PayRsp, Single<Boolean>> {
        override fun apply(rsp: PayRsp): Single<Boolean> {
            return if (rsp.emResult == PayError.ERROR_CODE_SUCCESS) {
                Single.just(true)
            } else {
                Single.error(PayError(rsp.emResult, null))
            }
        }
    }

    /**
     * Zero until the first balance arrives; volatile so reads see writes made on other threads.
     */
    @Volatile
    private var balance = 0L

    private var updateBalanceDisposable: Disposable? = null

    /**
     * Resolved once on first use; null when AppInfoConfig is absent.
     */
    private val installChannel by lazy {
        ConfigManager.getConfig(AppInfoConfig::class.java)?.installChannel
    }

    override fun getBalance() = balance.also {
        Logger.info(TAG, "[getBalance] $it")
    }

    override fun requestBalance(): Single<Boolean> {
        Logger.info(TAG, "[requestBalance]")
        return GetBalanceCase()
            .create(
                GetBalanceReq().also {
                    it.emPlatformId = context.platformId()
                }
            )
            .doOnSuccess {
                // The balance is stored and broadcast before the mapper discards the response.
                updateBalance(it.lBalance)
            }
            .map(BalanceResponseMapper)
    }

    override fun requestOrderId(
            receiverUid: Long, goodsId: Long,
            @GoodsType goodsType: Int, goodsCount: Long, goodsTotalPrice: Long
    ) = requestOrderId(
        PayCommonData().also {
            it.strShowId = context.showId()
            it.lSenderId = context.uid()
            it.lReceiverId = receiverUid
            it.lMerchandiseId = goodsId
            it.emMerchandiseType = goodsType
            it.lMerchandiseNum = goodsCount
            it.lExpectPrice = goodsTotalPrice
        }
    )

    override fun updateBalance(caller: String) {
        Logger.info(TAG, "[updateBalance] caller=$caller")
        // Cancelling the previous subscription keeps only the latest query's result path alive.
        updateBalanceDisposable?.dispose()
        requestBalance()
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe(
                Consumer {
                    Logger.info(TAG,
                        "[updateBalance] successful, caller=$caller, old=$balance, new=$it"
                    )
                },
                BalanceErrorLogger(caller)
            )
            .also {
                updateBalanceDisposable = it
                addDisposable(it)
            }
    }

    override fun pay(req: PayReq): Single<Boolean> {
        // Mutates the caller's request in place before sending.
        req.emPlatformId = context.platformId()
        req.strChannel = installChannel
        return PayCase()
            .create(req)
            .doOnSuccess {
                // Balance only moves on success; the flatMap below then maps the code to true or
                // an error.
                if (it.emResult == PayError.ERROR_CODE_SUCCESS) updateBalance(it.lBalance)
            }
            .flatMap(PayRspMapper)
    }

    override fun <Jce : JceStruct> pay(req: PayReq, clazz: Class<Jce>): Single<PayRspWrapper<Jce>> {
        req.emPlatformId = context.platformId()
        req.strChannel = installChannel
        return PayCase()
            .create(req)
            .flatMap { rsp ->
                if (rsp.emResult == PayError.ERROR_CODE_SUCCESS) {
                    updateBalance(rsp.lBalance)
                    // Extension bytes are decoded with JsonUtils into clazz; a null or empty
                    // vecExt yields a wrapper with null data.
                    val jce = rsp.vecExt
                        ?.takeIf {
                            it.isNotEmpty()
                        }
                        ?.let {
                            JsonUtils.decode(it, clazz)
                        }
                    Single.just(PayRspWrapper(jce))
                } else {
                    Single.error(PayError(rsp.emResult, null))
                }
            }
    }

    override fun requestOrderId(data: PayCommonData): Single<GetPayOrderIdRsp> {
        return GetOrderIdCase()
            .create(
                GetPayOrderIdReq().also {
                    it.emPlatformId = context.platformId()
                    it.stCommonData = data
                })
    }

    override fun updateBalance(caller: String, balance: Long) {
        // The log, store and listener notification run later in the posted task, not on the
        // caller's stack.
        ThreadHelper.post {
            Logger.info(TAG, "[updateBalance] caller=$caller, old=${this.balance}, new=$balance")
            updateBalance(balance)
        }
    }

    private fun updateBalance(balance: Long) {
        this.balance = balance
        listeners.forEach {
            it.onBalanceUpdated(balance)
        }
    }

    /**
     * Logs a failed balance query with the caller tag; the error is not rethrown.
     */
    private class BalanceErrorLogger(
            private val caller: String
    ) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.error(TAG, "[updateBalance] failed, caller=$caller, e=$e")
        }
    }
}
