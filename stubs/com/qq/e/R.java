// Stand-in for the resource ids of the ad SDK com.qq.e (not served): its views' ids are the app's
// own ids of the same name, so layouts that carry them are found by either R.
package com.qq.e;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int title = dalsanex.ixrovik.pro.R.id.title;
    }
}
