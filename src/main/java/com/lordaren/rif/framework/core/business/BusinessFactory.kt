package com.lordaren.rif.framework.core.business

/**
 * Base of a business that the host app hands to LiveClient.setBusiness; the subclass implements
 * the business interface it is registered under.
 */
abstract class BusinessFactory<T : Business>
