package com.lordaren.rif.framework.core.resource

/** The base of a registered resource implementation of the kind [T]. */
abstract class BaseResourceImpl<T : Resource>
