/*
 * Renders one VIP task row: a title and subtitle column on the left, a flexible spacer, and a
 * fixed-size button on the right. Every text, color and button style is read from the attr object,
 * whose task may be null. The button carries tracking data from buildTaskParams, with an event
 * name chosen by task type. A click forwards the task and its trace id to the optional onClickTask
 * callback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import colors.fromColorString
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskType
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

class VipLevelTaskItemView : ComposeView<VipLevelTaskItemViewAttr, VipLevelTaskItemViewEvent>() {

    override fun createAttr(): VipLevelTaskItemViewAttr = VipLevelTaskItemViewAttr()

    override fun createEvent(): VipLevelTaskItemViewEvent = VipLevelTaskItemViewEvent()


    override fun body(): ViewBuilder {

        // Keeps a reference to this component so the nested builder lambdas read its attr and
        // event, not those of the inner views.
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                justifyContentFlexStart()
                alignItemsCenter()
            }

            // 左侧标题，小标题
            View {
                attr {
                    marginLeft(0f)
                    marginRight(5f)
                    flexDirectionColumn()
                }

                Text {
                    attr {
                        // With no task, both text lines render as empty strings, so the row keeps
                        // its layout.
                        text(ctx.attr.task?.title ?: "")
                        fontWeight400()
                        fontSize(15f)
                        lineHeight(21f)
                        lines(1)
                        // Colors arrive as strings from attr helpers and are parsed here; the
                        // button instead passes its helper values straight through.
                        color(Color.fromColorString(ctx.attr.getTitleColor()))
                    }
                }

                Text {
                    attr {
                        marginTop(4f)
                        text(ctx.attr.task?.subtitle ?: "")
                        fontWeight400()
                        fontSize(11f)
                        lineHeight(15f)
                        lines(1)
                        color(Color.fromColorString(ctx.attr.getSubtitleColor()))
                    }
                }


            }

            // 中间空白
            View {
                attr {
                    // Takes all leftover row width, which pushes the button to the right edge.
                    flex(1f)
                }
            }

            // 右侧按钮
            Button {
                attr {
                    marginRight(0f)
                    width(72f)
                    height(28f)
                    borderRadius(14f)
                    backgroundColor(ctx.attr.getButtonBackgroundColor())

                    dtElement {
                        // A PAID task reports as "vip_entrance"; any other type, or a null task,
                        // reports as "task_entrance".
                        setEventName(if (ctx.attr.task?.taskType == VipLevelTaskType.PAID) "vip_entrance" else "task_entrance")
                        setParams(ctx.buildTaskParams(ctx.attr.traceId))
                    }
                }
                Text {
                    attr {
                        color(ctx.attr.getButtonTitleColor())
                        text(ctx.attr.getButtonTitle())
                        fontSize(12f)
                        fontWeight400()
                    }
                }

                event {
                    click {
                        // A click does nothing when there is no task or no callback is set.
                        ctx.attr.task?.let {
                            ctx.event.onClickTask?.invoke(it, ctx.attr.traceId)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null task yields an empty map. A PAID task gets seven keys, adding the trace id, a fixed
     * intercept flag of 0, a scene id and the current level, which falls back to 0 when there is
     * no definition. Any other task gets only name, id and status.
     */
    fun buildTaskParams(traceId: String): Map<String, Any> {
        val task = attr.task ?: return emptyMap()
        return if (task.taskType == VipLevelTaskType.PAID) {
            mapOf(
                "lr_task_name" to task.title,
                "lr_task_id" to task.id,
                "lr_task_status" to task.status.rawValue,
                "lr_trace_id" to traceId,
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "B73",
                "lr_vip_level" to (attr.currentDefinition?.level?.rawValue ?: 0),
            )
        } else {
            mapOf(
                "lr_task_name" to task.title,
                "lr_task_id" to task.id,
                "lr_task_status" to task.status.rawValue,
            )
        }
    }
}
