/*
 * Streams an MP4 file from srcUrl and tracks its download state. Each chunk from the download
 * thread is counted, reported to the listener, then passed to an MP4 parse thread and to a thread
 * that saves it at tkmFilePath. When the parser reports the header, the class compares measured
 * network speed with the byte rate playback needs and picks a byte position to buffer to. It
 * reports prepared at once if that position is reached, or from a later receive callback once it
 * is. Set mStreamEventListener before start, since start and every callback report through it.
 */
package com.tencent.karaoke.recordsdk.refactor.stream.base

import com.tencent.karaoke.recordsdk.refactor.stream.download.DownloadThread
import com.tencent.karaoke.recordsdk.refactor.stream.download.IHTTPDownloadEvent
import com.tencent.karaoke.recordsdk.refactor.stream.file.IFileSaveEvent
import com.tencent.karaoke.recordsdk.refactor.stream.file.StreamFileThread
import com.tencent.karaoke.recordsdk.refactor.stream.mp4.IMP4ParseEvent
import com.tencent.karaoke.recordsdk.refactor.stream.mp4.MP4ParseThread

import java.io.File
import java.io.IOException

class StreamDataSource(val srcUrl:String, val tkmFilePath:String){

    enum class Status {
        None,
        Error,
        HeaderDownloaded,
        Prepared,
        DataDownloading,
        ALLDone
    }

    val TAG = "StreamDataSource"

    /************************************************************************************/
    var streamDataSourceStatus = Status.None

    /**
     * Stays at Long.MAX_VALUE until it is measured or set, so with no known speed the player speed
     * in headerParseSuccess never exceeds it and no speed-based buffering target is set.
     */
    private var sDownloadSpeedBytesPerSecond = Long.MAX_VALUE
    /**
     * Server file size from connectSuccess, and -1 until then.
     */
    private var sHttpConnServerFileSize = -1L
    /**
     * Running total of bytes received, used as the stream position; start sets it to the full size
     * when a matching local file is found.
     */
    var sDownloadedStreamPos = 0
    /**
     * Position the download must reach before prepared is reported; 0 means no waiting.
     */
    var sExpectDownloadPos = 0L
    private var sPreDownloadPercentExternSet = 0f//如果需要外部强行进行设置(比例范围为(0,1))
    private var sIsPreDownloadMode = false//服务器檫除了预加载模式
    private var sIsPreDownloadBytes = 0L//服务器檫除了预加载字节数


    /**
     * Only values above 0 take effect, and they only raise the speed-based target: 0.3 of a
     * 10,000,000-byte file puts the position at no less than 3,000,000.
     */
    fun setPreDownloadPercent(percent: Float){
        sPreDownloadPercentExternSet = percent
    }


    private var debug = false

    /**------------------测速相关----------------------*/
    private var sTimeSlot = TimeSlot()


    /**
     * Ignores non-positive speeds; headerParseSuccess overwrites this value whenever the TimeSlot
     * begun in start yields a duration.
     */
    fun setRealNetWorkSpeed(speedBytePers: Int){
        if(speedBytePers <= 0){
            return
        }
        sDownloadSpeedBytesPerSecond = speedBytePers.toLong()
    }

    /**
     * The three stage workers are started from start, after it registers the event objects below
     * on them.
     */
    val downloadThread = DownloadThread(srcUrl)
    val mp4ParseThread = MP4ParseThread(true)
    val tkmSaveFileThread = StreamFileThread(tkmFilePath)


    interface StreamDataSourceEventListener{

        fun error(errorCode:Int,errorStr:String)

        fun prepared(dataSource: StreamDataSource)

        /**已经同步到的流数据*/
        fun dataProgress(streamPos:Long)

        fun streamDataNotEnough()

        fun dataAllLoad()

        /**获取文件长度*/
        fun fetchFileTotalSize(len:Long)

        /**预加载处理，主要是回调前端预加载的数量*/
        fun notifyPreDownload(preDownloadByte:Long,networkSpeed:Long,playerSpeed:Long)
    }
    /**
     * Every callback goes through a null-safe call, so events are dropped while no listener is
     * set.
     */
    var mStreamEventListener:StreamDataSourceEventListener? = null

    /******************处理代理事件*********************/
    /**下载数据事件监听*/
    private val httpEventImpl = object: IHTTPDownloadEvent{
        override fun end() {
            streamDataSourceStatus = Status.ALLDone
        }

        override fun error(error: Int, errMsg: String) {
            streamDataSourceStatus = Status.Error
            mStreamEventListener?.error(error,errMsg)
        }

        // Progress is reported before the state check, so a listener sees the byte count that
        // triggers prepared first.
        override fun receive(byteArray: ByteArray?, len: Int,jobType: JobType) {
            sDownloadedStreamPos += len
            mStreamEventListener?.dataProgress(sDownloadedStreamPos.toLong())

            // Shares the lock with headerParseSuccess, so HeaderDownloaded moves to Prepared only
            // once: notifyHeadParseSuccess changes the state, and later chunks then fail the first
            // check. The next chunk after Prepared moves the state to DataDownloading.
            synchronized(this@StreamDataSource) {
                if(streamDataSourceStatus == Status.HeaderDownloaded && sDownloadedStreamPos.toLong() >= sExpectDownloadPos ){
                    notifyHeadParseSuccess()
                }else if(streamDataSourceStatus == Status.Prepared){
                    streamDataSourceStatus = Status.DataDownloading
                }
            }

            // Each chunk goes to the parser first and then to the file saver.
            mp4ParseThread.process_in(byteArray,len,jobType)
            tkmSaveFileThread.process_in(byteArray,len,jobType)
        }

        override fun connectSuccess(fileSize: Int) {
            log("connectSuccess >>> fileSize = " + fileSize)
            sHttpConnServerFileSize = fileSize.toLong()
            mStreamEventListener?.fetchFileTotalSize(sHttpConnServerFileSize)
        }
    }

    /**MP4 Header解析事件监听*/
    private val mp4ParseEventImpl = object:IMP4ParseEvent{
        /**header解析完毕事件*/
        override fun headerParseSuccess(durationUs:Long) {
            /**header解析完成事件，立即进行预加载数据的计算处理，在网络环境差的情况下，响应足够快*/
            log("headerParseSuccess")

            //基于测速数据进行预加载计算
            sTimeSlot.measure()
            val timeDiff = sTimeSlot.getDuration()
            if(timeDiff != -1L){
                // Bytes per millisecond times 1000, in Long arithmetic: 400,000 bytes in 800 ms
                // gives 500 × 1000 = 500,000 bytes per second.
                sDownloadSpeedBytesPerSecond = (sDownloadedStreamPos / timeDiff * 1000).toInt().toLong()
                log("calculate network speed = " + sDownloadSpeedBytesPerSecond)
            }

            //1、可以强行设置;
            //2、根据当前片尾项到底部还剩多少来计算，理想情况下我们预加载到底时正好播放完毕
            log("auto calculate preDownload bytes according to playerSpeed and nectworkspeed ,now....")
            val remainDownloadByte = sHttpConnServerFileSize - sDownloadedStreamPos
            log("remainDownloadByte = " + remainDownloadByte)

            //计算歌剩余曲速度
            val remainDurationSec = durationUs / 1000000
            // Bytes still to fetch spread over the track duration: 9,500,000 bytes over 200 s
            // gives 47,500 bytes per second.
            val sPlayerSpeedBytesPerSecond = (remainDownloadByte.toFloat() / remainDurationSec.toFloat()).toLong()
            log("playerSpeedBytesPerSecond = $sPlayerSpeedBytesPerSecond,networkSpeed = $sDownloadSpeedBytesPerSecond")

            // If playback would outrun the network, buffer enough that the rest arrives in time:
            // with 10,000,000 bytes, 200 s and 40,000 B/s, the target is 10,000,000 − 200 × 40,000
            // = 2,000,000.
            if(sPlayerSpeedBytesPerSecond > sDownloadSpeedBytesPerSecond){
                sExpectDownloadPos = sHttpConnServerFileSize - remainDurationSec * sDownloadSpeedBytesPerSecond
            }

            if(sPreDownloadPercentExternSet > 0){
                //外部有进行设置,需要明确设置的预加载事切记大大的事O__O “…
                val defFileSize = (sHttpConnServerFileSize * sPreDownloadPercentExternSet).toLong()
                sExpectDownloadPos = defFileSize.coerceAtLeast(sExpectDownloadPos)
            }

            synchronized(this@StreamDataSource) {
                // HeaderDownloaded is set under the lock before the check, so receive can finish
                // the wait if the target is not yet reached.
                streamDataSourceStatus = Status.HeaderDownloaded

                if(sExpectDownloadPos <= sDownloadedStreamPos){
                    notifyHeadParseSuccess()
                } else {
                    // The byte gap is reported, and receive later reports prepared once
                    // sDownloadedStreamPos reaches sExpectDownloadPos.
                    notifyPreDownload(sExpectDownloadPos - sDownloadedStreamPos,sDownloadSpeedBytesPerSecond,sPlayerSpeedBytesPerSecond)
                }
            }
        }

        override fun error(errorCode: Int, errorMsg: String) {
            streamDataSourceStatus = Status.Error
            mStreamEventListener?.error(errorCode,errorMsg)
        }
    }

    /**
     * Moves the state to Prepared and hands this source to the listener.
     */
    private fun notifyHeadParseSuccess() {
        log("notifyHeadParseSuccess")
        streamDataSourceStatus = Status.Prepared
        mStreamEventListener?.prepared(this)
    }

    /**
     * Records that buffering is being waited on, for getIsPreDownloadMode and getPreDownloadBytes.
     */
    private fun notifyPreDownload(preDownloadByte: Long, networkSpeed: Long, playerSpeedBytesPerSecond: Long) {
        sIsPreDownloadMode = true
        sIsPreDownloadBytes = preDownloadByte
        mStreamEventListener?.notifyPreDownload(preDownloadByte, networkSpeed, playerSpeedBytesPerSecond)
    }


    private val tkmFileSaveEventImpl = object : IFileSaveEvent{
        override fun end(fileSize: Int) {
            log("tkm file save end,now check size is equal")
            // The saved size must equal the size from connectSuccess; on a mismatch the gap is
            // only logged and no listener callback is made.
            if(fileSize.toLong() != sHttpConnServerFileSize){
                val diff = sHttpConnServerFileSize-fileSize.toLong()
                log("error for file save,saveFileSize = $fileSize,and service size = $sHttpConnServerFileSize,diff = $diff")
            }else{
                log("tkm file size is equal")
                mStreamEventListener?.prepared(this@StreamDataSource)
                mStreamEventListener?.dataAllLoad()
            }
        }

        override fun error(errorCode: Int, errorStr: String) {
            log("error in tkm file save")
            streamDataSourceStatus = Status.Error
            mStreamEventListener?.error(errorCode, errorStr)
        }

    }


    /*******************************数据源外部操作****************************************/

    fun enableDebug(debugEnable:Boolean){
        log("enableDebug = " + debugEnable)
        this.debug = debugEnable
        downloadThread.enableDebugSet(debugEnable)
        mp4ParseThread.enableDebugSet(debugEnable)
        tkmSaveFileThread.enableDebug(debugEnable)
    }

    @Throws(IOException::class)
    fun start(){
        // A blank save path is reported as an error before any event object is registered or any
        // connection is opened.
        if(tkmFilePath.isBlank()){
            mStreamEventListener?.error(Const.error_enter_param,"输入参数不合法,保存路径为空")
            return
        }

        log("prepare start>>>the tkmFilePath = " + tkmFilePath)

        downloadThread.registerEvent(httpEventImpl)
        mp4ParseThread.registerEvent(mp4ParseEventImpl)
        tkmSaveFileThread.registerEvent(tkmFileSaveEventImpl)

        streamDataSourceStatus = Status.None


        // One attempt plus up to two retries, so at most three makeConn calls. After three
        // failures start logs and returns without calling the listener.
        var makeConn = downloadThread.makeConn()
        //如果链接失败，多重试两次
        if(!makeConn){
            log("makeConn fail,try again")
            var tryCount = 2
            while ((tryCount-- > 0) && !makeConn ){
                makeConn = downloadThread.makeConn()
            }
            if(!makeConn){
                //多次建立连接失败
                log("try 2 count for make conn ,but fail again")
                return
            }
        }

        /**tkm文件长度一致，直接从本地获取进行*/
        val tkmFile = File(tkmFilePath)
        if(tkmFile.exists()){
            val tkmFileLen = tkmFile.length()
            log("tkmFile exist,and the file length = " + tkmFileLen + ",httpGetFileLen=" + sHttpConnServerFileSize)
            // A local file whose length equals the server size is treated as complete. The
            // connection is closed, and prepared and dataAllLoad are reported without starting any
            // thread.
            if(tkmFileLen == sHttpConnServerFileSize){
                //直接进行处理,毋须再进行下载处理了
                sDownloadedStreamPos = sHttpConnServerFileSize.toInt()
                log("stream download and has cache")
                downloadThread.closeConnSafely()
                mStreamEventListener?.prepared(this)
                mStreamEventListener?.dataAllLoad()
                return
            }
        }


        //测速开始
        sTimeSlot.measure(true)
        /**-----------------------------下面流程进入下载流程-------------------------------*/
        //调度其他子线程准备工作，而后下载
        val currentTimeMillis = System.currentTimeMillis()
        // The parse and save threads are started before the download thread, which feeds them
        // through receive.
        mp4ParseThread.start(tkmFilePath)
        tkmSaveFileThread.startThread()
        log("thread start cost = " + (System.currentTimeMillis() - currentTimeMillis))

        downloadThread.start()
    }

    /**
     * Stops the download and signals the parser to finish; the file save thread gets no call here.
     */
    fun stop(){
        log("stop>>>streamDataSource")
        downloadThread.stopDownload()
        mp4ParseThread.sendFinishMsg()
    }

    //外部获取相关数据
    fun getStreamBufferedSize(): Int {
        return sDownloadedStreamPos
    }

    fun getFileSize(): Long {
        return sHttpConnServerFileSize
    }

    /**
     * Delegates to the parse thread to map a play time to a byte offset.
     */
    fun getPlayerTimePos2BytePos(playTime: Int): Long {
        return mp4ParseThread.getPlayerTimePos2BytePos(playTime)
    }

    fun getRealNetworkSpeedBytePerSecond() = sDownloadSpeedBytesPerSecond.toInt()

    /**
     * Both values stay at their defaults until headerParseSuccess finds the target ahead of the
     * downloaded bytes.
     */
    fun getPreDownloadBytes() = sIsPreDownloadBytes

    fun getIsPreDownloadMode() = sIsPreDownloadMode
}
