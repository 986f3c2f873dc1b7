/*
 * Wraps a request and an agent so that handle() asks the agent's interceptor about the request and
 * then either dispatches it or reports the page as finished. Builder collects both. build() gives
 * the response builder the agent's WebView reference, so set both before calling it.
 */
package com.lordaren.rif.service.webbridge.core.chain.request

import com.lordaren.rif.service.webbridge.core.WebAgent.AgentBuilder

class RequestClient private constructor(private val chain: Builder) : RequestChain {

    /**
     * Created on first use from the same Builder, so it sees the request and agent as they were
     * set.
     */
    private val dispatcher: RequestDispatcher by lazy {
        RequestDispatcher(chain)
    }

    override fun send() {
        dispatcher.send()
    }

    override fun handle(): RequestChain {
        val interceptor = chain.getAgent()?.interceptor()
        val webView = chain.getAgent()?.webViewRef()?.get()
        val url = chain.getRequest()?.url()
        val headHandleResult = chain.getRequest()?.let {
            interceptor?.intercept(it)
        }
        // Only a non-null result that reports handled leads to dispatch. A missing request, agent,
        // interceptor or result falls through to the page-finished callback instead.
        if (headHandleResult?.isHandled() == true) {
            dispatcher.dispatch()
        } else {
            chain.getAgent()?.pageFinishedCallback()?.invoke(webView, url)
        }

        return this
    }

    class Builder {

        private var request: WebRequest? = null

        fun getRequest(): WebRequest? = request

        private var agent: AgentBuilder? = null

        fun getAgent(): AgentBuilder? = agent

        fun setRequest(request: WebRequest): Builder {
            this.request = request
            return this
        }

        fun setAgent(agentBuilder: AgentBuilder): Builder {
            this.agent = agentBuilder
            return this
        }

        fun build(): RequestClient {
            request?.responseBuilder()?.setWebView(agent?.webViewRef())
            return RequestClient(this)
        }
    }

}
