/*
 * Buffers audio bytes arriving on a producer thread and writes them to a file on its own
 * HandlerThread, reporting errors and the final written size through an IFileSaveEvent.
 * startThread must run first: it seeds a pool of two reusable arrays, truncates the target file,
 * marks the job started, starts the looper and only then creates the handler. process_in gathers
 * bytes in a direct ByteBuffer under a lock and, once at least mBufferSize bytes are ready, copies
 * one block into a pooled array and posts it as a write message. The handler writes each block and
 * returns full-size arrays to the pool. A Finish call flushes leftover bytes, then posts a finish
 * message that closes the file, reports the size and quits the thread.
 */
package com.tencent.karaoke.recordsdk.refactor.stream.file

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.annotation.WorkerThread
import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.recordsdk.refactor.stream.base.Const
import com.tencent.karaoke.recordsdk.refactor.stream.base.Job
import com.tencent.karaoke.recordsdk.refactor.stream.base.JobState
import com.tencent.karaoke.recordsdk.refactor.stream.base.JobType
import com.tencent.karaoke.recordsdk.refactor.stream.base.log
import com.tencent.karaoke.recordsdk.refactor.stream.base.quitSafeExt
import com.lordaren.karaoke.lib_earback.base.EarBackLog
import com.lordaren.karaoke.lib_earback.base.EarBackReportTypes
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * 文件处理线程，带缓存功能
 * (一边对数据进行存储，一边进行通知)
 * @param tkmFileSavePath 待保存的文件地址
 *
 */
class StreamFileThread(val tkmFileSavePath: String) : HandlerThread("FileThread" + tkmFileSavePath.hashCode()) {

    companion object {
        const val TAG = "FileThread"
        /**
         * Message codes that tell handleMessage whether a message carries a data block or asks to
         * finish.
         */
        private var msg_process = 1
        private var msg_finish = 2
    }

    private var enable_debug: Boolean = false

    public fun enableDebug(enable: Boolean) {
        log("enableDebug for $logTag,enable = $enable")
        enable_debug = enable
    }

    /**
     * Built the same way as the thread name, so for a given path the log tag equals the thread's
     * name.
     */
    private val logTag = TAG + tkmFileSavePath.hashCode()
    /**
     * Idle until startThread runs; Error if the file cannot be opened, Start once it is, and Stop
     * after the finish message is handled.
     */
    private var mJobState = JobState.Idle

    private var mFileSaveEvent: IFileSaveEvent? = null//保存音频时的回调信息

    /**
     * Running total of bytes written by the handler, passed to end() when the job finishes.
     */
    private var sFileSaveSize = 0//保存文件信息的全局变量

    /**
     * Reusable block arrays shared by the producer and the handler thread; seeding and recycling
     * both cap it at two.
     */
    private val linkListPool = LinkedList<ByteArray>()//数据块

    //内部缓存一个文件写入的Handler
    private lateinit var mHandler: FileSaveHandler

    /**
     * Every block posted during normal writing has exactly this many bytes.
     */
    private val mBufferSize = Const.http_read_buffer_size // 读缓冲区大小

    //用于完整buffer生成的buffer
    private var mByteBufferPool = ByteBuffer.allocateDirect(mBufferSize * 4)

    //写文件的文件句柄
    private lateinit var sWriteRandomAccessFile: RandomAccessFile

    /**
     * 处理数据
     * @param input 输入的数据
     * @param len 实际的长度(byte)
     * @param type 处理类型
     */
    @WorkerThread
    fun process_in(input: ByteArray?, len: Int, type: JobType = JobType.Write) {
        // Idle means startThread has not run, so there is no file or handler yet.
        if (mJobState == JobState.Idle) {
            log("$logTag>>>mJobState has not been start before, return immediately")
            return
        }
        when (type) {
            JobType.Write, JobType.Flush -> {
                if (input == null) {
                    return
                }
                if (mJobState == JobState.Stop || mJobState == JobState.Error) {
                    log("mJobState is not valid in $logTag . for jobState = $mJobState")
                    return
                }

                // mHandler is assigned only at the end of a successful startThread, so data
                // arriving before then is dropped.
                if (!::mHandler.isInitialized) {
                    return
                }

                //现在采用生产者消费者模式，在此处复制数据
                synchronized(mByteBufferPool) {
                    //复制数据到ByteBuffer中，已经满了就不去put了
                    if (mByteBufferPool.remaining() >= len) {
                        // The chunk is taken whole or not at all: with capacity 4B and 3.5B
                        // already held, a chunk of B bytes is discarded.
                        mByteBufferPool.put(input, 0, len)
                    }
                    //调用flip方法，重置读写指针
                    (mByteBufferPool as Buffer).flip()
                    //判断容量是否已经足够了，如果不够，就退出去，等待数据
                    if (mByteBufferPool.remaining() < mBufferSize) {
                        // compact moves unread bytes to the front and returns the buffer to write
                        // mode for the next call.
                        mByteBufferPool.compact()
                        return
                    } else {

                        //容量满足，生成新的文件快
                        //先获取到一个新的byte数组
                        val realData: ByteArray = run {
                            synchronized(linkListPool) {
                                if (linkListPool.isNotEmpty()) {
                                    var i = linkListPool.poll()
                                    if (i == null) {
                                        i = ByteArray(mBufferSize)
                                    }
                                    i
                                } else {
                                    ByteArray(mBufferSize)
                                }
                            }
                        }

                        // Only one block is taken per call, and the rest waits; for example, with
                        // B = 4096 and a first chunk of 6000 bytes, 4096 are posted and 1904 stay
                        // buffered.
                        var realLen: Int
                        if (mByteBufferPool.remaining() >= realData.size) {
                            mByteBufferPool.get(realData)
                            realLen = realData.size
                        } else {
                            realLen = mByteBufferPool.remaining()
                            mByteBufferPool.get(realData, 0, realLen)
                        }

                        //ByteBuffer将已经读取的数据删除
                        mByteBufferPool.compact()

                        //发送数据回调消息
                        val message = Message.obtain()
                        message.what = msg_process
                        // The array now belongs to the handler thread, which may put it back in
                        // the pool after writing.
                        message.obj = Job(realData, realLen, JobType.Write)
                        mHandler.sendMessage(message)
                    }
                }
            }

            // input and len are ignored here; this branch only flushes what is buffered.
            JobType.Finish -> {
                //mHandler未初始化的话，不进行处理
                if (!::mHandler.isInitialized) {
                    return
                }
                //这里，判断到如果已经处理完成的，就不再次处理
                if (mJobState != JobState.Error && mJobState != JobState.Stop) {
                    //存在剩余数据的，需要经过一次处理,发送到下一个缓冲区

                    //再读取mByteBufferPool的内容，进行一次读取
                    var remaining = 0
                    synchronized(mByteBufferPool) {
                        //调用flip方法，重置读写指针
                        (mByteBufferPool as Buffer).flip()
                        remaining = mByteBufferPool.remaining()
                    }
                    if (remaining > 0) {
                        LogUtil.i(logTag, "finish,remain=$remaining")
                        // Sized to the leftover count, so the handler recycles this array only if
                        // that count happens to equal mBufferSize.
                        val realData = ByteArray(remaining)
                        synchronized(mByteBufferPool) {
                            //将剩余的所有值写入
                            mByteBufferPool.get(realData)
                        }
                        //发送数据回调消息
                        val message = Message.obtain()
                        message.what = msg_process
                        message.obj = Job(realData, remaining, JobType.Write)
                        mHandler.sendMessage(message)
                    }
                }

                //发送一条完成消息过去，如果当前线程已经处理到了此处，就直接进行处理
                val message = Message.obtain()
                message.what = msg_finish
                mHandler.sendMessage(message)
            }

            else -> {
            }
        }
    }

    /**
     * 注册回调事件
     * @param parseEvent 音频数据来源的状态回调
     */
    public fun registerEvent(parseEvent: IFileSaveEvent?) {
        this.mFileSaveEvent = parseEvent
    }

    /**
     * 启动线程的方法
     */
    public fun startThread() {
        // Seeds the pool so the first two blocks need no allocation.
        synchronized(linkListPool) {
            //最多存两个
            for (i in 0 until 2) {
                val data = ByteArray(mBufferSize)
                linkListPool.add(data)
            }
        }

        //创建保存文件
        try {
            log("$logTag>>> tkmFileSavePath = $tkmFileSavePath")

            // Mode "rw" creates the file if it does not exist; seek and setLength then discard any
            // old content, so both logged values are 0.
            sWriteRandomAccessFile = RandomAccessFile(tkmFileSavePath, "rw")

            //清空文件内容，恢复到头部
            sWriteRandomAccessFile.seek(0)
            sWriteRandomAccessFile.setLength(0)

            val fileLength = sWriteRandomAccessFile.length()
            val currPosition = sWriteRandomAccessFile.filePointer
            LogUtil.i(logTag, "fileLength = $fileLength,filePointer = $currPosition")
        } catch (e: Exception) {
            log("exception occur in stream file save thread,the message = " + e.message)
            // On failure no handler is created, so later writes and Finish calls return early and
            // end() is never called; only a listener registered before this call receives the
            // error.
            mJobState = JobState.Error
            mFileSaveEvent?.error(Const.error_file, "error for stream save")
            return
        }
        mJobState = JobState.Start

        //开始运行
        start()
        mHandler = FileSaveHandler()
    }

    @SuppressLint("HandlerLeak")
    inner class FileSaveHandler : Handler(looper) {

        override fun handleMessage(msg: Message) {
            if (msg.what == msg_process) {
                //正常的写数据状态
                if (mJobState == JobState.Stop || mJobState == JobState.Error) {
                    return
                }
                val params: Job? = msg.obj as? Job
                val tkmPartialBuffer = params?.buffer
                if (params != null && tkmPartialBuffer != null) {
                    val tkmPartialLen = params.reallen
                    try {
                        sWriteRandomAccessFile.write(tkmPartialBuffer, 0, tkmPartialLen)
                        sFileSaveSize += tkmPartialLen
                    } catch (e: IOException) {
                        mFileSaveEvent?.error(Const.error_file, "write buffer error in save tkm file")
                        this.sendEmptyMessage(msg_finish)
                    }

                    //写完了再进行一次处理，针对完整大小的数组进行再次回收
                    if (tkmPartialBuffer.size == mBufferSize) {
                        synchronized(linkListPool) {
                            if (linkListPool.size < 2) {
                                linkListPool.addLast(tkmPartialBuffer)
                            }
                        }
                    }
                }
            } else if (msg.what == msg_finish) {
                log("file save thread receive msg_finish,now finish this")
                // Guards against a second finish, such as one queued after a write error and
                // another from a Finish call.
                if (mJobState == JobState.Stop) {
                    return
                }
                mJobState = JobState.Stop

                try {
                    sWriteRandomAccessFile.close()
                } catch (e: Throwable) {
                    // Whichever branch runs, the failure is logged and end() is still called
                    // below.
                    if (Unit::class.isInstance(EarBackReportTypes.NeedReportType)) {
                        EarBackLog.v("need report")
                    } else if (Unit::class.isInstance(EarBackReportTypes.ErrorReportType)) {
                        EarBackLog.v("EarBackErrorType report for otherearbacktype")
                    }
                    EarBackLog.v("exception occur in try," + e.message)
                    e.printStackTrace()
                }

                // Reports the number of bytes actually written, which leaves out any chunks
                // dropped when the buffer was full.
                mFileSaveEvent?.end(sFileSaveSize)
                this@StreamFileThread.quitSafeExt()
            }
        }
    }
}
