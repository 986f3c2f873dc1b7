/*
 * Holds the placeholder text for the search bar, which is empty by default.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeAttr

class LabelListSearchBarViewAttr : ComposeAttr() {
    var placeholder: String = ""
}
