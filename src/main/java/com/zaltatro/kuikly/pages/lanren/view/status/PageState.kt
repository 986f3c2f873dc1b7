/*
 * Lists the states a page can be in, each paired with an integer code from 0 to 6.
 */
package com.zaltatro.kuikly.pages.lanren.view.status

enum class PageState(val value: Int) {
    IDLE(0),
    LOADING(1),
    SUCCESS(2),
    ERROR(3),
    EMPTY_DATA(4),
    NETWORK_ERROR(5),
    FAIL(6)
}
