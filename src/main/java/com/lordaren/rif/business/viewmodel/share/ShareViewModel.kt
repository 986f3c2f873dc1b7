/*
 * Drives the share flow for a view model. share fetches ShareData from IShareModule on a
 * background scheduler and hands it, on the main thread, to ShareBusiness together with a
 * listener. That listener forwards every ShareItem result to the caller's callback, and a
 * successful result also triggers reportEvent, which sends the share type back through the module.
 * Both collaborators are looked up from the VMContext and may be null, in which case the matching
 * step is skipped. Each Rx subscription is passed to addDisposable.
 */
package com.lordaren.rif.business.viewmodel.share

import android.content.Context
import com.lordaren.rif.business.init.business.share.ShareBusiness
import com.lordaren.rif.business.init.business.share.ShareItem
import com.lordaren.rif.business.init.business.share.ShareListener
import com.lordaren.rif.business.module.share.IShareModule
import com.lordaren.rif.business.module.share.model.ShareData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.functions.Consumer

class ShareViewModel(context: VMContext) : BaseViewModel(context) {

    companion object {
        private const val TAG = "ShareViewModel"
    }

    /**
     * Resolved through VMContext delegates; a null shareModule turns both share and reportEvent
     * into no-ops.
     */
    private val shareModule: IShareModule? by this.context.modules(IShareModule::class.java)
    private val shareBusiness: ShareBusiness? by this.context.businesses(ShareBusiness::class.java)

    /**
     * The response goes to SharedCallbackConsumer, which discards it, and failures reach only
     * ReportEventErrorConsumer's log line.
     */
    private fun reportEvent(shareType: Int) {
        shareModule?.reportEvent(shareType)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(SharedCallbackConsumer.instance, ReportEventErrorConsumer.instance)
            ?.let { addDisposable(it) }
    }

    /**
     * Sends a click statistic: event main_interface_of_live, module share, action click and no
     * sub-module.
     */
    fun reportOnClickBottomOperationEntry() {
        StatisticsReporter.report(EventBuilder.create("main_interface_of_live")
                .moduleId("share")
                .subModuleId(null)
                .action("click")
                .build(), this).launch()
    }

    /**
     * onSuccess also runs for failed results, after logging; it never runs if the data request
     * errors or no ShareBusiness is available.
     */
    fun share(context: Context, onSuccess: (ShareItem) -> Unit) {
        shareModule?.requestShareData()
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe(Consumer<ShareData> { data ->
                Logger.i(TAG, "[share] data:$data")
                // Copied to a local because a delegated property cannot be smart-cast after a null
                // check.
                val business = shareBusiness
                if (business != null) {
                    business.share(context, data, object : ShareListener {
                        override fun onShareResult(result: ShareItem) {
                            if (result.isSuccess) {
                                Logger.i(TAG, "[share] successful, type:${result.type}")
                                // Only successful shares are reported back; failures are just
                                // logged before the callback.
                                reportEvent(result.type)
                            } else {
                                Logger.i(TAG, "[share] failed, type:${result.type}, error:${result.error}")
                            }
                            onSuccess.invoke(result)
                        }
                    })
                } else {
                    Logger.e(TAG, "[share] no business found.")
                }
            }, ShareErrorConsumer.instance)
            ?.let { addDisposable(it) }
    }
}
