package com.lordaren.rif.widget.rtf.builder

/**
 * Where the app reaches the rich-text builder: `RtfBuilderHolder.RtfBuilderFactory.build(...)`.
 */
object RtfBuilderHolder {
    val RtfBuilderFactory = com.lordaren.rif.widget.rtf.builder.RtfBuilderFactory
}
