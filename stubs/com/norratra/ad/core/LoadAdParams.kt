// Stand-in for the ad SDK's load parameters: the values the app passes with an ad request.
package com.norratra.ad.core

import android.os.Bundle

class LoadAdParams {
    val params = Bundle()
}
