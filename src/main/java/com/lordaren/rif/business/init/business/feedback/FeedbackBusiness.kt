/*
 * Business contract with a single start entry point that takes a Context.
 */
package com.lordaren.rif.business.init.business.feedback

import android.content.Context
import com.lordaren.rif.framework.core.business.Business

interface FeedbackBusiness : Business {

    fun start(context: Context)
}
