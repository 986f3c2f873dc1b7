// Stand-in for Kuikly's renderer registry (the maker's Kuikly renderer is not served): the host
// registers its modules and views by name here.
package com.tencent.kuikly.core.render.android

import android.content.Context
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderModuleExport
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewExport
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewPropExternalHandler

interface IKuiklyRenderExport {
    fun moduleExport(moduleName: String, creator: () -> IKuiklyRenderModuleExport)

    fun renderViewExport(viewName: String, creator: (Context) -> IKuiklyRenderViewExport)

    fun viewPropExternalHandlerExport(handler: IKuiklyRenderViewPropExternalHandler)
}

/** The context the renderer gives the views it makes; [baseContext] is the host's. */
class KuiklyRenderViewContext(base: Context) : android.content.ContextWrapper(base)
