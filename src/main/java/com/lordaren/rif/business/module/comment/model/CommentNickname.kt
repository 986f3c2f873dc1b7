/*
 * Builds the rich-text nodes for a commenter's display line: medals first, then the nickname, with
 * optional separators. Callers add head and tail medals and click callbacks through the chainable
 * methods, then call generateUserInfo with a Context. Each medal becomes either an image node or a
 * text-on-background node, scaled to a shared medal height read from resources. Medals with
 * unsupported type fields or a missing local file are skipped. Pixel sizes are cached in fields
 * after the first read, so this object keeps state across generateUserInfo calls.
 */
package com.lordaren.rif.business.module.comment.model

import android.content.Context
import android.graphics.Point
import android.util.Size
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FileUtils
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.rtf.model.ImageNode
import com.lordaren.rif.widget.rtf.model.RtfNode
import com.lordaren.rif.widget.rtf.model.TextNode
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import proto_across_im.AcrossAppMsg

class CommentNickname {

    /**
     * Only the chainable setters below assign these callbacks, and each setter also turns its
     * matching clickable flag back on.
     */
    var nickClickEvent: ((View, Fragment, RtfNode) -> Unit)? = null
        private set
    var nickDoubleClickEvent: ((View, Fragment, RtfNode) -> Unit)? = null
        private set
    var medalsClickEvent: ((View, Fragment, MedalInfo) -> Unit)? = null
        private set
    /**
     * The medal click handler reads isMedalsClickable when the click happens, so clearing it later
     * also disables medal nodes already built.
     */
    var isMedalsClickable = true
    var isNickClickable = true
    var isNickDoubleClickable = true

    // 昵称
    var nickname: String? = null
    var nicknameColor: Int = 0xff_ffffff.toInt()
    var nicknameColorResId: Int = 0

    /**
     * Zero means not yet read: each getter loads its dimension on first use and keeps it, so the
     * first Context passed decides the value.
     */
    private var nameSize: Int = 0
    private var medalSize: Int = 0
    private var medalHeight: Int = 0
    private val medalTextOffset: Point = Point()

    // 勋章
    val generatedNodes by lazy {
        ArrayList<RtfNode>()
    }
    /**
     * Both lists only grow, since nothing here clears them, so medals added before an earlier
     * generateUserInfo call appear again in later ones.
     */
    private val headMedals = ArrayList<MedalInfo>()
    private val tailMedals = ArrayList<MedalInfo>()
    /**
     * These medals go between the head and tail medals in the output; no method here adds to this
     * list.
     */
    val medalList by lazy {
        ArrayList<MedalInfo>()
    }
    var medalTextColor: Int = 0xff_000000.toInt()

    /**
     * Returns null, after a debug log, when the medal's type fields are unsupported or its local
     * resource file does not exist.
     */
    private fun generateMedalNode(context: Context, medal: MedalInfo): RtfNode? {
        var mw = DisplayUtils.dp2px(medal.width)
        val mh = DisplayUtils.dp2px(medal.height)
        val mch = getMedalHeight(context)
        // 等比缩放
        if (mh != 0) {
            // Keeps the aspect ratio at the fixed medal height: with mw = 96, mh = 48 and mch = 60
            // pixels, the width becomes 96 * 60 / 48 = 120. A zero height leaves the width
            // unscaled rather than dividing by zero.
            mw = mw * mch / mh
        }
        // resourceLoadType 1 reads a local file at medalResourcePath, and displayType picks an
        // image or the desc text drawn over that file; resourceLoadType 2 loads remoteURL as an
        // image and ignores displayType.
        val medalNode = when (medal.resourceLoadType) {
            1 -> {
                val resPath = medal.medalResourcePath
                if (!FileUtils.isFileExists(resPath)) {
                    Logger.debug(TAG, "[generateMedalNode] Invalid path:$resPath")
                    return null
                }
                when (medal.displayType) {
                    1 -> {
                        ImageNode(resPath)
                            .setPlaceholder(R.drawable.rif_business_comment_item_nickname_medal_placeholder)
                            .setSize(mw, mch)
                    }
                    2 -> {
                        // 输出文字填充在图片之内
                        TextNode(medal.desc)
                            .setBackground(resPath)
                            .setBackgroundSize(mw, mch)
                            .setContentOffset(getMedalTextOffset(context))
                            .setSize(getMedalTextSize(context))
                    }
                    0 -> {
                        Logger.debug(TAG, "[generateMedalNode] Invalid displayType: 0")
                        return null
                    }
                    else -> {
                        Logger.debug(TAG, "[generateMedalNode] Invalid displayType:${medal.displayType}")
                        return null
                    }
                }
            }
            2 -> {
                ImageNode(medal.remoteURL).setSize(mw, mch)
            }
            else -> {
                Logger.debug(TAG, "[generateMedalNode] Invalid resourceLoadType:${medal.resourceLoadType}")
                return null
            }
        }
        // The handler captures this medal, so the callback receives the MedalInfo rather than the
        // node.
        return medalNode.setOnClickEvent { v, f, _ ->
            if (isMedalsClickable) {
                medalsClickEvent?.invoke(v, f, medal)
            }
        }
    }

    /**
     * A null or empty nickname yields null, so neither a name node nor the name separator is
     * emitted.
     */
    private fun generateNickNode(context: Context): RtfNode? {
        return nickname?.takeIf { it.isNotEmpty() }?.let {
            TextNode(it)
                .setColor(nicknameColor)
                .setColorResId(nicknameColorResId)
                .setSize(getNickSize(context))
                .setOnClickEvent(nickClickEvent)
                .setOnDoubleClickEvent(nickDoubleClickEvent)
        }
    }

    private fun getDimenPxOffset(ctx: Context, resId: Int): Int {
        return ctx.resources.getDimensionPixelOffset(resId)
    }

    private fun getMedalHeight(context: Context): Int {
        if (medalHeight == 0) {
            medalHeight = getDimenPxOffset(context, R.dimen.rif_business_comment_item_medal_height)
        }
        return medalHeight
    }

    /**
     * Returns the same cached Point instance on every call, so all text medals are handed that one
     * object.
     */
    private fun getMedalTextOffset(context: Context): Point {
        if (medalTextOffset.equals(0, 0)) {
            medalTextOffset.set(
                getDimenPxOffset(context, R.dimen.rif_business_comment_item_medal_text_margin_left),
                getDimenPxOffset(context, R.dimen.rif_business_comment_item_medal_text_margin_bottom)
            )
        }
        return medalTextOffset
    }

    private fun getMedalTextSize(context: Context): Int {
        if (medalSize == 0) {
            medalSize = getDimenPxOffset(context, R.dimen.rif_business_comment_item_medal_text_size)
        }
        return medalSize
    }

    private fun getNickSize(context: Context): Int {
        if (nameSize == 0) {
            nameSize = getDimenPxOffset(context, R.dimen.rif_business_comment_item_nick_text_size)
        }
        return nameSize
    }

    /**
     * Appends to the head group, so head medals keep the order in which they were added.
     */
    fun addMedalAtHead(info: MedalInfo): CommentNickname {
        headMedals.add(info)
        return this
    }

    fun addMedalAtTail(info: MedalInfo): CommentNickname {
        tailMedals.add(info)
        return this
    }

    fun addMedalsAtHead(infos: List<MedalInfo>): CommentNickname {
        headMedals.addAll(infos)
        return this
    }

    fun addMedalsAtTail(infos: List<MedalInfo>): CommentNickname {
        tailMedals.addAll(infos)
        return this
    }

    /**
     * Output order is head medals, medalList, tail medals, separatorMedal, nickname,
     * separatorName; each separator is added only when the part before it produced a node.
     */
    fun generateUserInfo(context: Context, separatorMedal: String? = null, separatorName: String? = null): List<RtfNode> {
        generatedNodes.clear()
        val medals = ArrayList<MedalInfo>()
        medals.addAll(headMedals)
        medals.addAll(medalList)
        medals.addAll(tailMedals)
        // mapNotNull drops rejected medals, so the medal separator depends on how many nodes
        // survive, not on the input count.
        val allNode = medals.mapNotNull {
            generateMedalNode(context, it)
        }
        generatedNodes.addAll(allNode)
        if (allNode.isNotEmpty() && separatorMedal != null) {
            generatedNodes.add(TextNode(separatorMedal).setColor(medalTextColor))
        }
        generateNickNode(context)?.let {
            generatedNodes.add(it)
            separatorName?.let { split ->
                generatedNodes.add(TextNode(split).setColor(nicknameColor).setColorResId(nicknameColorResId))
            }
        }
        return generatedNodes
    }

    /**
     * 勋章点击事件
     *
     * @param event 事件回调
     */
    fun setMedalsOnClickEvent(event: (view: View, fragment: Fragment, medal: MedalInfo) -> Unit): CommentNickname {
        medalsClickEvent = event
        isMedalsClickable = true
        return this
    }

    /**
     * 昵称点击事件
     *
     * @param event 事件回调
     */
    fun setNickOnClickEvent(event: (view: View, fragment: Fragment, node: RtfNode) -> Unit): CommentNickname {
        nickClickEvent = event
        isNickClickable = true
        return this
    }

    /**
     * 昵称双击事件
     *
     * @param event 事件回调
     */
    fun setNickOnDoubleClickEvent(event: (view: View, fragment: Fragment, node: RtfNode) -> Unit): CommentNickname {
        nickDoubleClickEvent = event
        isNickDoubleClickable = true
        return this
    }

    /**
     * Adds the message's source-platform logo as a remote image medal of the default 16 by 16 dp
     * size, placed after any head medals already added.
     */
    fun setupPlatformMedal(msg: AcrossAppMsg): CommentNickname {
        MedalInfo().apply {
            displayType = 1
            resourceLoadType = 2
            remoteURL = msg.strSourcePlatAppLogo
            width = defaultMedalSize.width
            height = defaultMedalSize.height
        }.let {
            addMedalAtHead(it)
        }
        return this
    }

    companion object {
        private const val TAG = "CommentTitle"
        private val defaultMedalSize = Size(16, 16)
    }
}
