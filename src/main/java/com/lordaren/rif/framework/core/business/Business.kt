package com.lordaren.rif.framework.core.business

/**
 * A service that the host app hands to the room, registered in BusinessManager under its
 * interface.
 */
interface Business
