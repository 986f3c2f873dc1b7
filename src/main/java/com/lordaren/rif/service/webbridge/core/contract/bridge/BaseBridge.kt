package com.lordaren.rif.service.webbridge.core.contract.bridge

import com.lordaren.rif.service.webbridge.core.contract.WebConfig
import com.lordaren.rif.service.webbridge.core.contract.engine.BaseEngine

/** A config that hands page events to the bridge engine it is attached to. */
abstract class BaseBridge : WebConfig {
    protected var engine: BaseEngine? = null

    override fun attach(engine: BaseEngine?) {
        this.engine = engine
    }
}
