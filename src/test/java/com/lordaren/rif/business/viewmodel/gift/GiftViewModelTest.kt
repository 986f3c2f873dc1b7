/*
 * GiftViewModel runs against a VMContext whose modules give a RecordingGiftModule and whose
 * anchorUid is 77, and onCreate starts the panel request. The module answers with ready Single
 * values, but the view model's LiveData fill only after the looper runs, so each test waits on
 * settle before reading them. RecordingGiftModule keeps every send's arguments, which the tests
 * compare with worked prices and totals.
 */
package com.lordaren.rif.business.viewmodel.gift

import android.os.Looper
import com.lordaren.rif.business.module.gift.GiftListener
import com.lordaren.rif.business.module.gift.IGiftModule
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.module.gift.model.GiftSceneType
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.data.PayError
import com.lordaren.rif.framework.module.data.PayRspWrapper
import io.reactivex.Single
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proto_gift_webapp.GetGiftPanelRsp
import proto_gift_webapp.GiftFinishComboRsp
import proto_gift_webapp.GiftVO
import proto_pay_rsp_extra_webapp.PaySendGiftExtraData
import proto_props_package_webapp.PackagePropsInfoList

/** Sending gifts from the panel: the session's running total, failures and the package's counts. */
@RunWith(RobolectricTestRunner::class)
class GiftViewModelTest {

    /** What the room's gift module was asked; it answers with [failure] when one is set. */
    private class RecordingGiftModule(private val panel: GetGiftPanelRsp) : IGiftModule {
        /**
         * One entry per sendGift call: receiver, gift id, count, total price and session total, in
         * that order.
         */
        val sent = ArrayList<List<Long>>()
        /**
         * Set between sends, it makes every later sendGift fail with it.
         */
        var failure: Throwable? = null
        override var convenientGiftSendState = false
        override fun addListener(listener: GiftListener) {}
        override fun removeListener(listener: GiftListener) {}
        override fun requestGiftData(): Single<GetGiftPanelRsp> = Single.just(panel)
        override fun sendGift(
            receiverUid: Long, model: GiftItemModel, count: Long, totalPrice: Long,
            taskId: Long, totalComboCount: Long, scene: Int
        ): Single<PayRspWrapper<PaySendGiftExtraData>> {
            sent += listOf(receiverUid, model.id, count, totalPrice, totalComboCount)
            return failure?.let { Single.error(it) } ?: Single.just(PayRspWrapper(PaySendGiftExtraData()))
        }
        override fun stopSendingCombo(model: GiftItemModel, taskId: Long, totalComboCount: Long): Single<GiftFinishComboRsp> =
            Single.just(GiftFinishComboRsp())
    }

    /**
     * Every gift gets type mask 1; a props count adds a JSON PackagePropsInfoList under
     * GIFT_EXT_PROPS, and gift 2, the one with props, is the one shown in the package panel.
     */
    private fun gift(id: Long, price: Long, props: Long? = null) = GiftVO().apply {
        uGiftId = id
        lGiftPrice = price
        lGiftTypeMask = 1
        if (props != null) {
            mapExtByte = mapOf("GIFT_EXT_PROPS" to JsonUtils.encode(PackagePropsInfoList().apply { uToalNum = props }))
        }
    }

    private val module = RecordingGiftModule(GetGiftPanelRsp().apply {
        // Gift 1 costs 10 and has no props; gift 2 costs 5 and carries 3 props in the package.
        vecGift = arrayListOf(gift(1, 10), gift(2, 5, props = 3))
    })

    /**
     * VMContext is a java.lang.reflect.Proxy: modules yields lazyOf(module), anchorUid yields 77
     * and every other method returns null.
     */
    private val viewModel = GiftViewModel(Proxy.newProxyInstance(
        VMContext::class.java.classLoader, arrayOf(VMContext::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "modules" -> lazyOf(module)
            "anchorUid" -> 77L
            else -> null
        }
    } as VMContext).apply { onCreate() }

    /** Lets the background calls finish and their answers reach the main thread. */
    private fun settle(done: () -> Boolean) {
        // Polls for up to 5 seconds and returns quietly on timeout, leaving the caller's
        // assertions to report the failure.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The sleep gives the background threads time before the looper is drained again.
            Thread.sleep(10)
        }
    }

    @Test
    fun panelSplitsGiftsFromPackageProps() {
        settle { viewModel.onGiftPkgPanelDataChanged.value != null }

        assertEquals(listOf(1L), viewModel.onGiftPanelDataChanged.value!!.single().items.map { it.id })
        assertEquals(listOf(2L), viewModel.onGiftPkgPanelDataChanged.value!!.single().items.map { it.id })
    }

    @Test
    fun sendsAddUpWithinASessionAndStartOverAfterReset() {
        settle { viewModel.onGiftPanelDataChanged.value != null }
        val rose = viewModel.onGiftPanelDataChanged.value!!.single().items.single()

        // Worked totals: 1 at price 10 gives a price of 10 and a total of 1; then 10 gives 100 and
        // 1 + 10 = 11; after resetTotalCount, 5 gives 50 and a total of 5.
        viewModel.sendNormalGift(rose, 1)
        settle { viewModel.onTotalCountUpdated.value == 1L }
        viewModel.sendNormalGift(rose, 10)
        settle { viewModel.onTotalCountUpdated.value == 11L }
        viewModel.resetTotalCount()
        viewModel.sendNormalGift(rose, 5)
        settle { viewModel.onTotalCountUpdated.value == 5L }

        // receiver, gift, count, price of the count, session total
        assertEquals(listOf(77L, 1L, 1L, 10L, 1L), module.sent[0])
        assertEquals(listOf(77L, 1L, 10L, 100L, 11L), module.sent[1])
        assertEquals(listOf(77L, 1L, 5L, 50L, 5L), module.sent[2])
    }

    @Test
    fun aSecondSendBeforeTheFirstAnswerCountsTheFirst() {
        settle { viewModel.onGiftPanelDataChanged.value != null }
        val rose = viewModel.onGiftPanelDataChanged.value!!.single().items.single()

        viewModel.sendNormalGift(rose, 1)
        // There is no settle between the two sends, yet the second record already holds a total of
        // 2, so the first send counts before its answer is handled.
        viewModel.sendNormalGift(rose, 1)

        assertEquals(2L, module.sent[1][4])
    }

    @Test
    fun failedSendReportsTheGiftAndItsScene() {
        settle { viewModel.onGiftPanelDataChanged.value != null }
        val rose = viewModel.onGiftPanelDataChanged.value!!.single().items.single()
        // A balance-not-enough PayError makes the next send fail.
        module.failure = PayError(PayError.ERROR_CODE_BALANCE_NOT_ENOUGH, "no balance")

        viewModel.sendNormalGift(rose, 1, GiftSceneType.CONVENIENT_GIFT_BOTTOM_OPERATION)
        settle { viewModel.onNormalGiftSendFailed.value != null }

        val failed = viewModel.onNormalGiftSendFailed.value!!
        assertEquals(1L, failed.model.id)
        assertEquals(GiftSceneType.CONVENIENT_GIFT_BOTTOM_OPERATION, failed.scene)
        assertTrue((failed.error as PayError).isBalanceNotEnough())
        // A failed send leaves the running total unset.
        assertEquals(null, viewModel.onTotalCountUpdated.value)
    }

    @Test
    fun sentPackageGiftLeavesThePackageWhenNoneIsLeft() {
        settle { viewModel.onGiftPkgPanelDataChanged.value != null }
        val prop = viewModel.onGiftPkgPanelDataChanged.value!!.single().items.single()

        // The prop starts at 3 in the package: sending 1 leaves 2, and sending 2 more leaves 0,
        // after which the success data no longer lists it.
        viewModel.sendNormalGift(prop, 1, GiftSceneType.GIFT_PACKAGE)
        settle { viewModel.onGiftPkgSendSuccessLiveData.value != null }
        assertEquals(2L, viewModel.onGiftPkgSendSuccessLiveData.value!!.single().items.single().packagePropsInfo!!.uToalNum)

        viewModel.sendNormalGift(prop, 2, GiftSceneType.GIFT_PACKAGE)
        settle { viewModel.onGiftPkgSendSuccessLiveData.value!!.isEmpty() }
        assertTrue(viewModel.onGiftPkgSendSuccessLiveData.value!!.isEmpty())
    }
}
