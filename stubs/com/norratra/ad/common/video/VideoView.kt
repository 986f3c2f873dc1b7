// Stand-in for the ad SDK's video view that splash video ads play in; no ad video plays here.
package com.norratra.ad.common.video

import android.content.Context
import android.widget.FrameLayout

class VideoView(context: Context) : FrameLayout(context)
