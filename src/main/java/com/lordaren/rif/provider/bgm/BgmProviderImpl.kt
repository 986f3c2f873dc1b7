/*
 * Buffers decoded background-music PCM and mixes it into frames the caller supplies. putDecodePcm
 * resamples input to 48000 Hz stereo when needed. putDecodedDataToQueue then cuts the stream into
 * fixed 3840-byte frames and puts an independent copy of each into a play queue and a send queue.
 * While start has set playing, getAndMixDecodedPcm pulls one frame from the queue its type names,
 * scales it by the current volume and mixes it into the given buffer in place. Volume is loaded
 * from and saved to the storage service's preference helper, and stop and clearQueue both turn
 * playing off.
 */
package com.lordaren.rif.provider.bgm

import android.content.Context
import com.tencent.karaoke.audiobasesdk.KaraMixer
import com.tencent.karaoke.audiobasesdk.KaraResampler
import com.tencent.karaoke.audiobasesdk.KaraVolumeScaler
import com.tencent.karaoke.audiobasesdk.MixConfig
import com.tencent.qqmusic.qzdownloader.cache.ByteArrayPool
import com.lordaren.rif.provider.BaseProvider
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.StorageService
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.min

internal class BgmProviderImpl(context: Context) :
    BaseProvider<BgmProvider>(context), BgmProvider {

    companion object {
        private const val TAG = "BgmProviderImpl"
        /**
         * Shared silent frame of DATA_LENGTH zero bytes; it is returned when data is missing and
         * is offered repeatedly to the send queue, so the same array can appear there many times.
         */
        private val EMPTY_PCM = ByteArray(DATA_LENGTH)

        private const val DEFAULT_VOLUME = 50
        private const val KEY_VOLUME = "VOLUME"

        // pcm parameters
        private const val DATA_LENGTH = 3840            // 48K * 2ch * 2 * 20ms
        private const val PCM_DURATION = 20L            // default input is every 20ms
        // max length is 30
        private const val MAX_QUEUE_LENGTH = 30
        // number of empty frames added to the send queue at once
        private const val EMPTY_BUFFER_SIZE = 14
    }

    private val pcmMixer: KaraMixer by lazy { KaraMixer() }
    private val mixConfig: MixConfig by lazy { MixConfig() }

    private var pcmResample: KaraResampler? = null
    private var resampleRate = 0
    private var resampleChannels = 0
    private var volumeScaler: KaraVolumeScaler? = null

    /**
     * Both queues hold at most MAX_QUEUE_LENGTH frames; put blocks the producer while a queue is
     * full, but offer and poll never wait.
     */
    private val playQueue: LinkedBlockingQueue<ByteArray> by lazy { LinkedBlockingQueue<ByteArray>(MAX_QUEUE_LENGTH) }
    private val sendQueue: LinkedBlockingQueue<ByteArray> by lazy { LinkedBlockingQueue<ByteArray>(MAX_QUEUE_LENGTH) }

    /**
     * Supplies and takes back the temporary input buffers that putDecodePcm fills and
     * putDecodedDataToQueue consumes.
     */
    private val decodePool: ByteArrayPool by lazy { ByteArrayPool(DATA_LENGTH * 10) }
    /**
     * Holds the tail of earlier input that was too short to fill a frame; extraSize counts its
     * valid bytes and carries them into the next call.
     */
    private var extraData: ByteArray? = null
    private var extraSize = 0

    /**
     * Gate for mixing: while false, getAndMixDecodedPcm returns the caller's buffer untouched and
     * takes nothing from either queue.
     */
    private var playing = false
    /**
     * Milliseconds of music played, advanced by 20 for each play-side frame mixed; reset puts it
     * back to zero.
     */
    private var playOffset: Long = 0
    private val listeners: CopyOnWriteArrayList<BgmListener> by lazy { CopyOnWriteArrayList<BgmListener>() }
    private val storage: StorageService? by lazy { ServiceManager.instance.get(StorageService::class.java) }
    private fun getSp() = storage?.spHelper

    /**
     * Sets the mixer to 48000 Hz stereo and restores the saved volume, using 50 when the storage
     * service or its helper is absent, before giving it to a new volume scaler.
     */
    override fun onCreate() {
        super.onCreate()
        mixConfig.channel = 2
        mixConfig.sampleRate = 48000
        pcmMixer.init(mixConfig)

        volume = getSp()?.getInt(KEY_VOLUME, DEFAULT_VOLUME) ?: DEFAULT_VOLUME
        volumeScaler = KaraVolumeScaler()
        volumeScaler?.init(48000, 2)
        volumeScaler?.setVolumeScale(volume)
    }

    private var volume: Int = DEFAULT_VOLUME

    override fun getVolume(): Int {
        return volume
    }

    /**
     * Applies the volume to the scaler at once, so frames pulled afterwards use it, and saves it
     * so the next onCreate restores it; no range check is made here.
     */
    override fun setVolume(volume: Int) {
        this.volume = volume
        volumeScaler?.setVolumeScale(volume)
        getSp()?.putInt(KEY_VOLUME, volume)
    }

    override fun getPlayOffset(): Long {
        return playOffset
    }

    override fun reset() {
        Logger.info(TAG, "[reset] ")

        playOffset = 0
    }

    override fun start() {
        Logger.info(TAG, "[start] ")

        playing = true
    }

    override fun stop() {
        Logger.info(TAG, "[stop] ")

        playing = false
    }

    /**
     * Looks only at the play queue; frames waiting in the send queue alone do not count.
     */
    override fun hasDataToPlay(): Boolean {
        return !playQueue.isEmpty()
    }

    /**
     * Anything not already 48000 Hz stereo goes through the resampler first; the bytes are then
     * framed by putDecodedDataToQueue, which can block this caller while a queue is full.
     */
    override fun putDecodePcm(decodedData: ByteArray, sampleRate: Int, channels: Int) {
        // resample
        if (sampleRate != 48000 ||
            channels != 2
        ) {
            // The resampler is rebuilt whenever the input rate or channels change.
            if (pcmResample == null || sampleRate != resampleRate || channels != resampleChannels) {
                resampleRate = sampleRate
                resampleChannels = channels
                pcmResample = KaraResampler()
                pcmResample?.init(
                    sampleRate,
                    channels,
                    48000,
                    2,
                    0
                )
            }
            val inputSize: Int = decodedData.size
            val outputData: ByteArray
            // Asks the resampler for the largest output this input can produce and takes a pool
            // buffer of that size; resample returns how many bytes it actually wrote.
            var outputSize: Int = pcmResample?.getMaxOututSize(inputSize) ?: 0
            outputData = decodePool.getBuf(outputSize)
            if (outputSize > 0 && pcmResample != null) {
                outputSize = pcmResample!!
                    .resample(decodedData, inputSize, outputData, outputSize)
            } else {
                outputSize = 0
            }
            // Copies only the written bytes into a new pool buffer so framing sees the exact
            // length; nothing is queued when the resampler produced no output.
            if (outputSize > 0) {
                val length: Int = min(outputSize, outputData.size)
                val finalData = decodePool.getBuf(length)
                System.arraycopy(outputData, 0, finalData, 0, length)
                decodePool.returnBuf(outputData)

                // put to queue
                putDecodedDataToQueue(finalData, length)
            }
        } else {
            // Input already in the target format is still copied into a pool buffer, because
            // putDecodedDataToQueue hands the buffer it receives back to the pool.
            val finalData = decodePool.getBuf(decodedData.size)
            System.arraycopy(decodedData, 0, finalData, 0, decodedData.size)
            putDecodedDataToQueue(finalData, decodedData.size)
        }
    }

    /**
     * Splits incoming bytes into DATA_LENGTH frames, starting with any leftover from the previous
     * call. Example: with 1000 bytes left over and 5000 arriving, 2840 complete one frame, no
     * further full frame fits, and the last 2160 become the new leftover.
     */
    private fun putDecodedDataToQueue(data: ByteArray?, size: Int) {
        if (data == null) {
            Logger.debug(TAG, "[putDecodedDataToQueue] Data is null")
            return
        }

        // try to make data size == 3840
        if (extraData == null) {
            extraData = decodePool.getBuf(DATA_LENGTH)
            extraSize = 0
        }

        var offset = 0
        if (extraSize != 0) {
            // fullData decides whether the new bytes complete the pending partial frame or only
            // extend it.
            val fullData: Boolean = (extraSize + size >= DATA_LENGTH)
            val destSize: Int
            val srcSize: Int
            if (fullData) {
                destSize = DATA_LENGTH
                srcSize = DATA_LENGTH - extraSize
            } else {
                destSize = extraSize + size
                srcSize = size
            }

            if (!fullData) {
                System.arraycopy(data, 0, extraData!!, extraSize, size)
                offset += size
                extraSize += size
            } else {
                // Two separate arrays are built so the send copy and the play copy can each be
                // volume-scaled in place without touching the other.
                val perfectData = ByteArray(destSize)
                System.arraycopy(extraData!!, 0, perfectData, 0, extraSize)
                System.arraycopy(data, 0, perfectData, extraSize, srcSize)

                val newPerfectData = ByteArray(destSize)
                System.arraycopy(perfectData, 0, newPerfectData, 0, destSize)
                sendQueue.put(perfectData)
                playQueue.put(newPerfectData)
                offset += srcSize
                extraSize = 0
            }
        }

        // Emits every whole frame remaining from offset; a shorter tail is moved to the start of
        // extraData and ends the loop.
        while (offset < size) {
            val delta: Int = size - offset
            val copySize: Int = min(delta, DATA_LENGTH)
            if (delta < DATA_LENGTH) {
                // store
                System.arraycopy(data, offset, extraData!!, 0, delta)
                offset += delta
                extraSize = delta
                break
            }

            val perfectData = ByteArray(copySize)
            System.arraycopy(data, offset, perfectData, 0, copySize)

            val newPerfectData = ByteArray(copySize)
            System.arraycopy(perfectData, 0, newPerfectData, 0, copySize)
            sendQueue.put(perfectData)
            playQueue.put(newPerfectData)

            offset += copySize
        }

        // The input buffer goes back to the pool once every byte has been queued or stored.
        decodePool.returnBuf(data)
    }

    /**
     * A listener already registered is ignored, so each one is notified at most once per event.
     */
    override fun addBgmListener(listener: BgmListener) {
        if (listeners.contains(listener)) {
            Logger.info(TAG, "[addBgmListener] duplicate addition.")
            return
        }
        listeners.add(listener)
    }

    override fun removeBgmListener(listener: BgmListener) {
        if (!listeners.contains(listener)) {
            Logger.warn(TAG, "[removeBgmListener] invalid remove.")
            return
        }
        listeners.remove(listener)
    }

    /**
     * Pads the send queue with up to 14 silent frames without blocking; any that do not fit under
     * the 30-frame cap are dropped.
     */
    override fun addEmptyDataToSendQueue() {
        for (i in 1..EMPTY_BUFFER_SIZE) {
            // may return false, if send queue is full
            sendQueue.offer(EMPTY_PCM)
        }
    }

    /**
     * Pulls one frame of the chosen type and mixes it into byteToMix, which is also the result. A
     * null or empty input yields the shared silent frame, and while not playing the input comes
     * back unchanged.
     */
    override fun getAndMixDecodedPcm(@BgmType type: Int, byteToMix: ByteArray?): ByteArray {
        if (byteToMix == null || byteToMix.isEmpty()) {
            Logger.debug(TAG, "[getAndMixDecodedPcm] byteToMix is null or empty")
            return EMPTY_PCM
        }

        if (!playing) {
            return byteToMix
        }

        val data = when (type) {
            BgmType.TYPE_PLAY -> {
                if (!playQueue.isEmpty()) {
                    val data = playQueue.poll()
                    // dynamic set volume
                    volumeScaler?.process(data, DATA_LENGTH)
                    data
                } else {
                    // Listeners hear onDataEmpty only when both queues are drained, not when just
                    // the play queue is.
                    if (sendQueue.isEmpty()) {
                        for (l in listeners) {
                            l.onDataEmpty()
                        }
                    }
                    EMPTY_PCM
                }
            }
            BgmType.TYPE_SEND -> {
                if (!sendQueue.isEmpty()) {
                    val data = sendQueue.poll()
                    // dynamic set volume
                    volumeScaler?.process(data, DATA_LENGTH)
                    data
                } else {
                    EMPTY_PCM
                }
            }
            else -> {
                EMPTY_PCM
            }
        }

        // Mixing needs byteToMix to be exactly one DATA_LENGTH frame; otherwise it is returned
        // unmixed and playOffset does not advance, even if a queued frame was already taken.
        if (byteToMix.size != data.size) {
            Logger.debug(
                TAG,
                "[getAndMixDecodedPcm] NOT match. " + data.size + ", " + byteToMix.size
            )
            return byteToMix
        }

        // Only the play side advances the offset, so it tracks what is heard; a silent EMPTY_PCM
        // substitute also counts as 20 ms.
        if (type == BgmType.TYPE_PLAY) {
            playOffset += PCM_DURATION
        }

        // The mixer writes its result back into byteToMix.
        pcmMixer.mix(
            data, DATA_LENGTH,
            byteToMix, DATA_LENGTH,
            byteToMix, DATA_LENGTH,
            mixConfig
        )
        return byteToMix
    }

    /**
     * Drops all queued frames and stops mixing; the partial frame held in extraData and the value
     * of playOffset are kept.
     */
    override fun clearQueue() {
        playQueue.clear()
        sendQueue.clear()
        playing = false
    }
}
