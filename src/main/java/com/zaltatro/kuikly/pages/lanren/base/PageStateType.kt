package com.zaltatro.kuikly.pages.lanren.base

/** Where a page's data load stands; pages show a loading, empty, error or content branch from it. */
enum class PageStateType {
    UNLOAD,
    IS_LOADING,
    LOAD_SUCCESS,
    IS_NO_DATA,
    LOAD_FAILED,
    NETWORK_ERROR,
}
