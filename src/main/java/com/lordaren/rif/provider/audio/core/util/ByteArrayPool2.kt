package com.lordaren.rif.provider.audio.core.util

/**
 * Reuses audio buffers: [obtain] hands out a kept buffer of at least the asked size (or a new
 * one), [recycle] keeps a buffer while the pool holds fewer than [sizeLimit] bytes.
 */
class ByteArrayPool2(private val sizeLimit: Int) {
    private val buffers = ArrayList<ByteArray>()
    private var currentSize = 0

    @Synchronized
    fun obtain(size: Int): ByteArray {
        val index = buffers.indexOfFirst { it.size >= size }
        if (index < 0) {
            return ByteArray(size)
        }
        val buffer = buffers.removeAt(index)
        currentSize -= buffer.size
        return buffer
    }

    @Synchronized
    fun recycle(buffer: ByteArray?) {
        if (buffer == null || buffer.size > sizeLimit) return
        buffers.add(buffer)
        currentSize += buffer.size
        while (currentSize > sizeLimit && buffers.isNotEmpty()) {
            currentSize -= buffers.removeAt(0).size
        }
    }
}
