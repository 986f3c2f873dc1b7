package com.lordaren.rif.provider.bgm

/** Events of the background music player: its decoded data ran out, which ends the song. */
abstract class BgmListener {
    open fun onDataEmpty() {
        onPlayComplete()
    }

    open fun onPlayComplete() {}
}
