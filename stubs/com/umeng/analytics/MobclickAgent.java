// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:common is not served by
// the registries the build uses): a plain stand-in; the custom events go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
