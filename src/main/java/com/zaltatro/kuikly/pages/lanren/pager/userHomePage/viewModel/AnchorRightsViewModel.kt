package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageRepository
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.NetworkError
import com.zaltatro.kuikly.pages.lanren.network.NetworkResponse
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnnouncerDecorations
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.QuestionDetailWrap

/**
 * An announcer's rights on the user home page: the decorations (avatar pendant, comment background)
 * the announcer offers, wearing or taking them off, and the rules that explain them.
 */
class AnchorRightsViewModel(bridge: LRBridgeModule) {
    constructor(page: BasePage) : this(page.lrBridgeModule)

    private val repository = PageRepository(bridge)

    /** A decoration rule as the server returns it. */
    class DecorationRule(val data: QuestionDetailWrap?)

    /**
     * The decorations [userId] offers. An announcer with none configured gives
     * NetworkError.EmptyData; a failed request throws.
     */
    suspend fun fetchAnchorRights(userId: Long): List<AnnouncerDecorations> {
        val target = RequestTarget().apply {
            url = ANCHOR_RIGHTS_URL
            params["userId"] = userId
        }
        val array = repository.request(target).optJSONArray("decorations")
        val decorations = ArrayList<AnnouncerDecorations>()
        for (i in 0 until (array?.length() ?: 0)) {
            val json = array?.optJSONObject(i) ?: continue
            decorations.add(
                AnnouncerDecorations(
                    id = json.optLong("id"),
                    picUrl = json.optString("picUrl"),
                    available = json.optInt("available"),
                    equipType = json.optInt("equipType"),
                    equipStatus = json.optInt("equipStatus"),
                )
            )
        }
        if (decorations.isEmpty()) throw NetworkError.EmptyData()
        return decorations
    }

    /**
     * Wears (opType 1) or takes off (opType 2) the decoration of [equipType] of announcer
     * [anchorId]; the reply tells by its status whether it was done.
     */
    suspend fun updateDecoration(equipType: Int, opType: Int, anchorId: Long): NetworkResponse {
        val target = RequestTarget().apply {
            url = EQUIP_DECORATION_URL
            params["equipType"] = equipType
            params["opType"] = opType
            params["anchorId"] = anchorId
        }
        return repository.send(target)
    }

    /** The rule of the decoration kind [key] ("decoration_avatar", "decoration_comment_bg"). A failed request throws. */
    suspend fun fetchDecorationRule(key: String): DecorationRule {
        val target = RequestTarget().apply {
            url = DECORATION_RULE_URL
            params["key"] = key
        }
        return DecorationRule(QuestionDetailWrap.fromJson(repository.request(target).toString()))
    }

    companion object {
        const val ANCHOR_RIGHTS_URL = "/user/home/rights"
        const val EQUIP_DECORATION_URL = "/user/decoration/equip"
        const val DECORATION_RULE_URL = "/user/decoration/rule"
    }
}
