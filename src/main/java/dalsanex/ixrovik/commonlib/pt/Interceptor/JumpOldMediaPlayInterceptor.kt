/*
 * ARouter runs this interceptor on each navigation. When the postcard targets the media player
 * path and MediaPlayerRouteConfig enables the redirect, it replaces the destination class with the
 * one that config names. Every postcard is then passed on, redirected or not.
 */
package dalsanex.ixrovik.commonlib.pt.Interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

import kit.app.common.util.MediaPlayerRouteConfig

@Interceptor(priority = 2)
class JumpOldMediaPlayInterceptor : IInterceptor {

    override fun init(context: Context) {

    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // 播放页路由重定向
        if ("/listen/media_player" == postcard.path && MediaPlayerRouteConfig.isRedirectEnabled()) {
            try {
                // The class is loaded by name at runtime. If it is missing, the catch keeps the
                // original destination and navigation still continues.
                val redirectClass = Class.forName(MediaPlayerRouteConfig.getTargetClassName())
                postcard.setDestination(redirectClass)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }

        // 页面不处理 直接回调进行页面跳转
        callback.onContinue(postcard)
    }
}
