package dalsanex.ixrovik.commonlib.utils

/** [ToastUtils] under the name some pages import. */
typealias ToastHelper = ToastUtils
