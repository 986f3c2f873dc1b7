/*
 * Contract for balance and payment operations: a cached balance with listeners, balance queries,
 * order id requests and two pay variants, one reporting only success and one also returning
 * decoded extension data.
 */
package com.lordaren.rif.framework.module.data

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import io.reactivex.Single
import proto_pay_webapp.GetPayOrderIdRsp
import proto_pay_webapp.PayCommonData
import proto_pay_webapp.PayReq

interface IDataModule : ListenableModule<DataListener> {
    fun requestOrderId(
            receiverUid: Long, goodsId: Long,
            @GoodsType
            goodsType: Int,
            goodsCount: Long,
            goodsTotalPrice: Long
    ): Single<GetPayOrderIdRsp>

    fun requestOrderId(data: PayCommonData): Single<GetPayOrderIdRsp>

    override fun addListener(listener: DataListener)

    override fun removeListener(listener: DataListener)

    fun getBalance(): Long

    fun requestBalance(): Single<Boolean>

    /**
     * The caller string only tags log lines; the second overload sets a known balance without a
     * network query.
     */
    fun updateBalance(caller: String)
    fun updateBalance(caller: String, balance: Long)

    // region 支付
    fun pay(req: PayReq): Single<Boolean>

    fun <Jce : JceStruct> pay(req: PayReq, clazz: Class<Jce>): Single<PayRspWrapper<Jce>>
    // endregion
}
