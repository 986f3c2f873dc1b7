/*
 * Builds header action objects for a WebActivity that is held only through a weak reference, so
 * every getter returns null once that activity has been collected. Each property read constructs a
 * new implementation and caches nothing. The title, test and controller implementations also
 * receive this registry, so they can reach sibling actions through it.
 */
package com.lordaren.rif.service.webpage.core.view.innerimpl

import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.header.IHeaderActionRegistry
import com.lordaren.rif.service.webpage.core.view.header.IRightActionBarAction
import com.lordaren.rif.service.webpage.core.view.header.IStatusBarAction
import com.lordaren.rif.service.webpage.core.view.header.ITitleAction
import com.lordaren.rif.service.webpage.core.view.header.IWebHeaderController
import java.lang.ref.WeakReference

class InnerHeaderActionRegistryImpl(activity: WebActivity): IHeaderActionRegistry {

    private val weakAty = WeakReference(activity)

    /**
     * 操作头部区域
     */
    override val titleAction: ITitleAction? get() = weakAty.get()?.let {
        TitleActionImpl(it, this)
    }

    /**
     * 操作状态栏
     */
    override val statusBarAction: IStatusBarAction? get() = weakAty.get()?.let {
        StatusBarActionImpl(it)
    }

    /**
     * 标题栏右边消息动作
     */
    override val rightActionBarAction: IRightActionBarAction? get() = weakAty.get()?.let {
        RightActionBarActionImpl(it)
    }

    /**
     * 用于测试动作
     */
    override val testAction: TestActionImpl? get() = weakAty.get()?.let {
        TestActionImpl(it, this)
    }

    /**
     * Building a new controller here runs its init block, which starts the test action again on
     * every read.
     */
    override val webHeaderController: IWebHeaderController? get() = weakAty.get()?.let {
        InnerWebHeaderControllerImpl(it, this)
    }


}
