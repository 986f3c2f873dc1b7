/*
 * Picks the page name from router info, giving an empty string when the name is null.
 */
package com.lordaren.kuikly.common.knative.kuikly.lifecycle

import com.lordaren.kuikly.common.knative.data.KuiklyRouterInfo

internal object PageChainNameSelector : (KuiklyRouterInfo) -> CharSequence {
    override fun invoke(info: KuiklyRouterInfo): CharSequence {
        return info.pageName ?: ""
    }
}
