// Stand-in for the ad SDK's template parameters: the ad position and the values the app passes on.
package com.norratra.ad.integration.nativead

class TMETemplateParams(val posId: String = "", val extras: Map<String, Any?> = emptyMap())
