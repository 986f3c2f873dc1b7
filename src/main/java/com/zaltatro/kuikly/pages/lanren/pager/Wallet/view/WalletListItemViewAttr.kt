/*
 * Holds the configurable text, colour and sizing of one wallet list row, each property paired with
 * a same-named setter for builder-style configuration.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.ComposeAttr

class WalletListItemViewAttr : ComposeAttr() {
    var title: String = ""
    fun title(value: String) {
        this.title = value
    }

    var rightText: String = ""
    fun rightText(value: String) {
        this.rightText = value
    }

    /**
     * Colour is kept as a hex string, defaulting to grey until rightTextColor is called.
     */
    var rightTextColor: String = "#999999"
    fun rightTextColor(value: String) {
        this.rightTextColor = value
    }

    var itemHeight = 54f
    fun itemHeight(itemHeight: Float) {
        this.itemHeight = itemHeight
    }

    var itemMarginTop: Float = 0f
    fun itemMarginTop(itemMarginTop: Float) {
        this.itemMarginTop = itemMarginTop
    }
}
