// Stand-in for Kuikly's renderer execute modes (the maker's Kuikly renderer is not served): the
// stand-in runs every page in the app's JVM, whatever mode is asked for.
package com.tencent.kuikly.core.render.android.context;

public enum KuiklyRenderCoreExecuteMode implements KuiklyRenderCoreExecuteModeBase {
    JVM,
    DEX,
    SO,
}
