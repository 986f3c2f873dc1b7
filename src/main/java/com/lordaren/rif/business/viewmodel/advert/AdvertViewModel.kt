/*
 * Fetches advert strategies whenever the context reports data available. Each response item
 * becomes an AdvertModel that is queued on a main-thread Handler after its delay, with the
 * strategy type as the message what. When a message fires, the model is published through
 * onAdvertModelReceived. Losing data, or clearing the view model, cancels the request and drops
 * queued messages.
 */
package com.lordaren.rif.business.viewmodel.advert

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.lordaren.rif.business.module.advert.AdvertListener
import com.lordaren.rif.business.module.advert.IAdvertModule
import com.lordaren.rif.business.module.advert.model.AdvertModel
import com.lordaren.rif.business.module.advert.model.ConvenientAdvertModel
import com.lordaren.rif.business.module.advert.model.WebAdvertModel
import com.lordaren.rif.business.module.gift.IGiftModule
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.thread.RxSchedulers

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import proto_quick_gift_toast.QuickToastBubbleItem

import proto_toast_webapp.ToastAdvertItem
import proto_toast_webapp.ToastAdvertRsp
import proto_toast_webapp.ToastWeb

class AdvertViewModel(context: VMContext) : BaseViewModel(context), AdvertListener {

    companion object {
        private const val TAG = "AdvertViewModel"
    }

    private val advertModule: IAdvertModule? by context.modules(IAdvertModule::class.java)
    private val giftModule: IGiftModule? by context.modules(IGiftModule::class.java)

    private var showAdvertDisposable: Disposable? = null

    private val dataAvailableObserver by lazy { Observer<Boolean> {
        onDataAvailable(it) }
    }

    private val advertModelLiveData: MutableLiveData<AdvertModel> by lazy {
        MutableLiveData<AdvertModel>()
    }

    /**
     * The message what is the strategy type. Type 1 posts a normal advert and type 2 posts a
     * convenient-gift guide, while any other type is consumed without posting. Returning false for
     * a non-AdvertModel obj hands the message on to the Handler's own handling.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            val advertModel = it.obj
            var onSend = true
            if (advertModel is AdvertModel) {
                when (advertModel.strategyType) {
                    1 -> {
                        advertModelLiveData.postValue(advertModel)
                    }
                    2 -> {
                        // 如果现在便捷礼物正在被赠送，则不触发便捷礼物的引导
                        if (giftModule?.convenientGiftSendState == true) return@Callback true
                        // Exposure is reported only when the guide is actually posted.
                        reportOnExposeConvenientGiftBubble()
                        advertModelLiveData.postValue(advertModel)
                    }
                }
            } else {
                onSend = false
            }
            return@Callback onSend
        })
    }

    internal val onAdvertModelReceived: LiveData<AdvertModel>
        get() = advertModelLiveData

    override fun onCreate() {
        super.onCreate()
        // observeForever has no lifecycle owner, so onCleared must remove this observer.
        context.onDataAvailable().observeForever(dataAvailableObserver)
    }

    override fun onCleared() {
        super.onCleared()
        context.onDataAvailable().removeObserver(dataAvailableObserver)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * bizType must be a strategy type, since that is the message what set in onAdvertDataReceived.
     * For example, 2 cancels pending convenient-gift guides.
     */
    fun removeTask(bizType: Int) {
        // bizType对应的策略要移除掉
        // 这是针对post delay的一种处理
        mainHandler.removeMessages(bizType)
    }

    /**
     * Any strategy type other than 1 or 2 yields null, and dispatchStrategy skips that item.
     */
    private fun convert2Model(item: ToastAdvertItem) = when (item.strategyType) {
        1 -> convert2NormalModel(item)
        2 -> convert2ConvenientGift(item)
        else -> null
    }

    private fun convert2ConvenientGift(item: ToastAdvertItem): AdvertModel? {
        // mapExtByte holds the strategy payload as JSON, and a null parse result gives no model.
        val convenientModel = JsonUtils.fromJson(item.mapExtByte, QuickToastBubbleItem::class.java)
        return convenientModel?.let { ConvenientAdvertModel.obtain(it, item.delazySec) }
    }

    private fun convert2NormalModel(item: ToastAdvertItem): AdvertModel? {
        // Only jumpType 1 is handled, copying the ToastWeb link; other jump types give null.
        return when (item.jumpType) {
            1 -> JsonUtils.fromJson(item.mapExtByte, ToastWeb::class.java)?.let {
                WebAdvertModel(item.delazySec).apply { this.jumpLink = it.link }
            }
            else -> null
        }
    }

    private fun dispatchStrategy(advertRsp: ToastAdvertRsp?) {
        // Items with a delay of zero or less are dropped before conversion.
        advertRsp?.vecAdvertItems?.filter {
            it.delazySec > 0
        }?.mapNotNull { item ->
            convert2Model(item)?.let { model ->
                onAdvertDataReceived(model, item.strategyType)
            }
        }
    }

    private fun onAdvertDataReceived(model: AdvertModel, msgWhat: Int) {
        Logger.i(TAG, "[onAdvertDataReceived] model:$model")
        val message = mainHandler.obtainMessage(msgWhat, model)
        // The delay is delayMillis times 1000 ms, so a value of 3 is sent after 3000 ms.
        mainHandler.sendMessageDelayed(message, model.delayMillis * 1000)
    }

    private fun onDataAvailable(available: Boolean) {
        if (available) {
            // Work runs on the background scheduler and results on the main thread, so
            // dispatchStrategy posts from there; errors go to ErrorLogConsumer.
            advertModule?.requestAdvertData()?.subscribeOn(RxSchedulers.backgroundScheduler)
                ?.observeOn(RxSchedulers.mainThreadScheduler)
                ?.subscribe(Consumer {
                    dispatchStrategy(it)
                }, ErrorLogConsumer.DEFAULT_INSTANCE)?.let {
                    // The disposable is registered with the base class for clearing and kept here
                    // so an unavailable signal can cancel it early.
                    addDisposable(it)
                    showAdvertDisposable = it
                }
        } else {
            showAdvertDisposable?.dispose()
            // This drops queued adverts of every strategy type.
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    private fun reportOnExposeConvenientGiftBubble() {
        // Sends one exposure event for the guide-giving content of the gift module.
        StatisticsReporter.with(
            EventBuilder.page("main_interface_of_live")
                .showModule("gift_giving")
                .showContent("guide_giving")
                .behavior("exposure")
                .build(), this).launch()
    }
}
