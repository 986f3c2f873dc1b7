/*
 * Declares nullable accessors for the header's title, status bar and right-button actions, a test
 * action, and a controller that combines them.
 */
package com.lordaren.rif.service.webpage.core.view.header

import com.lordaren.rif.service.webpage.core.view.innerimpl.TestActionImpl

interface IHeaderActionRegistry {

    val titleAction: ITitleAction?

    val statusBarAction: IStatusBarAction?

    val rightActionBarAction: IRightActionBarAction?

    val testAction: TestActionImpl?

    val webHeaderController: IWebHeaderController?
}
