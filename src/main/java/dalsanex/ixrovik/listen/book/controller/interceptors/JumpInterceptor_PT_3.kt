/*
 * Route interceptor that fills in the id extra before the route continues. When id is missing or
 * -1, it parses the url extra as a long and writes any parsed value back as id.
 */
package dalsanex.ixrovik.listen.book.controller.interceptors

import android.content.Context

import logging.LogConfig
import logging.LogFactory

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

class JumpInterceptor_PT_3 : IInterceptor {
    private val TAG = "JumpInterceptor_PT_3"
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val id = postcard?.extras?.getLong("id", -1)
        // For example, url "123" gives id 123. A non-numeric or empty url gives null, which leaves
        // the extras unchanged.
        val id2 = if (id == null || id == -1L) {
            postcard?.extras?.getString("url", "")?.toLongOrNull()
        } else id
        if (id2 != null) {
            postcard?.extras?.putLong("id", id2)
        }
        LogFactory.get(LogConfig.DEFAULT).d(TAG, "id = $id2")
        callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
    }

}
