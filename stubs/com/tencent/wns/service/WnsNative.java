// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the server-pushed WNS settings.
// No WNS server pushes settings here, so every key is unset.
package com.tencent.wns.service;

public final class WnsNative {
    private WnsNative() {
    }

    public static String nativeGetWnsConfig(String key) {
        return null;
    }
}
