package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.zaltatro.kuikly.pages.lanren.network.CommonCallback
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

/** A server reply: its status (0 for success), message and payload. */
class IResultBean<T>(val status: Int, val msg: String, val data: T?) {
    val isSuccess: Boolean get() = status == 0
}

/** The payload of a resource list reply: the resources. */
class SearchResourceResEntity(val list: List<RecommendEntity>) {
    companion object {
        fun fromJson(data: JSONObject?): SearchResourceResEntity {
            val array = data?.optJSONArray("list")
            return SearchResourceResEntity(List(array?.length() ?: 0) { i ->
                RecommendEntity.fromJson(array?.optJSONObject(i) ?: JSONObject())
            })
        }
    }
}

/**
 * The answer of a request in three cases, each handled in a coroutine: the server's data
 * (onNiceSuccess), a refusal by the server (onNiceServerError), no reply at all (onNiceFail).
 */
abstract class ResCallBackAdapter<T> : CommonCallback<IResultBean<T>> {
    abstract suspend fun onNiceSuccess(res: IResultBean<T>)

    abstract suspend fun onNiceFail(res: IResultBean<T>?)

    abstract suspend fun onNiceServerError(res: IResultBean<T>?)

    override fun onSuccess(response: IResultBean<T>) {
        GlobalScope.launch {
            if (response.isSuccess) onNiceSuccess(response) else onNiceServerError(response)
        }
    }

    override fun onError(code: String?, msg: String?) {
        GlobalScope.launch { onNiceFail(null) }
    }
}

/** The loading animation of a page's list (see LoadingView). */
fun ViewContainer<*, *>.PageLoading(init: LoadingView.() -> Unit) = LoadingView(init)

class DialogListItemAttr : ComposeAttr() {
    internal var item by observable<RecommendEntity?>(null)

    fun setData(entity: RecommendEntity) {
        item = entity
    }
}

/** One recommended resource in the retention dialog: cover, name, plays and its first tag. */
class DialogListItem : ComposeView<DialogListItemAttr, ComposeEvent>() {
    override fun createAttr() = DialogListItemAttr()
    override fun createEvent() = ComposeEvent()

    /** Sets the resource shown. */
    fun setData(entity: RecommendEntity) = attr.setData(entity)

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                alignItemsCenter()
            }
            vif({ ctx.attr.item != null }) {
                val item = ctx.attr.item ?: return@vif
                Image { attr(AvatarAttrLambda(item)) }
                View {
                    attr {
                        marginLeft(10f)
                        flexDirectionColumn()
                    }
                    Text { attr(NameTextAttrLambda(item)) }
                    View {
                        attr(TagRowAttrLambda)
                        Text { attr(PlayCountAttrLambda(item)) }
                        View(TagLambda(item))
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.DialogListItem(init: DialogListItem.() -> Unit) {
    addChild(DialogListItem(), init)
}
