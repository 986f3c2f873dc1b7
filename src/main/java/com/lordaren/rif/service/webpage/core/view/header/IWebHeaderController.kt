package com.lordaren.rif.service.webpage.core.view.header

/**
 * Title bar 消息
 *
 */
interface IWebHeaderController : ITitleAction,IStatusBarAction, IRightActionBarAction{

    /**
     * 测试状态栏功能
     */
    fun doTestCase()
}
