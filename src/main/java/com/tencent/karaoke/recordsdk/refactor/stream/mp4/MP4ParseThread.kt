/*
 * Streams MP4 bytes, which may be encrypted, into a temporary file and keeps running ExoPlayer's
 * Mp4Extractor over that growing file until the header yields a duration. The caller's thread
 * feeds process_in, which stages bytes in a direct ByteBuffer and posts fixed-size Job messages to
 * a handler on this HandlerThread. The handler decrypts each chunk at its running stream offset,
 * appends it to the temp file and re-parses the file from byte 0. It reports headerParseSuccess or
 * error through IMP4ParseEvent. start must succeed before any data is accepted, and the finish
 * message releases the decryptor, deletes the temp file and quits the thread.
 */
package com.tencent.karaoke.recordsdk.refactor.stream.mp4

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import androidx.annotation.WorkerThread

import com.google.android.exoplayer2.extractor.DefaultExtractorInput
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorOutput
import com.google.android.exoplayer2.extractor.PositionHolder
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.SampleQueue
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.util.Util
import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.audiobasesdk.KaraMediaCrypto
import com.tencent.karaoke.recordsdk.refactor.stream.base.Const
import com.tencent.karaoke.recordsdk.refactor.stream.base.Job
import com.tencent.karaoke.recordsdk.refactor.stream.base.JobState
import com.tencent.karaoke.recordsdk.refactor.stream.base.JobType
import com.tencent.karaoke.recordsdk.refactor.stream.base.log
import com.tencent.karaoke.recordsdk.refactor.stream.base.quitSafeExt
import com.lordaren.karaoke.lib_earback.base.EarBackLog
import com.lordaren.karaoke.lib_earback.base.EarBackReportTypes

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.LinkedList

class MP4ParseThread(private val isEncrypt: Boolean) : HandlerThread(TAG) {

    companion object {
        /**
         * Message codes for the handler; handleMessage compares msg.what against these two values.
         */
        private var msg_process = 1
        private var msg_finish = 2

        const val TAG = "MP4ParseThread"

        const val INVALID_POS = -1L
    }

    /**
     * Recycled chunk arrays of mBufferSize bytes, shared between the caller thread (takes) and the
     * handler thread (returns), so every access is synchronized on the list itself.
     */
    private val mLinkListPool = LinkedList<ByteArray>()

    private val mBufferSize = Const.http_read_buffer_size

    /**
     * Staging buffer holding two chunks, kept in write mode between calls by compact(). With a
     * chunk size of 8, a 5-byte put leaves 5 < 8 and waits; another 5 makes 10, so 8 are sent and
     * 2 stay.
     */
    private var mByteBufferPool = ByteBuffer.allocateDirect(mBufferSize * 2)

    private val mp4Extractor = Mp4Extractor()
    private var mp4HeadParseEvent: IMP4ParseEvent? = null
    /**
     * Cleared once a duration is found; both process_in and the handler check it, so later data is
     * ignored.
     */
    private var needParse = true
    private var mKaraMediaCrypto: KaraMediaCrypto? = null
    private var enableDebug = false

    private var jobState: JobState = JobState.Idle

    private lateinit var mp4ExtractorTempPath: String

    /**
     * Count of bytes already written to the temp file; it is also the absolute stream offset
     * passed to decrypt, and the base for the extractor's input length.
     */
    private var mDecryptOffset: Int = 0

    private lateinit var mHandler: MP4ParseThreadHandler

    private lateinit var mp4ExtractorTempFile: RandomAccessFile

    /**
     * Each track gets a fresh SampleQueue that this object does not keep, and the seek map is
     * ignored; only the extractor's header state is used here.
     */
    private val extractorOutput: ExtractorOutput = object : ExtractorOutput {
        override fun track(id: Int, type: Int): TrackOutput {
            return SampleQueue(DefaultAllocator(true, 65536))
        }

        override fun endTracks() {
            "end tracks".log()
        }

        override fun seekMap(seekMap: SeekMap?) {
        }

    }

    fun enableDebugSet(enable: Boolean) {
        enableDebug = enable
    }

    fun getExtractorOutput() = extractorOutput

    /**
     * Converts a play time in milliseconds to microseconds for getSeekPoints and returns the first
     * seek point's byte offset, e.g. 1500 ms becomes 1,500,000 µs. Returns INVALID_POS before
     * start or when the extractor throws.
     */
    fun getPlayerTimePos2BytePos(playTime: Int): Long {
        var res: Long
        if (jobState == JobState.Idle) {
            return INVALID_POS
        }
        try {
            res = mp4Extractor.getSeekPoints(playTime * 1000L)?.first?.position ?: INVALID_POS
        } catch (error: Exception) {
            "mp4Extractor is work error, ${error.message}".log()
            error.printStackTrace()
            res = INVALID_POS
        }
        return res
    }

    fun isEncrypt(): Boolean {
        return isEncrypt
    }

    /**
     * Runs on the handler thread from msg_finish; the Stop check makes repeat calls do nothing.
     * Closing and deleting the temp file are tried separately, so a close failure still lets the
     * delete run.
     */
    @WorkerThread
    private fun stopParse() {
        if (jobState == JobState.Stop) {
            return
        }

        jobState = JobState.Stop

        mKaraMediaCrypto?.java_release()
        mKaraMediaCrypto = null

        try {
            mp4ExtractorTempFile.close()
        } catch (e: Throwable) {
            if (Unit::class.isInstance(EarBackReportTypes.NeedReport)) {
                EarBackLog.v("need report")
            } else if (Unit::class.isInstance(EarBackReportTypes.OtherEarBackType)) {
                EarBackLog.v("EarBackErrorType report for otherearbacktype")
            }
            EarBackLog.v("exception occur in try," + e.message)
            e.printStackTrace()
        }
        try {
            val deleteRet = File(mp4ExtractorTempPath).delete()
            "delete $mp4ExtractorTempPath success = $deleteRet".log()
        } catch (e: Throwable) {
            if (Unit::class.isInstance(EarBackReportTypes.NeedReport)) {
                EarBackLog.v("need report")
            } else if (Unit::class.isInstance(EarBackReportTypes.OtherEarBackType)) {
                EarBackLog.v("EarBackErrorType report for otherearbacktype")
            }
            EarBackLog.v("exception occur in try," + e.message)

            e.printStackTrace()
        }

    }

    /**
     * Finish flushes the staged tail and then requests shutdown. Write and Flush pass at most one
     * full chunk per call to the handler thread.
     */
    @WorkerThread
    fun process_in(input: ByteArray?, len: Int, type: JobType = JobType.Write) {
        if (jobState == JobState.Stop ||
            jobState == JobState.Error ||
            jobState == JobState.Idle) {
            // 已停止/异常
            return
        }

        when (type) {
            JobType.Finish -> {
                // Switches to read mode so that the bytes staged so far can be taken as the final,
                // possibly short, job.
                mByteBufferPool.flip()

                val remain = mByteBufferPool.remaining()
                if (remain > 0) {
                    LogUtil.i("MP4ParseThread", "finish,remain=$remain")
                    val dataBuffer = ByteArray(remain)
                    mByteBufferPool.get(dataBuffer)

                    val msg = Message.obtain()
                    msg.what = msg_process
                    msg.obj = Job(dataBuffer, remain, JobType.Write)

                    mHandler.sendMessage(msg)
                }

                sendFinishMsg()

                return
            }

            JobType.Write, JobType.Flush -> {
                // 收到写入或flush,记录mp4
                input ?: return

                if (!needParse) {
                    return
                }

                // 先填充至mByteBufferPool
                if (mByteBufferPool.remaining() >= len) {
                    mByteBufferPool.put(input,0,len)
                }

                // 切换为读取模式
                mByteBufferPool.flip()

                // Less than one full chunk is staged, so the buffer goes back to write mode and
                // the bytes wait for the next call.
                if (mByteBufferPool.remaining() < mBufferSize) {
                    // 下次再处理
                    mByteBufferPool.compact()

                    return
                }

                // 从链表中取出一块buffer
                var disposeBuff = synchronized(mLinkListPool) {
                    if (mLinkListPool.isEmpty()) {
                        // 之前分配的buffer未被用完,需要重新分配
                        ByteArray(mBufferSize)
                    } else {
                        // 使用之前已经分配了buffer
                        mLinkListPool.poll() ?: ByteArray(mBufferSize)
                    }
                }
                // 拷贝内容
                mByteBufferPool.get(disposeBuff)
                // 清除已处理数据
                mByteBufferPool.compact()

                val msg = Message.obtain()
                msg.what = msg_process
                // The length is always one full chunk, because exactly mBufferSize bytes were
                // copied.
                msg.obj = Job(disposeBuff, mBufferSize, JobType.Write)

                mHandler.sendMessage(msg)
            }

            else -> {
            }
        }
    }

    fun registerEvent(parseEvent: IMP4ParseEvent?) {
        this.mp4HeadParseEvent = parseEvent
    }

    @SuppressLint("HandlerLeak")
    inner class MP4ParseThreadHandler : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msg_process -> {
                    // 从链表中取出一段buffer,处理
                    val job = msg.obj as? Job ?: return
                    if (enableDebug) {
                        "MP4ParseThreadHandler>>> job = $job".log()
                    }
                    var dataBuffer = job.buffer ?: return
                    if (!needParse) {
                        // 头部已经解析成功,不需要解析mp4头了
                        return
                    }

                    // 解密
                    if (isEncrypt()) {
                        // Decrypts in place at the running offset. With no decryptor the result
                        // defaults to 0 and counts as success; a negative result reports
                        // error_crypt and finishes.
                        val length = job.reallen
                        val decryptRt = mKaraMediaCrypto?.decrypt(mDecryptOffset, dataBuffer, length) ?: 0
                        if (decryptRt < 0) {
                            // 解密失败!!
                            mp4HeadParseEvent?.error(Const.error_crypt, "decrypt error")
                            sendFinishMsg()
                            return
                        }
                    }

                    try {
                        // start truncated the file and seeked to 0, so successive writes append
                        // chunks in stream order.
                        mp4ExtractorTempFile.write(dataBuffer, 0, job.reallen)
                    } catch (e: IOException) {
                        "ioerror occur >>> ${e.message}".log()
                        mp4HeadParseEvent?.error(Const.error_file, "mp4Extractor extractor error")
                        sendFinishMsg()
                        return
                    }

                    try {
                        val tempMp4File = File(mp4ExtractorTempPath)
                        if (!tempMp4File.exists()) {
                            throw RuntimeException("file not exists for $mp4ExtractorTempPath")
                        }

                        // Covers the whole file written so far, because mDecryptOffset is only
                        // advanced after parsing. After two chunks of 8 bytes, the second pass
                        // reads 0..16.
                        val dataSpec = DataSpec(Uri.fromFile(tempMp4File), 0L, (mDecryptOffset + job.reallen).toLong(), "StreamParse")
                        val dataSource = FileDataSource()
                        dataSource.open(dataSpec)
                        val extractorInput = DefaultExtractorInput(dataSource, 0L, (mDecryptOffset + job.reallen).toLong())
                        val positionHolder = PositionHolder()
                        positionHolder.position = 0L

                        // Sniffing consumes peek data, hence the resetPeekPosition before reading;
                        // seek(0, 0) clears the extractor state so each message re-reads from the
                        // start.
                        val sniffRet = mp4Extractor.sniff(extractorInput)

                        if (sniffRet) {
                            extractorInput.resetPeekPosition()
                            mp4Extractor.seek(0L, 0L)

                            var readResult: Int = Extractor.RESULT_CONTINUE
                            try {
                                // An incomplete header usually ends the loop with an exception,
                                // which is swallowed.
                                while (readResult == Extractor.RESULT_CONTINUE) {
                                    readResult = mp4Extractor.read(extractorInput, positionHolder)
                                }
                            } catch (e: Exception) {
                                // 读取异常忽略,结果在finally中处理
                            } finally {
                                // The duration check sits in finally, so a read that throws on
                                // truncated data can still report success once enough of the
                                // header was parsed.
                                if (readResult != Extractor.RESULT_SEEK) {
                                    positionHolder.position = extractorInput.position
                                }

                                // 释放dataSource
                                Util.closeQuietly(dataSource)

                                // 获取视频时长
                                val duration = mp4Extractor.durationUs

                                // 成功解析到视频时长,头部解析成功,中断此次操作
                                if (duration > 0L) {
                                    "duration = $duration,head had download,and parse success".log()

                                    // 该流确定不需要解析，控制不要继续解析
                                    needParse = false

                                    // The duration passed on is in microseconds, taken directly
                                    // from durationUs.
                                    mp4HeadParseEvent?.headerParseSuccess(duration)
                                    // 该流头部解析成功,结束此线程
                                    sendFinishMsg()
                                }
                            }
                        }

                    } catch (error: Exception) {
                        // Failures outside the read loop, such as a missing temp file, are only
                        // printed; the offset still advances and the next chunk retries.
                        error.printStackTrace()
                    }

                    mDecryptOffset += job.reallen

                    // Only full-size arrays go back to the pool; the short tail from Finish does
                    // not. The pool is capped at two arrays.
                    if (dataBuffer.size == mBufferSize) {
                        // 长度相同才回收
                        synchronized(mLinkListPool) {
                            if (mLinkListPool.size < 2) {
                                // 控制一下数量，避免内存占用过大
                                mLinkListPool.addLast(dataBuffer)
                            }
                        }
                    }

                }

                // Stops parsing and then quits the looper; stopParse must run first, since it
                // needs the temp file still open.
                msg_finish -> {
                    "mp4 parse thread receive finish msg,so finish self".log()
                    stopParse()
                    this@MP4ParseThread.quitSafeExt()
                }
            }
        }
    }

    /**
     * Callable from any thread. It does nothing before start has created the handler or while the
     * state is Idle or Stop, so a failed start never posts a finish.
     */
    fun sendFinishMsg() {
        if (!this::mHandler.isInitialized) {
            "try sendFinishMsg,but handler has not initialized".log()
            return
        }
        if (jobState == JobState.Stop || jobState == JobState.Idle) {
            "jobState = $jobState,don't need finish".log()
            return
        }
        val msg = Message.obtain()
        msg.what = msg_finish
        mHandler.sendMessage(msg)
    }

    /**
     * Order matters: pool fill, decryptor init, temp path, open and truncate the file, extractor
     * init, thread start, handler creation, and finally Start state. Each failure releases the
     * decryptor, reports through the registered event and returns false, so registerEvent must
     * come first for errors to be seen.
     */
    fun start(tkmFilePath: String): Boolean {
        "start mp4ParseThread".log()
        synchronized(mLinkListPool) {
            // 初始化binkpool
            for (i in 0..1) {
                val dataBuffer = ByteArray(mBufferSize)
                mLinkListPool.add(dataBuffer)
            }
        }

        if (isEncrypt()) {
            mKaraMediaCrypto = KaraMediaCrypto()
            val initRet = mKaraMediaCrypto?.java_init() ?: 0

            "KaraMediaCrypto.java_init>>> ret = $initRet".log()
            if (initRet != 0) {
                // 解密器初始化失败
                mp4HeadParseEvent?.error(Const.error_crypt, "crypt_error")
                return false
            }
        }

        val suffix = File(tkmFilePath).name.substringAfterLast('.', "")
        // "/a/song.tkm" has the suffix "tkm", giving "/a/song." + "stream" = "/a/song.stream"; a
        // name without a dot, such as "/a/song", also becomes "/a/song.stream".
        mp4ExtractorTempPath = if (File(tkmFilePath).name.contains('.')) tkmFilePath.removeSuffix(suffix) + "stream" else "$tkmFilePath.stream"

        "suffix = $suffix,mp4ExtractorTempPath = $mp4ExtractorTempPath".log()

        // 准备mp4头部解析的资源
        try {
            mp4ExtractorTempFile = RandomAccessFile(mp4ExtractorTempPath, "rw")
        }catch(error : Exception){
            mKaraMediaCrypto?.java_release()
            mKaraMediaCrypto = null
            mp4HeadParseEvent?.error(Const.error_file, "error for open mp4 extrator temp file")
           return false
        }

        try {
            mp4ExtractorTempFile.seek(0)
            mp4ExtractorTempFile.setLength(0L)
        } catch (e: IOException) {
            "io error for extrator seek operation".log()
            Util.closeQuietly(mp4ExtractorTempFile)
            mKaraMediaCrypto?.java_release()
            mKaraMediaCrypto = null
            mp4HeadParseEvent?.error(Const.error_file, "error for seek or setLength fun for mp4 extrator")
            return false
        }
        mp4Extractor.init(extractorOutput)

        // 启动线程
        this.start()
        // Created only after the thread starts, because Handler(looper) needs this thread's
        // looper.
        mHandler = MP4ParseThreadHandler()

        "start mp4 parse thread end".log()

        // Set last, so process_in drops every byte until setup has fully succeeded.
        jobState = JobState.Start

        return true
    }
}
