/*
 * RxJava error callback that logs a failed candidate list request under the game center tag, along
 * with its type.
 */
package com.lordaren.rif.business.module.gamecenter

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal class CandidateListErrorConsumer(val gameCenterType: Int) : Consumer<Throwable> {
    override fun accept(et: Throwable) {
        Logger.error("GameCenterModule", "[getCandidateList] type:$gameCenterType, error:$et")
    }
}
