package com.lordaren.rif.framework.core.resource

/** The client API's name for [Resource]. */
typealias Resource2 = Resource
