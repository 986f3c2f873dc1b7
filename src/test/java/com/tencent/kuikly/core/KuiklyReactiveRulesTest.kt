/*
 * RulesPage is created through BridgeManager, and each observable change is checked by walking the
 * rendered tree for its text values. A vif and velse pair switches between a loading text and a
 * vfor list of names. A clickable View shows a title that its own click changes.
 */
package com.tencent.kuikly.core

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextView
import com.tencent.kuikly.core.views.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the pages rest on: observable changes re-run vif branches, vfor lists and attr blocks. */
@RunWith(RobolectricTestRunner::class)
class KuiklyReactiveRulesTest {

    class RulesPage : Pager() {
        var loading by observable(true)
        val names by observableList<String>()
        var title by observable("a")

        override fun body(): ViewBuilder {
            // ctx keeps the pager reachable, since inside the builder lambdas this is rebound to
            // each lambda's receiver.
            val ctx = this
            return {
                vif({ ctx.loading }) { Text { attr { text("loading") } } }
                velse {
                    vfor({ ctx.names }) { name -> Text { attr { text(name) } } }
                }
                View {
                    event { click { ctx.title = "clicked" } }
                    Text { attr { text(ctx.title) } }
                }
            }
        }
    }

    /**
     * Collects text props depth-first in render order, recursing into containers and skipping
     * other views.
     */
    private fun texts(view: ViewContainer<*, *>): List<String> = view.renderChildren().flatMap {
        when (it) {
            is TextView -> listOf(it.attr.props[TextAttr.TEXT] as String)
            is ViewContainer<*, *> -> texts(it)
            else -> emptyList()
        }
    }

    @Test
    fun changesRebuildBranchesListsAndAttrs() {
        BridgeManager.registerPageRouter("RulesPage") { RulesPage() }
        BridgeManager.registerNativeBridge("p1", NativeBridge())
        // Creating instance p1 builds the page from the router registered under RulesPage, using
        // the native bridge registered for p1.
        BridgeManager.callKotlinMethod(BridgeManager.CREATE_INSTANCE, "p1", "RulesPage", "{}", null, null, null)
        val page = PagerManager.getPager("p1") as RulesPage
        assertEquals(listOf("loading", "a"), texts(page))

        // Names added while loading is true stay hidden; flipping loading to false shows the velse
        // branch, x then y, before the title.
        page.names.addAll(listOf("x", "y"))
        page.loading = false
        assertEquals(listOf("x", "y", "a"), texts(page))

        page.names.removeAt(0)
        assertEquals(listOf("y", "a"), texts(page))

        // The View holding the title is rendered last, and its nativeRef is the target of the
        // click event.
        val button = page.renderChildren().last()
        BridgeManager.callKotlinMethod(BridgeManager.FIRE_VIEW_EVENT, "p1", button.nativeRef, "click", null, null, null)
        assertEquals(listOf("y", "clicked"), texts(page))

        // Turning loading back on swaps the list for the loading text, while the title keeps its
        // clicked value.
        page.loading = true
        assertEquals(listOf("loading", "clicked"), texts(page))
        BridgeManager.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, "p1", null, null, null, null, null)
    }
}
