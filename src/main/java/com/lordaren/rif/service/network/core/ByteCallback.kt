package com.lordaren.rif.service.network.core

/**
 * A [ResponseCallback2] that knows the class the response is decoded into.
 */
abstract class ByteCallback<T>(val clazz: Class<T>) : ResponseCallback2<T>
