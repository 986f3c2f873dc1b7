package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.pager.Pager
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule

/**
 * From any view of a page to its page context (the BasePage that shows it) and its modules. The
 * several names stand for the same few things.
 */
object PageContextHelper {
    fun getPager(view: AbstractBaseView<*, *>): Pager = view.getPager()
    fun pager(view: AbstractBaseView<*, *>): Pager = view.getPager()

    fun getPageContext(view: AbstractBaseView<*, *>): BasePage = view.getPager() as BasePage
    fun pageContext(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun pageContextOf(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun contextOf(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun context(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun getContext(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun getPagerContext(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun pageOf(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun router(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun getRouter(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun routerOf(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun getRouteContext(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)
    fun routerContext(view: AbstractBaseView<*, *>): BasePage = getPageContext(view)

    fun bridgeModule(view: AbstractBaseView<*, *>): LRBridgeModule = view.getPager().acquireModule(BasePage.LR_BRIDGE_MODULE)
    fun getBridgeModule(view: AbstractBaseView<*, *>): LRBridgeModule = bridgeModule(view)
    fun bridge(view: AbstractBaseView<*, *>): LRBridgeModule = bridgeModule(view)
    fun lrBridgeModule(view: AbstractBaseView<*, *>): LRBridgeModule = bridgeModule(view)

    fun notifyModule(view: AbstractBaseView<*, *>): NotifyModule = view.getPager().acquireModule(NotifyModule.MODULE_NAME)

    fun codecModule(view: AbstractBaseView<*, *>) = view.codecModule()
}

fun AbstractBaseView<*, *>.bridgeModule(): LRBridgeModule = PageContextHelper.bridgeModule(this)
fun AbstractBaseView<*, *>.lrBridgeModule(): LRBridgeModule = PageContextHelper.bridgeModule(this)
fun AbstractBaseView<*, *>.bridgeContext(): LRBridgeModule = PageContextHelper.bridgeModule(this)
fun AbstractBaseView<*, *>.getBridge(): LRBridgeModule = PageContextHelper.bridgeModule(this)
fun AbstractBaseView<*, *>.notifyModule(): NotifyModule = PageContextHelper.notifyModule(this)
fun AbstractBaseView<*, *>.pageContext(): BasePage = PageContextHelper.getPageContext(this)
@JvmName("getPageContextOf")
fun AbstractBaseView<*, *>.getPageContext(): BasePage = PageContextHelper.getPageContext(this)
val AbstractBaseView<*, *>.pageContext: BasePage get() = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.pagerContext(): BasePage = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.getPagerContext(): BasePage = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.pageOf(): BasePage = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.router(): BasePage = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.routerContext(): BasePage = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.lrRouter(): BasePage = PageContextHelper.getPageContext(this)
fun pageContextOf(view: AbstractBaseView<*, *>): BasePage = PageContextHelper.getPageContext(view)
@JvmName("pageContextFor")
fun pageContext(view: AbstractBaseView<*, *>): BasePage = PageContextHelper.getPageContext(view)
fun routerOf(view: AbstractBaseView<*, *>): BasePage = PageContextHelper.getPageContext(view)
fun getContext(view: AbstractBaseView<*, *>): BasePage = PageContextHelper.getPageContext(view)

@JvmName("bridgeModuleOf")
fun bridgeModule(view: AbstractBaseView<*, *>): LRBridgeModule = PageContextHelper.bridgeModule(view)

fun AbstractBaseView<*, *>.getBridgeModule(): LRBridgeModule = PageContextHelper.bridgeModule(this)

@JvmName("getBridgeModuleOf")
fun getBridgeModule(view: AbstractBaseView<*, *>): LRBridgeModule = PageContextHelper.bridgeModule(view)
/** The page's router module. */
fun Pager.routerModule(): RouterModule = acquireModule(RouterModule.MODULE_NAME)

/** What opens other pages from this page: the page itself (see BasePage.openPage). */
fun BasePage.getNavigator(): BasePage = this

@JvmName("notifyModuleOf")
fun notifyModule(view: AbstractBaseView<*, *>): NotifyModule = PageContextHelper.notifyModule(view)

fun bridgeOf(view: AbstractBaseView<*, *>): LRBridgeModule = PageContextHelper.bridgeModule(view)

fun notifyOf(view: AbstractBaseView<*, *>): NotifyModule = PageContextHelper.notifyModule(view)

@get:JvmName("bridgeModuleProperty")
val AbstractBaseView<*, *>.bridgeModule: LRBridgeModule get() = PageContextHelper.bridgeModule(this)

@get:JvmName("routerModuleProperty")
val AbstractBaseView<*, *>.routerModule: RouterModule get() = getPager().acquireModule(RouterModule.MODULE_NAME)

/** The router that opens the app's screens and pages. */
fun AbstractBaseView<*, *>.getRouter(): com.zaltatro.kuikly.pages.lanren.common.LRRouter = com.zaltatro.kuikly.pages.lanren.common.LRRouter
@JvmName("pageContextOfView")
fun AbstractBaseView<*, *>.pageContextOf(): BasePage = PageContextHelper.getPageContext(this)

/** The page context under the name the bookshelf lists open routes with. */
val AbstractBaseView<*, *>.routeContext: BasePage get() = PageContextHelper.getPageContext(this)

/** The page context under the names the VIP page's private block and level mark read it by. */
@get:JvmName("pagerContextProperty")
val AbstractBaseView<*, *>.pagerContext: BasePage get() = PageContextHelper.getPageContext(this)
fun AbstractBaseView<*, *>.pageOwner(): BasePage = PageContextHelper.getPageContext(this)
fun findPager(view: AbstractBaseView<*, *>): BasePage = PageContextHelper.getPageContext(view)
