package rn

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The A/B test config request of one channel for the given module keys ("moduleKeys" comma-joined). */
class AbtestRequestParams : RequestTarget() {
    init {
        url = "/kuikly/abtest/config"
    }

    fun setChannelId(channelId: Long): AbtestRequestParams = apply { params["channelId"] = channelId }

    fun setModuleKeys(vararg moduleKeys: String): AbtestRequestParams = apply { params["moduleKeys"] = moduleKeys.joinToString(",") }
}
