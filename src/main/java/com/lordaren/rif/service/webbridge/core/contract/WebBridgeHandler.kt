package com.lordaren.rif.service.webbridge.core.contract

/** The host side that a page's bridge calls act on; the registry hands one to each web agent. */
interface WebBridgeHandler
