package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.module.CodecModule

/** The page's codec module (URL encoding); a fresh one when the page holds none. */
fun AbstractBaseView<*, *>.codecModule(): CodecModule =
    getPager().getModule(CodecModule.MODULE_NAME) as? CodecModule ?: CodecModule()
