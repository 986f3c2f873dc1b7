/*
 * Source of page descriptions, built from a Context so titles can come from localized resources.
 */
package com.lordaren.rif.client.core.create.home.model.pageinfo

import android.content.Context
import com.lordaren.rif.client.core.create.home.model.bean.CreatePageInfo

/**
 * 创建页面基本信息的注册器
 */
interface IPageRegistry {
    fun createPageList(context: Context): ArrayList<CreatePageInfo>
}
