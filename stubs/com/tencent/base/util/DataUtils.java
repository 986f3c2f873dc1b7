// Stand-in for the WNS base library's DataUtils (com.tencent.base, not served): closes streams
// quietly.
package com.tencent.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class DataUtils {
    private DataUtils() {
    }

    public static void closeDataObject(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing is left to release.
        }
    }
}
