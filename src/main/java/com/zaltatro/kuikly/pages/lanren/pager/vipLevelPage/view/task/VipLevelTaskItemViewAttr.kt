/*
 * Holds the inputs of one task row (the task plus the current and target level definitions) and
 * turns them into the row's button background, button title and text colours. Each button getter
 * branches on task?.status, so a null task or an unlisted status falls to its else branch.
 * getColor builds colours by prefixing an alpha byte to a hex colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskStatus
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import sn.fromHexString
import vo.VipLevelDefinition
import vo.VipLevelTask

class VipLevelTaskItemViewAttr : ComposeAttr() {

    var task: VipLevelTask? by observableProperty(null)

    var currentDefinition: VipLevelDefinition? by observableProperty(null)

    var targetDefinition: VipLevelDefinition? by observableProperty(null)

    /**
     * Read from TraceIdManager once, when the attr is created; later changes there are not picked
     * up unless this field is reassigned.
     */
    var traceId: String = TraceIdManager.get()

    /**
     * Returns true on every read, so each if/else on it in this class takes its first branch.
     */
    private val lessThanV5: Boolean
        get() = true

    /**
     * Prefixes the colour with an alpha byte derived from the given transparency percentage.
     */
    private fun getColor(colorStr: String, transparency: Int): Color {
        // Only 5, 40, 60 and 80 have a prefix; any other value, e.g. 50, gives "FF".
        val transparentHex = when (transparency) {
            5 -> "0D"
            40 -> "66"
            60 -> "99"
            80 -> "CC"
            else -> "FF"
        }

        // Example: getColor("#71819C", 80) strips the "#" and builds "#CC71819C"; an input without
        // "#" gives the same result.
        val colorWithAlpha = "#$transparentHex${colorStr.removePrefix("#")}"
        return Color.fromHexString(colorWithAlpha)
    }


    fun getButtonBackgroundColor(): Color {
        // A null task makes the subject null, which lands in the else branch and tints with the
        // current level's colour.
        return when (task?.status) {
            VipLevelTaskStatus.PENDING -> if (lessThanV5) {
                Color.fromHexString("#CC000000")
            } else {
                Color.fromHexString("#FFFFFF")
            }

            // Tints with the next level's colour, or with "#71819C" when targetDefinition?.color
            // is null.
            VipLevelTaskStatus.PROCESSING -> getColor(targetDefinition?.color ?: "#71819C", 80)
            VipLevelTaskStatus.FINISHED, VipLevelTaskStatus.EXPIRED -> if (lessThanV5) {
                Color.fromHexString("#0D000000")
            } else {
                Color.fromHexString("#0DFFFFFF")
            }

            else -> getColor(currentDefinition?.color ?: "#71819C", 80)

        }
    }

    fun getButtonTitleColor(): Color {
        return when (task?.status) {
            // getTitleColor() gives "#000000", so at 40 this becomes "#66000000", the same value
            // getSubtitleColor returns.
            VipLevelTaskStatus.FINISHED, VipLevelTaskStatus.EXPIRED -> getColor(getTitleColor(), 40)
            VipLevelTaskStatus.PENDING -> if (lessThanV5) {
                Color.fromHexString("#FFFFFF")
            } else Color.fromHexString("#000000")

            else -> Color.fromHexString("#000000")
        }
    }

    fun getButtonTitle(): String {
        // With no task, the default label is returned without looking up any definition.
        val task = this.task ?: return "去完成"

        // Looks up per-status text by the task's current status; a missing entry or null text
        // falls back to the fixed label in the matching branch.
        val definition = task.definitions[task.status]

        return when (task.status) {
            VipLevelTaskStatus.PENDING -> {
                definition?.text ?: "去领取"
            }

            VipLevelTaskStatus.PROCESSING -> {
                definition?.text ?: "进行中"
            }

            VipLevelTaskStatus.FINISHED -> {
                definition?.text ?: "已完成"
            }

            VipLevelTaskStatus.EXPIRED -> {
                definition?.text ?: "已过期"
            }

            else -> {
                definition?.text ?: "去完成"
            }
        }
    }

    fun getTitleColor(): String {
        return if (lessThanV5) {
            "#000000"
        } else {
            "#FFFFFF"
        }
    }


    fun getSubtitleColor(): String {
        return if (lessThanV5) {
            "#66000000"
        } else {
            "#66FFFFFF"
        }
    }
}
