/*
 * Streams AI search replies from the server over Server-Sent Events and passes them to the UI
 * through the shared flow `items`, paced to look like live typing. `askQuestion` cancels earlier
 * work and opens the stream through `streamChatMessage`. Long THINKING and ANSWER texts are split
 * into random-sized chunks, and each emitted model is followed by a per-type delay. When the
 * connection opens or fails, an analytics event goes to `analyticsEvents`; a failure also pushes a
 * NETWORK_ERROR model into the stream. `setSearchId` and `setRequestId` must be called before
 * `askQuestion`, because their values are read when the request is built.
 */
package dalsanex.ixrovik.listen.search.aisearch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalsanex.ixrovik.baseutil.utils.ErrorUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.server.ApiUrls
import dalsanex.ixrovik.listen.book.server.BookApiClient
import dalsanex.ixrovik.listen.interceptor.ApiReportInterceptor
import dalsanex.ixrovik.listen.search.aisearch.model.SearchAISSEDataModel
import dalsanex.ixrovik.listen.search.aisearch.model.SearchAISSEDataType
import logging.AnalyticsEvent
import logging.AppLogger
import com.zhy.http.okhttp.OkHttpUtils
import json.JsonParser
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import network.OkHttpClientExtensions
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Holds the ids of the current search, the lazily built SSE client and the output flows that every
 * streaming path writes into.
 */
class SearchAIViewModel : BaseDisposableViewModel() {

    private val tag = "SearchAIViewModel"

    /**
     * This value is put in front of the question and hashed with `StringUtil.digest`; the result
     * is sent as `contentsc`.
     */
    private val hashSalt = "YOUR_SIGN_SALT"

    /**
     * The flow is created with default settings, so it has no replay and no buffer. `emit`
     * suspends until every subscriber takes the value, and values emitted while nobody is
     * subscribed are lost.
     */
    private val mutableItems = MutableSharedFlow<SearchAISSEDataModel>()
    val items: SharedFlow<SearchAISSEDataModel> = mutableItems

    private val mutableAnalyticsEvents = MutableSharedFlow<AnalyticsEvent>()
    val analyticsEvents: SharedFlow<AnalyticsEvent> = mutableAnalyticsEvents

    private val mutableSuggest = MutableLiveData<String?>()
    val suggest: LiveData<String?> = mutableSuggest

    /**
     * Both ids start empty. `clear` resets only `searchId`, so `requestId` keeps its last value
     * until `setRequestId` is called again.
     */
    private var searchId: String = ""
    private var requestId: String = ""

    /**
     * The client is built on the first call to `streamChatMessage`. `removeAll` edits only the
     * builder's interceptor list, so the global client keeps its interceptors.
     */
    private val httpClient: OkHttpClient by lazy {
        // 复制全局OkHttpClient，移除接口上报拦截器并延长读取超时
        val builder = OkHttpUtils.getInstance().okHttpClient.newBuilder()
        builder.interceptors().removeAll { it is ApiReportInterceptor }
        // The read timeout is six times the default. For example, a default of 10 gives 60
        // seconds, which allows long gaps between events.
        OkHttpClientExtensions.buildClient(builder.readTimeout(AppConfig.DEFAULT_TIMEOUT * 6L, TimeUnit.SECONDS))
    }

    /**
     * 流式输出的单元延迟（毫秒）
     */
    var baseDelayMillis = 17L

    /**
     * 上次搜索的记录ID
     */
    fun setSearchId(searchId: String) {
        this.searchId = searchId
    }

    /**
     *设置本次搜索的ID
     */
    fun setRequestId(id: String) {
        this.requestId = id
    }

    /**
     * Sets the pause after each emitted model. With the default base of 17, BOOK_ALBUM waits 51 ms
     * and every other type waits 18 ms.
     */
    private fun computeDelay(type: SearchAISSEDataType): Long {
        return when(type) {
            SearchAISSEDataType.BOOK_ALBUM -> baseDelayMillis * 3
            SearchAISSEDataType.THINKING, SearchAISSEDataType.ANSWER -> baseDelayMillis + 1
            else -> baseDelayMillis + 1
        }
    }

    /**
     * 建立SSE连接，返回服务端推送的数据流
     */
    fun streamChatMessage(
        question: String,
        isAIGuess: Boolean,
        lastSearchId: String,
        uniqueRequestId: String,
    ): Flow<SearchAISSEDataModel> {
        // The request is built when the method is called, but `callbackFlow` is cold, so no
        // connection opens until the flow is collected.
        val client = this.httpClient
        val jsonRequest = JSONObject()
        jsonRequest.put("content", question)
        jsonRequest.put("contentsc", StringUtil.digest(hashSalt + question))
        jsonRequest.put("id", uniqueRequestId)  // 本次请求的唯一标识
        val requestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            jsonRequest.toString()
        )
        val request = Request.Builder()
            .url(ApiUrls.getAISearchMessage)
            .post(requestBody)
            .addHeader("Accept", "text/event-stream")
            .build()
        return callbackFlow {
            val jsonParser = JsonParser()
            val startTime = System.currentTimeMillis()
            val sseListener = object : EventSourceListener() {
                override fun onOpen(eventSource: EventSource, response: Response) {
                    AppLogger.info(tag, "SSE connection opened")
                    // `launch` runs in the flow's producer scope, so this report is cancelled
                    // together with the collection.
                    launch {
                        val reportHashMap = mutableMapOf<String, Any>()
                        reportHashMap["search_id"] = lastSearchId
                        reportHashMap["search_key"] = question
                        // 请求耗时
                        reportHashMap["lr_requset_time"] = System.currentTimeMillis() - startTime
                        // The origin field is added only for AI-guess searches; otherwise the key
                        // is absent.
                        if (isAIGuess) reportHashMap["lr_search_origin"] = 13 // 来源：AI猜测
                        // 连接状态码
                        reportHashMap["lr_request_fail_status"] = 200
                        // 请求状态 1=成功 -1=失败
                        reportHashMap["search_status"] = 1
                        mutableAnalyticsEvents.emit(AnalyticsEvent("tme_search", reportHashMap))
                    }
                }

                override fun onEvent(
                    eventSource: EventSource,
                    id: String?,
                    type: String?,
                    data: String
                ) {
                    // Only the event's `data` is parsed; `id` and `type` are ignored. Data that
                    // fails to parse is logged and dropped, not sent.
                    val model = jsonParser.fromJson(data, SearchAISSEDataModel::class.java)
                    if (model != null) {
                        // `send` suspends, so it runs in a coroutine of the flow's scope rather
                        // than directly on the OkHttp callback thread.
                        launch {
                            this@callbackFlow.send(model)
                        }
                    } else {
                        AppLogger.error(tag, "SSE data parsing failed: $data")
                    }
                }

                override fun onClosed(eventSource: EventSource) {
                    AppLogger.info(tag, "SSE connection closed")
                }

                override fun onFailure(
                    eventSource: EventSource,
                    t: Throwable?,
                    response: Response?
                ) {
                    AppLogger.error(tag, "SSE connection failed: $t, ${response?.message}")
                    // 网络错误
                    val networkModel = SearchAISSEDataModel(
                        SearchAISSEDataType.NETWORK_ERROR.serializedName,
                        "网络或服务波动，请重试~"
                    )
                    launch {
                        this@callbackFlow.send(networkModel)

                        // 连接失败埋点
                        val reportHashMap = mutableMapOf<String, Any>()
                        reportHashMap["lr_search_id"] = lastSearchId
                        reportHashMap["search_key"] = question
                        // 请求耗时
                        reportHashMap["lr_requset_time"] = System.currentTimeMillis() - startTime
                        if (isAIGuess) reportHashMap["lr_search_origin"] = 13 // 来源：AI猜测
                        // 失败状态码
                        reportHashMap["lr_request_fail_status"] = ErrorUtils.getErrorCode(t)
                        // 错误状态信息
                        reportHashMap["lr_request_fail_info"] = t?.message.toString()
                        // 请求状态 1=成功 -1=失败
                        reportHashMap["search_status"] = -1
                        mutableAnalyticsEvents.emit(AnalyticsEvent("tme_search", reportHashMap))
                    }

                }
            }
            // `newEventSource` starts the HTTP call at once, using the same client whose timeout
            // was raised.
            val eventSources = EventSources.createFactory(httpClient)
            val eventSource = eventSources.newEventSource(request, sseListener)
            // `awaitClose` keeps the producer alive until the collector cancels; then the SSE call
            // is cancelled.
            awaitClose {
                eventSource.cancel()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        cancelRequests()
        AppLogger.info(tag, "ViewModel cleared and resources released")
    }

    /**
     * 清理数据
     */
    fun clear() {
        // Resetting `searchId` means the next question is sent with an empty last-search id.
        searchId = ""
        cancelRequests()
    }

    fun askQuestion(question: String, isAIGuess: Boolean = false) {
        AppLogger.info(tag, "Question: $question")
        // Cancelling first keeps a single stream feeding `items`. It also stops any running
        // `loadAiAskDefault` or `animateAIResponse` job, since they share `viewModelScope`.
        cancelRequests()
        viewModelScope.launch {
            // `buffer` lets incoming events queue while the collector is suspended in `delay` or
            // in a chunk animation.
            streamChatMessage(question, isAIGuess, searchId, requestId)
                .buffer()
                .flatMapConcat { data ->
                    // 智能动画效果
                    animateAIResponseIfNeeded(data)
                }
                .collect { model ->
                    mutableItems.emit(model)
                    // ➜ 流式输出的单元延迟
                    delay(computeDelay(model.type))
                }
        }
    }

    fun cancelRequests() {
        // 取消所有请求
        viewModelScope.coroutineContext.cancelChildren()
        // 重置共享流的回放缓存
        mutableItems.resetReplayCache()
    }

    fun loadAiAskDefault() {
        // 加载AI问答默认数据
        viewModelScope.launch(Dispatchers.IO) {
            val result = BookApiClient.getAiAskDefaultSync()
            withContext(Dispatchers.Main) {
                // 处理AI问答默认数据
                if (result?.status == 0 && result.data != null) {
                    mutableSuggest.postValue(result.data?.suggest)
                }
            }
        }
    }

    /**
     * Used only for replay. Text types are chunked with a fixed 50 ms gap, and other types are
     * emitted whole, followed by a pause: 100 ms for BOOK_ALBUM, 200 ms for INIT, 1000 ms for
     * STATUS and 50 ms otherwise.
     */
    private fun processItem(model: SearchAISSEDataModel): Flow<SearchAISSEDataModel> = flow {
        when (model.type) {
            SearchAISSEDataType.THINKING -> {
                val thinking = "${model.data}"
                // 模拟思维链逐字输出效果
                typewriterEffect(thinking, 50).collect {
                    emit(SearchAISSEDataModel(SearchAISSEDataType.THINKING.serializedName, it))
                }
            }
            SearchAISSEDataType.ANSWER -> {
                val answer = "${model.data}"
                // 模拟回复内容逐字输出效果
                typewriterEffect(answer, 50).collect {
                    emit(SearchAISSEDataModel(SearchAISSEDataType.ANSWER.serializedName, it))
                }
            }
            SearchAISSEDataType.BOOK_ALBUM -> {
                emit(model)
                delay(100)
            }
            SearchAISSEDataType.INIT -> {
                emit(model)
                delay(200)
            }
            SearchAISSEDataType.STATUS -> {
                emit(model)
                delay(1000)
            }
            else -> {
                emit(model)
                delay(50)
            }
        }
    }

    /**
     * AI回答动画效果
     */
    private fun animateAIResponseIfNeeded(model: SearchAISSEDataModel): Flow<SearchAISSEDataModel> = flow {
        when (model.type) {
            SearchAISSEDataType.THINKING, SearchAISSEDataType.ANSWER -> {
                val thinking = "${model.data}"
                // Only texts longer than 10 characters are animated. A 6-character answer is
                // emitted once as the original model, while a 40-character one is split with a gap
                // of `baseDelayMillis * 4`, which is 68 ms at the default.
                if (thinking.length > 10) {
                    // 模拟思维链逐字输出效果
                    typewriterEffect(thinking, baseDelayMillis * 4).collect {
                        // Each chunk gets a new model that keeps the original type but carries
                        // only that piece of text.
                        emit(SearchAISSEDataModel(model.type.serializedName, it))
                    }
                } else {
                    emit(model)
                }
            }

            else -> {
                emit(model) // 其余类型直接发射
            }
        }
    }

    /**
     * 从一组已有的数据中，模拟思维链逐字输出效果
     * @param data 需要动画输出的数据
     */
    fun animateAIResponse(data: List<SearchAISSEDataModel>) {
        viewModelScope.launch {
            // Models are replayed one after another; the next starts only after the previous one's
            // chunks and pause have been emitted.
            data.asFlow().collect { model ->
                processItem(model).collect {
                    mutableItems.emit(it)
                }
            }
        }
    }

    /**
     * 用于模拟思维链逐字输出效果
     */
    private fun typewriterEffect(answer: String, delayMillis: Long): kotlinx.coroutines.flow.Flow<String> = flow {
        var index = 0
        // Each pass takes 1 to 10 characters, capped at what remains. For "abcdefghijkl" (12
        // characters), a roll of 8 gives "abcdefgh"; a later roll of 7 is capped to 4 and gives
        // "ijkl". A delay follows every chunk, including the last, and an empty string emits
        // nothing.
        while (index < answer.length) {
            // 从1~10个随机字符一起输出
            val chunkSize = (1..10).random().coerceAtMost(answer.length - index)
            emit(answer.substring(index, index + chunkSize))
            index += chunkSize
            delay(delayMillis)
        }
    }
}
