/*
 * Lookup helpers that return null when the map is null or the key is missing.
 */
@file:JvmName("AbtestConfigKt")

package com.zaltatro.kuikly.pages.lanren.data.abTest

/**
 * 获取当前模块的参数配置
 */
fun AbTestConfig.getAbTestInfo(moduleKey: String): AbTestInfo? {
    return this.mapTestInfo?.get(moduleKey)
}

/**
 * 获取当前参数的具体值
 */
fun AbTestInfo.getAbTestParam(key: String): String? {
    return this.mapParams?.get(key)
}
