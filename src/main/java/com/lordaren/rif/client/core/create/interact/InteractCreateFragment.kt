package com.lordaren.rif.client.core.create.interact

import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.video.VideoCreateFragment

/** The create page's interact tab: like the video tab, its title only. */
class InteractCreateFragment : VideoCreateFragment(R.string.rif_client_create_live_interact_title_tx)
