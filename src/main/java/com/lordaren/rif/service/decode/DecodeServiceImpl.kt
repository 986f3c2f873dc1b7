/*
 * Decodes a local song file on a dedicated HandlerThread and hands fixed-size byte chunks to
 * registered DecodeCallbacks. decode() validates the path, creates the thread and Handler on first
 * use, opens an M4aDecoder for the K-song origin, records its format, seeks and posts
 * decodeRunnable. The runnable pulls chunks until the decoder yields nothing or isStopped is
 * raised, then releases the decoder and reports completion. isStopped is the flag shared by
 * stopDecode(), isDecoding and the loop, and onExitRoom() drops queued work and quits the thread.
 */
package com.lordaren.rif.service.decode

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.tencent.karaoke.decodesdk.M4aDecoder
import com.tencent.qqmusic.qzdownloader.cache.ByteArrayPool
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [DecodeService] 实现
 *
 * qqmusic 解码器待实现
 * */
class DecodeServiceImpl(context: Context) : BaseService<DecodeService>(context), DecodeService {

    companion object {
        private const val TAG = "DecodeServiceImpl"
        /**
         * Bytes requested per decoder call and per pooled buffer.
         */
        private const val DECODE_BUFFER_SIZE = 4096
        private const val DECODE_THREAD = "DECODE_THREAD"
    }

    /**
     * Starts true, so isDecoding reads false until a run begins on the decode thread.
     */
    private val isStopped = AtomicBoolean(true)
    /**
     * Copy-on-write, so other threads can add or remove callbacks while the decode thread iterates
     * them.
     */
    private val callbacks: CopyOnWriteArrayList<DecodeCallback> by lazy { CopyOnWriteArrayList() }
    /**
     * Pool capacity is 2 * 4096 * 15 = 122880 bytes; chunk buffers come from it and go back to it.
     */
    private val decodeArrayPool: ByteArrayPool by lazy { ByteArrayPool(2 * DECODE_BUFFER_SIZE * 15) }

    //decode handler and thread
    private var decodeHandler: Handler? = null
    private var decodeThread: HandlerThread? = null

    //decoder instance
    private var originDecoder: M4aDecoder? = null

    //support get channels and sampleRate of audio at present decode audio
    private var currentChannels = 0
    /**
     * Written on the caller's thread in originDecode and read through sampleRate and channels;
     * both stay 0 until a format read succeeds.
     */
    private var currentSampleRate = 0

    /**
     * A callback already in the list is skipped, so it is not notified twice per event.
     */
    override fun addCallback(decodeCallback: DecodeCallback) {
        if (callbacks.contains(decodeCallback)) {
            Logger.debug(TAG, "[addCallback] duplicate addition.")
            return
        }
        callbacks.add(decodeCallback)
    }

    override fun removeCallback(decodeCallback: DecodeCallback) {
        if (!callbacks.contains(decodeCallback)) {
            Logger.debug(TAG, "[removeCallback] invalid remove.")
            return
        }
        callbacks.remove(decodeCallback)
    }

    /**
     * An empty path and then a missing file are each reported as ERR_INVALID_PARAM before any
     * thread is created.
     */
    override fun decode(@DecodeOrigin mediaType: Int, songPath: String, decodeOffset: Long) {
        if (songPath.isEmpty()) {
            callbacks.forEach {
                it.onDecodeError(songPath, DecodeService.ERR_INVALID_PARAM, "songPath is empty.")
            }
            return
        }
        val songFile = File(songPath)
        if (!songFile.exists()) {
            callbacks.forEach {
                it.onDecodeError(songPath, DecodeService.ERR_INVALID_PARAM, "songFile is not exist.")
            }
            return
        }

        //init decode thread
        if (decodeThread == null) {
            // Created on the first decode and reused by later calls until onExitRoom() quits it
            // and clears the field.
            decodeThread = HandlerThread(DECODE_THREAD).apply { start() }
        }

        //init decode handler
        if (decodeHandler == null) {
            // Bound to the decode thread's looper, so posted runs execute one at a time in posting
            // order.
            decodeHandler = Handler(decodeThread?.looper)
        }


        when (mediaType) {
            DecodeOrigin.ORIGIN_K_SONG -> {
                Logger.info(TAG, "[decode] ORIGIN_K_SONG")
                originDecode(songPath, decodeOffset)
            }
            DecodeOrigin.ORIGIN_QQ_MUSIC -> {
                Logger.info(TAG, "[decode] ORIGIN_QQ_MUSIC")
            }
            else -> {
                Logger.debug(TAG, "[decode] UNKNOWN ORIGIN")
                callbacks.forEach {
                    it.onDecodeError(songPath, DecodeService.ERR_DECODING, "unknown origin.")
                }
            }
        }
    }

    override val sampleRate: Int
        get() = currentSampleRate

    override val channels: Int
        get() = currentChannels

    override val isDecoding: Boolean
        get() = !isStopped.get()

    /**
     * Only raises the flag; the loop sees it before its next chunk, so a decoder call already in
     * progress finishes first.
     */
    override fun stopDecode() {
        isStopped.set(true)
    }

    /**
     * Pending posts are removed before quitting, so a queued run never starts; the next decode()
     * builds a new thread and Handler.
     */
    override fun onExitRoom() {
        super.onExitRoom()
        Logger.info(TAG, "[onExitRoom] ")
        //clear all decode tasks
        decodeHandler?.removeCallbacksAndMessages(null)
        decodeHandler = null

        decodeThread?.quit()
        decodeThread = null
    }

    /**
     * K懒歌歌曲解码
     *
     * @param songPath 待解码歌曲路径
     * @param offset   解码偏移量
     * */
    private fun originDecode(songPath: String, offset: Long) {
        // Init, info and seek run on the caller's thread; only the chunk loop is posted. Each call
        // replaces the previous decoder on the decode thread, after any earlier run has ended.
        val decoder = M4aDecoder()
        // Any negative init result reports ERR_DECODING.
        val decodeInit = decoder.init(songPath)
        if (decodeInit < 0) {
            decoder.release()
            callbacks.forEach {
                it.onDecodeError(songPath, DecodeService.ERR_DECODING, "init fail.")
            }
            return
        }

        val decodeInfo = decoder.audioInformation
        if (decodeInfo == null) {
            decoder.release()
            callbacks.forEach {
                it.onDecodeError(songPath, DecodeService.ERR_DECODING, "info fail.")
            }
            return
        }
        decodeInfo.apply {
            currentChannels = channels
            currentSampleRate = sampleRate.toInt()
            Logger.info(TAG, "[originDecode] info:${sampleRate},${channels}")
        }

        // toInt() keeps the low 32 bits of the offset, so 4294967396L becomes 100.
        decoder.seekTo(offset.toInt())

        decodeHandler?.post {
            originDecoder = decoder
            decodeRunnable.run()
        }
    }

    private val decodeRunnable = object : Runnable {
        override fun run() {
            // Set on the decode thread, so isDecoding turns true when the run starts, not when
            // decode() returns.
            isStopped.set(false)

            callbacks.forEach { it.onDecodeStart() }

            Logger.info(TAG, "[originDecode] start.")
            // true only when decoding ended because stopDecode() was called
            var isCancelled = false
            try {
                while (true) {
                    if (isStopped.get()) {
                        Logger.info(TAG, "[originDecode] isStopped.")
                        isCancelled = true
                        break
                    }
                    // Callbacks get this pooled buffer itself, and it goes back to the pool as
                    // soon as they return, so they must copy any bytes they keep.
                    val decodeBuf = decodeArrayPool.getBuf(DECODE_BUFFER_SIZE)
                    val decodeLength = originDecoder?.decode(DECODE_BUFFER_SIZE, decodeBuf) ?: 0
                    // A result of 0 or less, including 0 from a null decoder, ends the loop with
                    // isCancelled still false, so onDecodeComplete(false) follows.
                    if (decodeLength > 0) {
                        callbacks.forEach { it.onDecodeData(decodeBuf) }
                        decodeArrayPool.returnBuf(decodeBuf)
                    } else {
                        break
                    }
                }
            } catch (e: InterruptedException) {
                // interruption ends decoding; cleanup runs in finally
            } finally {
                // Clears the running flag, releases the decoder and reports completion whether the
                // loop ended by break or by interruption.
                isStopped.set(true)
                originDecoder?.release()
                callbacks.forEach { it.onDecodeComplete(isCancelled) }
                Logger.info(TAG, "[decode] complete.")
            }
        }
    }
}
