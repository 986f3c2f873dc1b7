/*
 * RxJava error callback that logs a failed switch status request under the game center tag, along
 * with the type that was sent.
 */
package com.lordaren.rif.business.module.gamecenter

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal class EnableTypeErrorConsumer(val gameCenterType: Int) : Consumer<Throwable> {
    override fun accept(et: Throwable) {
        Logger.error("GameCenterModule", "[enableGameCenterType] type:$gameCenterType, error:$et")
    }
}
