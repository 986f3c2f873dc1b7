/*
 * Default CommonResource giving the currency icon, currency name and theme color. The name and
 * color are read through the stored Context on every call, so they follow its current
 * configuration.
 */
package com.lordaren.rif.business.init.resource.common

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl
import com.lordaren.rif.framework.core.resource.CommonResource

open class DefaultCommonResource(val context: Context) : BaseResourceImpl<CommonResource>(),
    CommonResource {

    override fun getCurrencyIconResId(): Int =
        R.drawable.rif_widget_coin

    override fun getCurrencyName(): String =
        context.getString(R.string.rif_business_common_currency_name)

    override fun getThemeColor(): Int =
        context.resources.getColor(R.color.themeColor)
}
