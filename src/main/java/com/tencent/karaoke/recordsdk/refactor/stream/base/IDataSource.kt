/*
 * Contract for a byte source that supports offset reads, seeking and closing.
 */
package com.tencent.karaoke.recordsdk.refactor.stream.base

interface IDataSource {

    fun read(input: ByteArray, readOffset:Int, bufferSize: Int): Int

    fun seek(seekPos: Int)

    fun close()
}
