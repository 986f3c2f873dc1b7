package dalsanex.ixrovik.listen.kuikly.pulgin

import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewExport
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewPropExternalHandler

/** Props the app's own views take beyond the renderer's: handed to the view's setProp. */
class PropExternalHandler : IKuiklyRenderViewPropExternalHandler {
    override fun setViewExternalProp(renderViewExport: IKuiklyRenderViewExport, propKey: String, propValue: Any): Boolean =
        renderViewExport.setProp(propKey, propValue)
}
