// Stand-in for the VAP animation SDK's OnResourceClickListener (com.tencent.qgame.animplayer): a click on a filled slot.
package com.tencent.qgame.animplayer.inter

import com.tencent.qgame.animplayer.mix.Resource

interface OnResourceClickListener {
    fun onClick(resource: Resource)
}
