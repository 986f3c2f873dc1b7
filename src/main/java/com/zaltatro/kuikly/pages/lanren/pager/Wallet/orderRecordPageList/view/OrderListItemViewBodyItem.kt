/*
 * Builds a DivView setup lambda whose nested Views set no attributes and whose click event calls
 * the owning view's itemClickHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal fun OrderListItemViewBodyItem(
    view: OrderListItemView,
    order: OrderItem,
    formattedTime: String,
    displayAmountText: String,
    hasDiscount: Boolean,
    discountAmount: Double
):  (DivView.() -> Unit) = {
    attr {
    }

    View {
        attr {
        }

        View {
            attr {
            }

        }
    }

    View {
        attr {
        }

    }

    event {
        // The handler is read at click time, so a later onItemClick still takes effect; by default
        // it does nothing.
        click {
            view.event.itemClickHandler.invoke()
        }
    }
}
