// Stand-in for Kuikly's performance monitor types (the maker's Kuikly renderer is not served).
package com.tencent.kuikly.core.render.android.performace;

public enum KRMonitorType {
    LAUNCH,
    FRAME,
    MEMORY,
}
