// Stand-in for the ad SDK's native-ad container view: a plain frame the ad's views sit in.
package com.norratra.ad.integration.nativead

import android.content.Context
import android.widget.FrameLayout

class TMENativeAdContainer(context: Context) : FrameLayout(context)
