// Stand-in for Kuikly's renderer host callbacks (the maker's Kuikly renderer is not served). The
// host overrides what it needs; every method has a plain default.
package com.tencent.kuikly.core.render.android.expand;

import com.tencent.kuikly.core.render.android.IKuiklyRenderExport;
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode;
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteModeBase;
import com.tencent.kuikly.core.render.android.context.dynamic.KuiklyDexClassLoader;
import com.tencent.kuikly.core.render.android.exception.ErrorReason;
import com.tencent.kuikly.core.render.android.performace.KRMonitorType;
import com.tencent.kuikly.core.render.android.performace.KRPerformanceData;
import com.tencent.kuikly.core.render.android.performace.launch.KRLaunchData;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub's delegator calls only some of these hooks: the four register methods, the two
 * view-created callbacks, coreExecuteMode, the launch and performance reports, and the load and
 * exception callbacks with a KuiklyRenderCoreExecuteMode argument. The other hooks keep their
 * defaults and are never read here, while Kuikly's renderer consults them.
 */
public interface KuiklyRenderViewDelegatorDelegate {
    /** Register the host's modules (by name) for the pages to call. */
    default void registerExternalModule(IKuiklyRenderExport kuiklyRenderExport) {}

    /** Register the host's own views (by name) for the pages to show. */
    default void registerExternalRenderView(IKuiklyRenderExport kuiklyRenderExport) {}

    default void registerViewExternalPropHandler(IKuiklyRenderExport kuiklyRenderExport) {}

    default void registerTDFModule(IKuiklyRenderExport kuiklyRenderExport) {}

    default void onPageLoadComplete(boolean isSucceed, ErrorReason errorReason, KuiklyRenderCoreExecuteMode executeMode) {}

    default void onPageLoadComplete(boolean isSucceed, ErrorReason errorReason, KuiklyRenderCoreExecuteModeBase executeMode) {}

    default void onUnhandledException(Throwable throwable, ErrorReason errorReason, KuiklyRenderCoreExecuteMode executeMode) {}

    default void onUnhandledException(Throwable throwable, ErrorReason errorReason, KuiklyRenderCoreExecuteModeBase executeMode) {}

    default void onGetPerformanceData(KRPerformanceData data) {}

    default void onGetLaunchData(KRLaunchData data) {}

    default List<KRMonitorType> performanceMonitorTypes() {
        return new ArrayList<>();
    }

    default KuiklyRenderCoreExecuteMode coreExecuteMode() {
        return KuiklyRenderCoreExecuteMode.JVM;
    }

    default KuiklyRenderCoreExecuteModeBase coreExecuteModeX() {
        return coreExecuteMode();
    }

    default KuiklyDexClassLoader getKuiklyClassLoader(String pageName) {
        return null;
    }

    default boolean useHostDisplayMetrics() {
        return false;
    }

    default boolean syncSendEvent(String event) {
        return false;
    }

    default Integer softInputMode() {
        return null;
    }

    default boolean enableContextReplace() {
        return false;
    }

    default boolean syncRenderingWhenPageAppear() {
        return false;
    }

    default boolean enablePreloadClass() {
        return false;
    }

    default boolean enablePreloadCoreClassInDexMode() {
        return false;
    }

    default void onKuiklyRenderViewCreated() {}

    default void onKuiklyRenderContentViewCreated() {}
}
