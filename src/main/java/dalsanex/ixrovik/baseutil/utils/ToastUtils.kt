package dalsanex.ixrovik.baseutil.utils

/** Toasts ([ToastUtil]) under the name the player imports. */
typealias ToastUtils = ToastUtil
