package na

import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport

/** The app's modules and views that its Kuikly pages call by name. */
object KuiklyExportRegistry {
    fun registerModule(export: IKuiklyRenderExport) {
        export.moduleExport(LRBridgeModuleExport.MODULE_NAME) { LRBridgeModuleExport() }
    }

    fun registerRenderView(export: IKuiklyRenderExport) {
    }
}
