// Stand-in for Kuikly's dex class loader (the maker's Kuikly renderer is not served): pages that
// come as downloaded dex files are loaded from [dexPath] through the platform's DexClassLoader.
package com.tencent.kuikly.core.render.android.context.dynamic;

import dalvik.system.DexClassLoader;

public class KuiklyDexClassLoader extends DexClassLoader {
    public KuiklyDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
