/*
 * Each call to process ends in exactly one callback: onContinue when
 * ChildModeUtils.isExperimentHit() returns true, and onInterrupt otherwise.
 */
package dalsanex.ixrovik.listen.book.controller.interceptors

import android.content.Context

import dalsanex.ixrovik.baseutil.utils.ChildModeUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

/**
 * 未命中实验时中断跳转
 */
class JumpInterceptor_PT_Children_Radio : IInterceptor {

    override fun process(postcard: Postcard, callback: InterceptorCallback) {

        if (ChildModeUtils.isExperimentHit()) {
            callback.onContinue(postcard)

        } else {
            // The route is stopped and this Throwable reaches the route's interrupt handling.
            callback.onInterrupt(Throwable("未命中实验"))
        }

    }

    /**
     * No setup is needed.
     */
    override fun init(context: Context?) {

    }


}
