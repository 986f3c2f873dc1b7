/*
 * An AssertionError whose detail message is passed straight through.
 */
package com.lordaren.rif.service.storage

class WrongPathError(detailMessage: Any) : AssertionError(detailMessage)
