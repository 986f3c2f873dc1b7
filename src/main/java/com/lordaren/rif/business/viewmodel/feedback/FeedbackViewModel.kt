/*
 * Opens the feedback screen by passing an Android Context to the FeedbackBusiness resolved from
 * the view model context. If no business is registered, it only logs a warning.
 */
package com.lordaren.rif.business.viewmodel.feedback

import android.content.Context
import com.lordaren.rif.business.init.business.feedback.FeedbackBusiness
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger

/**
 * 反馈界面的 viewmodel
 *
 */
class FeedbackViewModel(context: VMContext) : BaseViewModel(context) {
    companion object {
        private const val TAG = "FeedbackViewModel"
    }

    /**
     * Resolved through the context and may be null, so start checks it before use.
     */
    private val feedbackBusiness by context.businesses(FeedbackBusiness::class.java)

    /**
     * 进入反馈界面
     *
     * @param context 上下文
     */
    fun start(context: Context) {
        Logger.info(TAG, "[start]")
        if (feedbackBusiness != null) {
            feedbackBusiness!!.start(context)
        } else {
            Logger.warn(TAG, "[start] no business found.")
        }
    }
}
