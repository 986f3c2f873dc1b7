package com.lordaren.rif.service.webbridge.core.contract

/** The source of the app events that the bridge forwards to a page. */
interface WebEventProvider
