package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/**
 * A privilege card of a level: its kind (type, cardType), title, subtitle and icon, and the uri it
 * opens.
 */
class PrivilegeCardModule(
    var id: Long = 0L,
    var type: String = "",
    var cardType: String = "",
    var title: String = "",
    var subtitle: String = "",
    var icon: String = "",
    var uri: String = "",
)
