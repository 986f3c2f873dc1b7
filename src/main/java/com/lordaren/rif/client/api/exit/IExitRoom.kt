/*
 * Declares the exit API: an optional finish-page flag, then execute, which returns a status.
 */
package com.lordaren.rif.client.api.exit

interface IExitRoom {

    fun toFinishPage(to: Boolean = false): IExitRoom

    fun execute(): Int
}
