/*
 * Implements the combined header controller by forwarding each title, status bar and right-button
 * call to an action taken from a registry. Each action is fetched lazily on first use and then
 * kept, so later calls reuse that instance even though the registry's getters build a new one on
 * each read. If the registry is null, or its activity was already collected when an action was
 * first fetched, that action stays null and calls for it do nothing. Constructing the controller
 * triggers the test action at once.
 */
package com.lordaren.rif.service.webpage.core.view.innerimpl

import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.header.IHeaderActionRegistry
import com.lordaren.rif.service.webpage.core.view.header.IWebHeaderController

/**
 * With no registry passed, a default one is built around the same activity.
 */
class InnerWebHeaderControllerImpl(private val activity: WebActivity,
                                   private val actionRegistry: IHeaderActionRegistry? = InnerHeaderActionRegistryImpl(activity)): IWebHeaderController {

    /**
     * Lazy, so the registry is not queried until first use; a null result is cached as well and
     * never fetched again.
     */
    private val titleAction by lazy{
        actionRegistry?.titleAction
    }

    private val statusBarAction by lazy {
        actionRegistry?.statusBarAction
    }

    private val actionBarAction by lazy {
        actionRegistry?.rightActionBarAction
    }

    /**
     * Runs on every construction, including each read of the registry's webHeaderController
     * getter.
     */
    init {
        doTestCase()
    }

    override fun doTestCase() {
        actionRegistry?.testAction?.startTest()
    }

    override fun setTitleBgHide(hideType: Int) {
        titleAction?.setTitleBgHide(hideType)
    }

    override fun setTitleBgColorType(colorType: Int) {
        titleAction?.setTitleBgColorType(colorType)
    }

    override fun setTitleElementColorType(colorType: Int) {
        titleAction?.setTitleElementColorType(colorType)
    }

    override fun setTitleElementForceColor(forceColor: Int) {
        titleAction?.setTitleElementForceColor(forceColor)
    }

    override fun setTitleBgForceColor(forceColor: Int) {
        titleAction?.setTitleBgForceColor(forceColor)
    }

    override fun setTitleText(title: String?) {
        titleAction?.setTitleText(title)
    }

    override fun setTitleBgTransparent(transparentType: Int) {
        titleAction?.setTitleBgTransparent(transparentType)
    }

    override fun setActionBtnContent(actionTvContent: String?, callback: (() -> Unit)?) {
        actionBarAction?.setActionBtnContent(actionTvContent, callback)
    }

    override fun setActionBtnHidden(hide: Int) {
        actionBarAction?.setActionBtnHidden(hide)
    }

    override fun setActionBtnType(actionBtnType: String?) {
        actionBarAction?.setActionBtnType(actionBtnType)
    }

    override fun setTitleElementForceColor(forceColor: String?) {
        titleAction?.setTitleElementForceColor(forceColor)
    }

    override fun setStatusBarBgColor(color: Int) {
        statusBarAction?.setStatusBarBgColor(color)
    }

    override fun setStatusBarColorType(colorType: Int) {
        statusBarAction?.setStatusBarColorType(colorType)
    }

    override fun setStatusBarTransparent(transparent: Int) {
        statusBarAction?.setStatusBarTransparent(transparent)
    }

    override fun setStatusBarVisible(hideType: Int) {
        statusBarAction?.setStatusBarVisible(hideType)
    }
}
