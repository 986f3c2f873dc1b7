// Stand-in for Kuikly's renderer execute-mode base (the maker's Kuikly renderer is not served).
package com.tencent.kuikly.core.render.android.context;

/** How the page code runs; the stand-in always runs it in the app's own JVM. */
public interface KuiklyRenderCoreExecuteModeBase {
}
